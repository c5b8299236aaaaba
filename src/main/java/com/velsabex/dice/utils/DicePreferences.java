/*
 * Copies app state between the default SharedPreferences and static fields held by other classes.
 * Load methods fill those fields with fallback defaults, and save methods write them back with one
 * commit each. Button names use keys "SC"+index, and dice lists use "size"+index plus
 * "c"+index+","+entry+","+part. Index ranges come from DiceFrag.numberOfPages, so that count must
 * be set, and must match, between a save and its load. Dice entries are stored as four separate
 * parts and joined again with commas on load.
 */
package com.velsabex.dice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.dialogs.DialogFonts;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.SettingsFrag;

import java.util.ArrayList;

public class DicePreferences {

	public void loadOrientation(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// default value for ori is 0
		SplashScreen.oriDefault = prefs.getInt("ori", 0);
	}

	public void loadSettings(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SettingsFrag.screenOn = prefs.getBoolean("screenOn", false);
		SettingsFrag.background = prefs.getInt("background", 3);
		DialogFonts.sizeDL = prefs.getInt("sizeDL", 15);
		DialogFonts.sizeMain = prefs.getInt("sizeMain", 20);
		DialogFonts.fontType = prefs.getInt("fontType", 0);
		ViewPagerMain.showHint = prefs.getBoolean("showHint", true);
	}

	public void loadStrings(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int i = 0;
		// Names run from 0 to (pages-1)*8 inclusive; with 3 pages that is 0..16, so customName
		// needs at least that many slots.
		int loopNumber = (DiceFrag.numberOfPages - 1) * 8;
		while (i <= loopNumber) {
			// Index 0 is fixed to NA and never stored; indexes 1, 9, 17... default to Long Press
			// and 5, 13, 21... to Custom Buttons.
			if (i == 0)
				CustomDiceHandler.customName[0] = ("NA");
			else if (i % 8 == 1 || i == 1)
				CustomDiceHandler.customName[i] = prefs.getString("SC"
						+ Integer.toString(i), "Long Press");
			else if (i % 8 == 5)
				CustomDiceHandler.customName[i] = prefs.getString("SC"
						+ Integer.toString(i), "Custom Buttons");
			else
				CustomDiceHandler.customName[i] = prefs.getString("SC"
						+ Integer.toString(i), "");
			i++;
		}
	}

	public void loadArrayLists(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// One slot more than the names: with 3 pages the lists are 0..17, eighteen in all.
		int loopNumber = ((DiceFrag.numberOfPages - 1) * 8) + 1;
		int i, q;
		// Clearing and refilling with empty lists first makes every index exist even when nothing
		// was saved for it.
		CustomDiceHandler.diceInfo.clear();
		for (i = 0; i <= loopNumber; i++) {
			ArrayList<String> s = new ArrayList<String>();
			CustomDiceHandler.diceInfo.add(s);
		}
		for (i = 0; i <= loopNumber; i++) {
			int numInArray = prefs.getInt("size" + i, 0);
			for (q = 0; q < numInArray; q++) {
				// Each missing part falls back on its own, so an entry with nothing stored reads
				// 1,0,0,true; a stored size of 0 leaves the list empty.
				String entry = prefs.getString("c" + i + "," + q + "," + 0, "1")
						+ ","
						+ prefs.getString("c" + i + "," + q + "," + 1, "0")
						+ ","
						+ prefs.getString("c" + i + "," + q + "," + 2, "0")
						+ ","
						+ prefs.getString("c" + i + "," + q + "," + 3, "true");
				CustomDiceHandler.diceInfo.get(i).add(entry);
			}
		}
	}

	public void saveOrientation(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("ori", SplashScreen.oriDefault);
		editor.commit();
	}

	public void saveSettings(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("screenOn", SettingsFrag.screenOn);
		editor.putInt("background", SettingsFrag.background);
		editor.putInt("sizeDL", DialogFonts.sizeDL);
		editor.putInt("sizeMain", DialogFonts.sizeMain);
		editor.putInt("fontType", DialogFonts.fontType);
		editor.putBoolean("showHint", ViewPagerMain.showHint);
		editor.commit();
	}

	public void saveStrings(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		int loopNumber = (DiceFrag.numberOfPages - 1) * 8;
		// Starts at 1 to match loadStrings, which pins index 0 instead of reading it.
		int i = 1;
		while (i <= loopNumber) {
			editor.putString("SC" + Integer.toString(i),
					CustomDiceHandler.customName[i]);
			i++;
		}
		editor.commit();
	}

	public void saveArrayLists(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		int loopNumber = ((DiceFrag.numberOfPages - 1) * 8) + 1;
		int i, q;
		for (i = 0; i <= loopNumber; i++) {
			// Needs diceInfo to hold at least loopNumber+1 lists, as loadArrayLists creates them.
			int arraySize = CustomDiceHandler.diceInfo.get(i).size();
			editor.putInt("size" + i, arraySize);
			for (q = 0; q < arraySize; q++) {
				String s = CustomDiceHandler.diceInfo.get(i).get(q).toString();
				// The limit of four keeps commas inside the last part; every entry needs at least
				// three commas so that parts[3] exists.
				String[] parts = s.split("[,]", 4);
				editor.putString("c" + i + "," + q + "," + 0, parts[0]);
				editor.putString("c" + i + "," + q + "," + 1, parts[1]);
				editor.putString("c" + i + "," + q + "," + 2, parts[2]);
				// Keys left from a longer earlier list stay stored, but loading reads only up to
				// the saved size.
				editor.putString("c" + i + "," + q + "," + 3, parts[3]);
			}
		}
		editor.commit();
	}

}
