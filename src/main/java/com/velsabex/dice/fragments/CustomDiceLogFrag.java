/*
 * Shows the shared dice log on a textured background and lets the user clear it. The background
 * drawable comes from the shared SettingsFrag.background value: the "_lr" set when
 * DialogCustomDice.lowerView is true, the "_ur" set otherwise. The log text is read from the
 * static Roller.DiceLog, so every view showing it must be refreshed by hand after a change.
 */
package com.velsabex.dice.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.dice.R;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.dialogs.DialogCustomDice;

public class CustomDiceLogFrag extends Fragment {

	/**
	 * Static, and reassigned on each onCreateView, so it points at the log view of the most
	 * recently created instance.
	 */
	static TextView tvDiceLog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View v = inflater.inflate(R.layout.dicelog, container, false);
		final RelativeLayout rLayout = (RelativeLayout)v.findViewById(R.id.rl_dice_container);
		
		//background
		if (!DialogCustomDice.lowerView) {
			// Only values 0 to 3 pick a drawable; any other value leaves the layout's own
			// background.
			switch (SettingsFrag.background) {
				case 0: rLayout.setBackgroundResource(R.drawable.clay_ur);
					break;
				case 1: rLayout.setBackgroundResource(R.drawable.parchment_ur);
					break;
				case 2: rLayout.setBackgroundResource(R.drawable.brownpaper_ur);
					break;
				case 3: rLayout.setBackgroundResource(R.drawable.notebook_ur);
					break;
			}
		} else if (DialogCustomDice.lowerView) {
			switch (SettingsFrag.background) {
				case 0: rLayout.setBackgroundResource(R.drawable.clay_lr);
					break;
				case 1: rLayout.setBackgroundResource(R.drawable.parchment_lr);
					break;
				case 2: rLayout.setBackgroundResource(R.drawable.brownpaper_lr);
					break;
				case 3: rLayout.setBackgroundResource(R.drawable.notebook_lr);
					break;
			}
		}
		tvDiceLog = (TextView)v.findViewById(R.id.tv_dicelog);
		// Reloading from Roller.DiceLog makes a recreated view show the log as it stands now.
		tvDiceLog.setText(Roller.DiceLog);
		
		final Button bClear = (Button)v.findViewById(R.id.button_clear);

		bClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing leaves one "Cleared" entry stamped with the current time rather than an
				// empty log, shown on the Log page too. DiceFrag.tvOutput and DiceLogFrag.tvDiceLog
				// are only assigned in their onCreateView, so those views must already exist.
				Roller.genTimeStamp();
				Roller.DiceLog = Roller.printTimeStamp + "Cleared";
				DiceFrag.tvOutput.setText(Roller.printTimeStamp + "Cleared");
				tvDiceLog.setText(Roller.DiceLog);
				DiceLogFrag.tvDiceLog.setText(Roller.DiceLog);
			}
		});
	
		return v;
	}
}
