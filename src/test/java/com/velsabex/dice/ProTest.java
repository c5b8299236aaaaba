/*
 * Checks the pro-only dialogs: the d20 sound choices and the export/import of custom rollers as
 * CSV sheets on external storage. Each test calls installPro before startApp, except the first,
 * which checks the demo-title warning shown without pro. A sheet is named "CustomSheet -
 * <name>.csv" in a folder on external storage. Its rows are read back with Files to check what
 * export wrote. The confirm helper clicks the positive button of the latest alert, which is how
 * overwrite, delete and import are approved.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.utils.SoundManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ProTest extends AppTest {

	@Test
	public void withoutProD20SoundsAndSaveLoadShowTheVersionWarning() {
		ViewPagerMain main = startApp();
		for (int button : new int[] { R.id.b_d20, R.id.b_export }) {
			// Reset so the latest dialog found is the one this click opened.
			ShadowAlertDialog.reset();
			main.findViewById(button).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(main.getString(R.string.demotitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
		// Neither dialog fragment is added when pro is missing.
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialogD20"));
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialogExIm"));
	}

	@Test
	public void d20SoundsPreviewTheChoiceAndApplyMakesTheNextRollPlayIt() throws Exception {
		installPro();
		ViewPagerMain main = startApp();
		DialogFragment sounds = open(main, R.id.b_d20, "dialogD20");
		Spinner natural = (Spinner) sounds.getView().findViewById(R.id.spinner_natural20);
		assertEquals(0, natural.getSelectedItemPosition());
		// Picking an entry previews its sound. Index 7 is the gun sound for a natural 20.
		natural.setSelection(7);
		ShadowLooper.idleMainLooper();
		// The shadow pool plays a sound only once it is marked loaded, so loading is reported
		// before checking the preview.
		DiceTest.sounds().notifyResourceLoaded(R.raw.gun_nat, true);
		assertTrue(DiceTest.sounds().wasResourcePlayed(R.raw.gun_nat));
		((Spinner) sounds.getView().findViewById(R.id.spinner_critical1)).setSelection(3);
		// Apply saves the spinners. The untouched "both" choice stays 0.
		sounds.getView().findViewById(R.id.b_20_apply).performClick();

		SoundManager manager = DiceApplication.getInstance().getSoundManager();
		assertEquals(7, manager.getD20Selection(SoundManager.D20NATURALKEY));
		assertEquals(0, manager.getD20Selection(SoundManager.D20BOTHKEY));
		assertEquals(3, manager.getD20Selection(SoundManager.D20CRITICALKEY));
		DiceTest.sounds().clearPlayed();
		// One face of 20 is a natural 20, which plays the saved choice.
		Roller.generator = DiceTest.dice(new int[] { 20 });
		page(0).findViewById(R.id.b_view1).performClick();
		assertTrue(DiceTest.sounds().wasResourcePlayed(R.raw.gun_nat));

		sounds = open(main, R.id.b_d20, "dialogD20");
		assertEquals(7, ((Spinner) sounds.getView().findViewById(R.id.spinner_natural20)).getSelectedItemPosition());
		((Spinner) sounds.getView().findViewById(R.id.spinner_natural20)).setSelection(1);
		// Cancel drops the new pick, so the saved choice is still 7.
		sounds.getView().findViewById(R.id.b_20_cancel).performClick();
		assertEquals(7, manager.getD20Selection(SoundManager.D20NATURALKEY));
	}

	/**
	 * Exports two set slots, clears all slots by importing the blank sheet, then imports the
	 * export back and relaunches to check what was saved.
	 */
	@Test
	public void exportedRollersImportBackIntoTheirSlots() throws Exception {
		installPro();
		ViewPagerMain main = startApp();
		// The comma in the name is written as "; " because commas separate CSV fields. The name
		// keeps the semicolon after import.
		CustomDiceHandler.customName[2] = "Fire, ice";
		CustomDiceHandler.diceInfo.get(2).addAll(Arrays.asList("2,6,1,true", "1,2,0,false"));
		CustomDiceHandler.diceInfo.get(16).add("3,8,-1,true");
		DialogFragment io = open(main, R.id.b_export, "dialogExIm");
		// Applying with an empty name writes nothing and asks for a name in a toast.
		io.getView().findViewById(R.id.bEx_apply).performClick();
		assertEquals(main.getString(R.string.name_file), ShadowToast.getTextOfLatestToast());
		((EditText) io.getView().findViewById(R.id.et_export)).setText("Party");
		io.getView().findViewById(R.id.bEx_apply).performClick();

		List<String> sheet = Files.readAllLines(sheet("Party").toPath());
		// Two leading lines and then one line per slot, 16 slots, so slot n is at index n + 1.
		assertEquals(18, sheet.size());
		// A row becomes count, die label, bonus and On/Off. Type 6 is written as d6 and type 2 as
		// d20.
		assertEquals("Custom 2,Fire; ice,2,d6,1,On,1,d20,0,Off,", sheet.get(3));
		// An empty name is written as NA, and type 8 as d3.
		assertEquals("Custom 16,NA,3,d3,-1,On", sheet.get(17));

		io = open(main, R.id.b_export, "dialogExIm");
		ListView sheets = (ListView) io.getView().findViewById(R.id.lv_import);
		// The list holds the sheets in the folder, sorted here so their order does not matter.
		assertEquals(Arrays.asList("BlankSheet", "Party"), sorted(sheets));
		// Importing the blank sheet empties every slot, including slot 2's name and slot 16's
		// rows.
		sheets.performItemClick(null, position(sheets, "BlankSheet"), 0);
		confirm();
		assertEquals("", CustomDiceHandler.customName[2]);
		assertEquals(0, CustomDiceHandler.diceInfo.get(16).size());

		io = open(main, R.id.b_export, "dialogExIm");
		sheets = (ListView) io.getView().findViewById(R.id.lv_import);
		sheets.performItemClick(null, position(sheets, "Party"), 0);
		confirm();
		startApp();
		assertEquals("Fire; ice", CustomDiceHandler.customName[2]);
		// Imported flags come back upper case, as TRUE and FALSE.
		assertEquals(Arrays.asList("2,6,1,TRUE", "1,2,0,FALSE"), CustomDiceHandler.diceInfo.get(2));
		assertEquals(Arrays.asList("3,8,-1,TRUE"), CustomDiceHandler.diceInfo.get(16));
		// Slot 1 was never set, so it keeps the default name.
		assertEquals("Long Press", CustomDiceHandler.customName[1]);
	}

	/**
	 * Exporting to an existing name waits for confirmation before writing. A long press on a sheet
	 * in the list deletes it after confirmation.
	 */
	@Test
	public void anExistingSheetIsOverwrittenOnlyWhenConfirmedAndALongPressDeletesIt() throws Exception {
		installPro();
		ViewPagerMain main = startApp();
		DialogFragment io = open(main, R.id.b_export, "dialogExIm");
		((EditText) io.getView().findViewById(R.id.et_export)).setText("BlankSheet");
		io.getView().findViewById(R.id.bEx_apply).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.export_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Files.readAllLines(sheet("BlankSheet").toPath()).get(2).startsWith("Custom 1,Long Press"));
		confirm();
		assertTrue(Files.readAllLines(sheet("BlankSheet").toPath()).get(2).startsWith("Custom 1,Long Press"));
		io = open(main, R.id.b_export, "dialogExIm");
		((EditText) io.getView().findViewById(R.id.et_export)).setText("Party");
		io.getView().findViewById(R.id.bEx_apply).performClick();

		io = open(main, R.id.b_export, "dialogExIm");
		ListView sheets = (ListView) io.getView().findViewById(R.id.lv_import);
		String first = (String) sheets.getAdapter().getItem(0);
		View row = sheets.getChildAt(0);
		// Long-presses the middle of the first row of the list.
		longPress(sheets, row.getWidth() / 2, (row.getTop() + row.getBottom()) / 2);
		assertEquals(main.getString(R.string.delete_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The delete alert opens over the export dialog, which stays added.
		assertTrue(io.isAdded());
		confirm();
		assertFalse(sheet(first).exists());
		// One of the two sheets is left after the delete.
		assertEquals(1, sheets.getAdapter().getCount());
		// The remaining sheet imports after confirmation, with a success toast.
		sheets.performItemClick(null, 0, 0);
		confirm();
		assertEquals("Dice imported successfully", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that a failed import leaves the saved rollers as they were: first a sheet deleted
	 * after it was picked, then a sheet with a slot past 16.
	 */
	@Test
	public void aSheetThatCannotBeReadLeavesTheSavedRollers() throws Exception {
		installPro();
		ViewPagerMain main = startApp();
		DialogFragment io = open(main, R.id.b_export, "dialogExIm");
		ListView sheets = (ListView) io.getView().findViewById(R.id.lv_import);
		sheets.performItemClick(null, 0, 0);
		// The sheet is removed after it was picked but before confirming, so the read fails.
		sheet("BlankSheet").delete();
		confirm();

		assertEquals("Long Press", CustomDiceHandler.customName[1]);
		assertEquals("Failed to import. Make sure your sdcard is mounted.", ShadowToast.getTextOfLatestToast());

		// The sheet's first line is valid, but slot 17 is past the 16 slots. The import fails as a
		// whole, and slot 1 keeps its saved values even after a relaunch.
		Files.write(sheet("Bad").toPath(), Arrays.asList("Custom 1,Changed,1,d6,0,On", "Custom 17,Too far,"));
		io = open(main, R.id.b_export, "dialogExIm");
		sheets = (ListView) io.getView().findViewById(R.id.lv_import);
		sheets.performItemClick(null, position(sheets, "Bad"), 0);
		confirm();
		assertEquals("Failed to import. Make sure your sdcard is mounted.", ShadowToast.getTextOfLatestToast());
		startApp();
		assertEquals("Long Press", CustomDiceHandler.customName[1]);
		assertEquals(0, CustomDiceHandler.diceInfo.get(1).size());
	}

	private static File sheet(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Apps_by_dicemaker/CustomSheet - " + name + ".csv");
	}

	/**
	 * Runs queued work so the alert exists, approves it, then runs what the approval queued.
	 */
	private static void confirm() {
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns -1 if the list has no such item.
	 */
	private static int position(ListView list, String item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}

	private static List<String> sorted(ListView list) {
		String[] items = new String[list.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) list.getAdapter().getItem(i);
		}
		Arrays.sort(items);
		return Arrays.asList(items);
	}
}
