/*
 * Lets the user pick one of three font types, showing each choice on a button drawn in that font.
 * The title reads the shared static DialogFonts.fontType, and each font button writes 0, 1 or 2
 * back into it before dismissing, while Cancel dismisses with no write. This dialog stores nothing
 * beyond that one field.
 */
package com.velsabex.dice.dialogs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.dice.R;

public class DialogFontType extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.dialog_font_type, container, true);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		Button bDefault = (Button) v.findViewById(R.id.b_type_default);
		Button bGunny = (Button) v.findViewById(R.id.b_gunny);
		Button bPizza = (Button) v.findViewById(R.id.b_pizza);
		Button bCancel = (Button) v.findViewById(R.id.b_type_cancel);

		Typeface tfDefault = Typeface.DEFAULT_BOLD;
		// Both custom faces are loaded from the app's assets folder each time the view is created.
		Typeface tfGunny = Typeface.createFromAsset(getActivity().getAssets(), "fonts/scrgunny.ttf");
		Typeface tfPizza = Typeface.createFromAsset(getActivity().getAssets(), "fonts/pizza_dude.ttf");

		// Touching outside closes the dialog only when the fragment is cancelable.
		getDialog().setCanceledOnTouchOutside(this.isCancelable());
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Set title
		switch (DialogFonts.fontType) {
		case 0:
			tvTitle.setText("Current font is Default");
			break;
		case 1:
			tvTitle.setText("Current font is Gunny Handwriting");
			break;
		case 2:
			tvTitle.setText("Current font is Pizza Dude");
			break;
		}

		// Set fonts
		bDefault.setTypeface(tfDefault);
		bGunny.setTypeface(tfGunny);
		bPizza.setTypeface(tfPizza);

		bDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFonts.fontType = 0;
				dismiss();
			}

		});

		bGunny.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFonts.fontType = 1;
				dismiss();
			}
		});

		bPizza.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFonts.fontType = 2;
				dismiss();
			}
		});

		// Cancel leaves DialogFonts.fontType as it was.
		bCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return v;

	}

}
