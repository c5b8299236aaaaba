/*
 * A menu dialog for one custom roller slot, read from the static CustomDiceHandler.id that is set
 * before it is shown. Positions 2, 3 and 4 duplicate, clear or cancel. Any other position opens
 * the CustomDiceHandler activity, with the position stored in menuPick. onResume closes the dialog
 * when the static apply flag has been set.
 */
package com.velsabex.dice.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsabex.dice.R;
import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.utils.DicePreferences;

public class DialogCustomDice extends DialogFragment {
	static DialogFragment dup;
	DialogDuplicate dialogDup;
	DicePreferences prefs = new DicePreferences();
	/**
	 * Set to true when this menu opens the editor activity.
	 */
	public static boolean lowerView = false;
	/**
	 * When true at onResume, the dialog closes itself and resets the flag.
	 */
	public static boolean apply = false;

	public DialogCustomDice() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog, container, true);
		// Read once when the view is built and kept final, so the click listener uses the same
		// slot.
		final int id = CustomDiceHandler.id;
		String title1 = getResources().getString(R.string.dialog_title_part1);
		// Taps outside close the dialog only if it is cancelable.
		getDialog().setCanceledOnTouchOutside(isCancelable());

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		tvTitle.setText(title1 + "\"" + CustomDiceHandler.customName[id] + "\"");

		final ListView list = (ListView) v.findViewById(R.id.listView_dialog);
		String[] menu = getResources().getStringArray(R.array.menu);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity().getApplicationContext(), R.layout.list_item, menu);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				switch (position) {
				case 2:
					// Duplicate Dice
					DiceFrag.setPage();
					dialogDup = new DialogDuplicate();
					dialogDup.show(getFragmentManager(), "dialogDup");
					dismiss();
					break;
				case 3:
					// Clear Dice
					CustomDiceHandler.customName[id] = "";
					CustomDiceHandler.diceInfo.get(id).clear();
					prefs.saveArrayLists(getActivity());
					prefs.saveStrings(getActivity());
					DiceFrag.refreshPager();
					dismiss();
					break;
				case 4:
					// Cancel
					dismiss();
					break;
				default:
					// Create New Dice / Modify Existing Dice
					lowerView = true;
					CustomDiceHandler.menuPick = position;
					startActivity(new Intent(getActivity()
							.getApplicationContext(), CustomDiceHandler.class));
					break;
				}
			}
		});
		return v;
	}

	public void onNumberSet(int number) {
		Log.d("TAG", "Number selected: " + String.valueOf(number));
	}

	@Override
	public void onResume() {
		if (apply) {
			this.dismiss();
			apply = false;
		}
		super.onResume();
	}

}
