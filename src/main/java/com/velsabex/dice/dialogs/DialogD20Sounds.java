/*
 * A dialog for choosing the sound used for each of three d20 events: natural 20, both, and
 * critical 1. Each spinner lists the d20sounds array, starts at the index SoundManager has stored,
 * and plays a preview when an item is selected. Apply writes all three positions through
 * setD20Special and closes the dialog; Cancel closes it without writing. Views are looked up in
 * onActivityCreated, after onCreateView has inflated the layout.
 */
package com.velsabex.dice.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;
import com.velsabex.dice.utils.SoundManager;

public class DialogD20Sounds extends DialogFragment {

	static final String TAG = "DialogD20Sounds";

	private SoundManager getSound() {
		return DiceApplication.getInstance().getSoundManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_d20sound, container, true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView() returns the inflated layout only after onCreateView, so setup runs here.
		setupDialog();
		setupViews();
		super.onActivityCreated(savedInstanceState);
	}

	private void setupDialog() {
		// Removes the window title; the layout has its own title view.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	private void setupViews() {
		TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
		final Spinner spNatural = (Spinner) getView().findViewById(
				R.id.spinner_natural20);
		final Spinner spBoth = (Spinner) getView()
				.findViewById(R.id.spinner_both20);
		final Spinner spCritical = (Spinner) getView().findViewById(
				R.id.spinner_critical1);
		Button bApply = (Button) getView().findViewById(R.id.b_20_apply);
		Button bCancel = (Button) getView().findViewById(R.id.b_20_cancel);
		tvTitle.setText(getResources().getString(R.string.dialog_title_d20));

		// Each spinner gets its own adapter, all from the same array, so the positions mean the
		// same sound in every spinner.
		ArrayAdapter<CharSequence> aNat = ArrayAdapter.createFromResource(
				getActivity().getApplicationContext(), R.array.d20sounds,
				R.layout.spinner_settings);
		aNat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<CharSequence> aBoth = ArrayAdapter.createFromResource(
				getActivity().getApplicationContext(), R.array.d20sounds,
				R.layout.spinner_settings);
		aBoth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<CharSequence> aCrit = ArrayAdapter.createFromResource(
				getActivity().getApplicationContext(), R.array.d20sounds,
				R.layout.spinner_settings);
		aCrit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spNatural.setAdapter(aNat);
		// The stored value is a position in d20sounds; previewSound and setD20Special use the same
		// positions.
		spNatural.setSelection(getSound().getD20Selection(SoundManager.D20NATURALKEY));
		spBoth.setAdapter(aBoth);
		spBoth.setSelection(getSound().getD20Selection(SoundManager.D20BOTHKEY));
		spCritical.setAdapter(aCrit);
		spCritical.setSelection(getSound().getD20Selection(SoundManager.D20CRITICALKEY));

		// A Spinner may call onItemSelected when it applies its first selection, so opening the
		// dialog can play a preview.
		spNatural.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "Previewed Natural");
				// arg2 is the selected position; previewing does not change the stored choice.
				getSound().previewSound(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spBoth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "Previewed Both");
				getSound().previewSound(arg2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spCritical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.e(TAG, "Previewed Crit");
				getSound().previewSound(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		bApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three positions are stored only here; Cancel leaves the earlier choices as
				// they were.
				getSound()
						.setD20Special(SoundManager.D20CRITICALKEY,
								spCritical.getSelectedItemPosition());
				getSound().setD20Special(SoundManager.D20BOTHKEY,
						spBoth.getSelectedItemPosition());
				getSound().setD20Special(SoundManager.D20NATURALKEY,
						spNatural.getSelectedItemPosition());
				dismiss();

			}
		});

		bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
