/*
 * A dialog where the user picks the target slot for copying the set from CustomDiceHandler.id.
 * Duplicator Roller presses copy the set in memory, then refresh this pager through the static
 * mViewPager and mPagerAdapter. Apply saves the lists and names and refreshes the main DiceFrag
 * pager. Cancel reloads both from preferences, which drops the copies, and rebuilds the main
 * pager. Settings are reloaded whenever the dialog closes.
 */
package com.velsabex.dice.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.dice.R;
import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.adapters.ViewAdapterDice;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.utils.DicePreferences;

public class DialogDuplicate extends DialogFragment {

	DicePreferences prefs = new DicePreferences();
	DiceFrag diceFrag = new DiceFrag();
	/**
	 * Static so Roller.duplicatorPress can rebuild this pager after a copy.
	 */
	public static ViewPager mViewPager;
	public static ViewAdapterDice mPagerAdapter;
	// Define how many pages will be needed
	int numberOfPages = DiceFrag.numberOfPages;
	// Offset is used for placing items in a fragment
	int offSet = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_duplicate, container, true);
		int id = CustomDiceHandler.id;
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText("Duplication Roller \""
				+ CustomDiceHandler.customName[id] + "\"");

		mViewPager = (ViewPager) v.findViewById(R.id.viewpager_buttons);
		mPagerAdapter = new ViewAdapterDice(getActivity(), numberOfPages - 1,
				offSet);

		mViewPager.setAdapter(mPagerAdapter);
		// Opens one page before ViewAdapterDice.CURRENT_PAGE, which Cancel later resets to 0.
		mViewPager.setCurrentItem(ViewAdapterDice.CURRENT_PAGE - 1);

		Button apply = (Button) v.findViewById(R.id.bdup_apply);
		Button cancel = (Button) v.findViewById(R.id.bdup_cancel);

		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the copies made during this dialog through DicePreferences.
				prefs.saveArrayLists(getActivity());
				prefs.saveStrings(getActivity());
				DiceFrag.refreshPager();
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading from preferences drops the unsaved copies. Setting the adapter again
				// rebuilds the main pager on CURRENT_PAGE, and then CURRENT_PAGE is reset.
				prefs.loadArrayLists(getActivity());
				prefs.loadStrings(getActivity());
				DiceFrag.mPagerAdapter.notifyDataSetChanged();
				DiceFrag.mViewPager.setAdapter(DiceFrag.mPagerAdapter);
				DiceFrag.mViewPager.setCurrentItem(ViewAdapterDice.CURRENT_PAGE);
				ViewAdapterDice.CURRENT_PAGE = 0;
				dismiss();
			}
		});

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs however the dialog closes, whether by Apply, Cancel or dismissal.
		prefs.loadSettings(getActivity());
		super.onDismiss(dialog);
	}
}
