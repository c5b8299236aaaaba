/*
 * Edits two font sizes and opens the font type picker, keeping all values in static fields shared
 * with DialogFontType. The size fields and their up and down buttons feed the same path: each text
 * change goes through a TextWatcher that parses it into sizeMain or sizeDL, falling back to 20 or
 * 15 for blank or zero. Apply calls prefs.saveSettings and then settings.setFonts before
 * dismissing, and Cancel calls prefs.loadSettings. Every dismissal also runs onDismiss, which
 * calls loadSettings again, so Apply's save always comes before that reload.
 */
package com.velsabex.dice.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.dice.R;
import com.velsabex.dice.fragments.SettingsFrag;
import com.velsabex.dice.utils.DicePreferences;

@SuppressLint("ShowToast")
public class DialogFonts extends DialogFragment {

	/**
	 * Main and DL sizes and the font type index (0 Default, 1 Gunny, 2 Pizza, as DialogFontType
	 * uses them) live in statics, so they outlast this dialog instance and are read when it is
	 * next opened.
	 */
	public static int sizeMain;
	public static int sizeDL;
	public static int fontType;
	static DialogFragment dialogFontType;
	SettingsFrag settings = new SettingsFrag();
	DicePreferences prefs = new DicePreferences();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.dialog_fonts, container, true);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.dialog_title_fonts));

		ImageButton bDownMain = (ImageButton) v.findViewById(R.id.b_down_main_font);
		ImageButton bUpMain = (ImageButton) v.findViewById(R.id.b_up_main_font);
		ImageButton bDownDL = (ImageButton) v.findViewById(R.id.b_down_dl_font);
		ImageButton bUpDL = (ImageButton) v.findViewById(R.id.b_up_dl_font);
		final EditText etMain = (EditText) v.findViewById(R.id.et_main_font);
		final EditText etDL = (EditText) v.findViewById(R.id.et_dl_font);
		Button bApply = (Button) v.findViewById(R.id.b_font_apply);
		Button bCancel = (Button) v.findViewById(R.id.b_font_cancel);
		Button bType = (Button) v.findViewById(R.id.b_font_type);

		// Fields start from the current statics; setting the text here runs no watcher, since the
		// watchers are added further down.
		etMain.setText(Integer.toString(sizeMain));
		etDL.setText(Integer.toString(sizeDL));

		// One toast is built here and reused by both watchers, shifted by -200 on the y axis.
		final Toast def = Toast.makeText(getActivity(),
				"Leaving this blank or zero will reset it to default when saved", Toast.LENGTH_LONG);
		def.setGravity(Gravity.NO_GRAVITY, 0, -200);

		etDL.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etDL.setFocusable(true);
				etDL.setFocusableInTouchMode(true);

				return false;

			}
		});

		etMain.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etMain.setFocusable(true);
				etMain.setFocusableInTouchMode(true);

				return false;

			}
		});

		bType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new picker is made on each click; its choice lands in fontType, not in this
				// dialog's fields.
				dialogFontType = new DialogFontType();
				dialogFontType.show(getFragmentManager(), "fonttype");

			}

		});

		bApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.saveSettings(getActivity());
				settings.setFonts(getActivity());
				dismiss();
			}

		});

		bCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.loadSettings(getActivity());
				dismiss();
			}

		});

		bDownMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The setText below fires the watcher, which reparses the number; going down from
				// 1 gives "0", so the watcher sets sizeMain to 20 while the field still shows 0.
				sizeMain--;
				etMain.setText(Integer.toString(sizeMain));
			}
		});
		bUpMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sizeMain++;
				etMain.setText(Integer.toString(sizeMain));
			}
		});
		bDownDL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sizeDL--;
				etDL.setText(Integer.toString(sizeDL));

			}
		});
		bUpDL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sizeDL++;
				etDL.setText(Integer.toString(sizeDL));

			}
		});

		etMain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String check = etMain.getText().toString();
					// Blank or any zero, such as "00", means the default, 20 for main; the field
					// text is left as typed.
					if (check.equals("") || Integer.parseInt(check) == 0) {
						sizeMain = 20;
						def.show();
					}
					else {
						sizeMain = Integer.parseInt(etMain.getText().toString());
						Log.d("MainSize", Integer.toString(sizeMain));
					}
				}
				catch (Exception e) {
					// Unparsable text, such as a value past int range, is logged; sizeMain keeps its
					// last value, and the field shows it again.
					Log.d("Runtime Error", "EditTextListener remove error caught");
					// This setText runs the watcher once more, but the restored text parses, so it
					// does not loop.
					etMain.setText(Integer.toString(sizeMain));
				}

			}

		});

		etDL.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String check = etDL.getText().toString();
					// Same rule as for the main size, with 15 as the default for DL.
					if (check.equals("") || Integer.parseInt(check) == 0) {
						sizeDL = 15;
						def.show();
					}
					else {
						sizeDL = Integer.parseInt(etDL.getText().toString());
						Log.d("DLSize", Integer.toString(sizeDL));
					}
				}
				catch (Exception e) {
					Log.d("Runtime Error", "EditTextListener remove error caught");
					etDL.setText(Integer.toString(sizeDL));
				}
			}

		});

		return v;

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, including after Apply has saved and after Cancel has already
		// called loadSettings once.
		prefs.loadSettings(getActivity());
		super.onDismiss(dialog);
	}

}
