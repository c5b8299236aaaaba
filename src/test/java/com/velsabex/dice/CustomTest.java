/*
 * Checks custom rollers from saved preferences through rolling, the long-press menu, the editor
 * and the duplicate dialog. Each test seeds preferences if it needs them, then calls startApp,
 * which loads them. To get known results, the test swaps Roller.generator for DiceTest.dice before
 * a click. Slot n sits on dice page (n + 7) / 8 at button (n - 1) % 8, so slot 2 is page 1,
 * b_view2, and slot 14 is page 2, b_view6. Page 0 holds the standard dice.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.dialogs.DialogDuplicate;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.utils.DicePreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class CustomTest extends AppTest {

	/** Saves slot 2 as "Fireball": 2d6+1 on, a d20 off, a dX on; and slot 9 as "Nine": 1d4. */
	private static void saveRollers() {
		// Keys are SC<slot> for the name, size<slot> for the row count, and c<slot>,<row>,<field>
		// for each row field. Field 0 is the count, 1 is a die-type index rather than a side count
		// (6 shows as d6, 7 as d4), 2 is the bonus, and 3 is the on flag. commit() writes before
		// startApp reads.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SC2", "Fireball").putInt("size2", 3)
				.putString("c2,0,0", "2").putString("c2,0,1", "6").putString("c2,0,2", "1")
				.putString("c2,1,1", "2").putString("c2,1,3", "false")
				.putString("c2,2,1", "0")
				.putString("SC9", "Nine").putInt("size9", 1).putString("c9,0,1", "7").commit();
	}

	/**
	 * Covers rolling a saved roller and the pro gate on slot 9, the first slot past eight.
	 */
	@Test
	public void aCustomRollerRollsItsEnabledRowsAndSlotsPastEightNeedPro() {
		saveRollers();
		// Must follow saveRollers, since the app reads the rollers from preferences as it starts.
		ViewPagerMain main = startApp();
		// Two faces feed the enabled 2d6 row: (3 + 5) + 1 = 9. The disabled d20 row takes no face,
		// and the dX row prints its message without rolling.
		Roller.generator = DiceTest.dice(new int[] { 3, 5 });

		Roller fireball = (Roller) page(1).findViewById(R.id.b_view2);
		assertEquals("Fireball", fireball.getText().toString());
		fireball.performClick();

		String output = DiceFrag.tvOutput.getText().toString();
		// The switched-off d20 row writes no line, so the only lines between header and total are
		// the 2d6 row and the undefined-type message.
		assertTrue(output, output.matches("\\d\\d:\\d\\d [AP]M \\[Fireball\\]\n  \\[2d6\\]\\+1: \\(3 \\+ 5\\) \\+ 1 = 9\n"
				+ "     Type of dice is not defined\n\n  Total: 9\n"));

		// Slot 9 is page (9 + 7) / 8 = 2, button (9 - 1) % 8 = 0. Without pro, the click leaves
		// the output as it was and shows the demo-title dialog.
		page(2).findViewById(R.id.b_view1).performClick();
		assertEquals(output, DiceFrag.tvOutput.getText().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.demotitle),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		installPro();
		page(2).findViewById(R.id.b_view1).performClick();
		// The generator keeps its position across clicks. After two faces its index is 2, and 2 %
		// 2 = 0 gives face 3 for the 1d4.
		assertTrue(DiceFrag.tvOutput.getText().toString().contains("[Nine]\n  [1d4]: (3) = 3\n"));
	}

	/**
	 * Menu items in use are 0 create, 1 modify, 2 duplicate, 3 clear and 4, which closes the menu
	 * without rolling.
	 */
	@Test
	public void theMenuOpensTheEditorForCreateAndModifyAndClearEmptiesTheRoller() {
		saveRollers();
		ViewPagerMain main = startApp();
		String output = DiceFrag.tvOutput.getText().toString();

		// Create opens the editor with menuPick 0 and an empty name, while modify below loads the
		// saved name.
		CustomDiceHandler create = openEditor(main, 2, 0);
		assertEquals(0, CustomDiceHandler.menuPick);
		assertEquals("", ((EditText) create.findViewById(R.id.editText_custom)).getText().toString());
		create.findViewById(R.id.button_cancel).performClick();
		assertTrue(create.isFinishing());
		CustomDiceHandler modify = openEditor(main, 2, 1);
		assertEquals(1, CustomDiceHandler.menuPick);
		assertEquals("Fireball", ((EditText) modify.findViewById(R.id.editText_custom)).getText().toString());
		// The menu fragment is still found by its tag after the editor opens, and its title quotes
		// the roller's name.
		assertEquals("Options for \"Fireball\"", ((TextView) menu(main).getView().findViewById(R.id.tv_title)).getText());

		// Item 4 removes the menu without printing or logging the roller.
		assertFalse(pick(main, 2, 4).isAdded());
		assertEquals(output, DiceFrag.tvOutput.getText().toString());
		assertFalse(Roller.DiceLog.contains("Fireball"));
		// Clear empties the name, the rows and the button label of slot 2.
		assertFalse(pick(main, 2, 3).isAdded());
		assertEquals("", CustomDiceHandler.customName[2]);
		assertEquals(0, CustomDiceHandler.diceInfo.get(2).size());
		assertEquals("", ((Roller) page(1).findViewById(R.id.b_view2)).getText().toString());
		// Reloading from preferences still gives an empty name, which shows that clear was written
		// to storage as well as memory.
		new DicePreferences().loadStrings(main);
		assertEquals("", CustomDiceHandler.customName[2]);
	}

	/**
	 * Builds a new roller in empty slot 3, checking the editor's row list after each change and
	 * the saved result after a relaunch.
	 */
	@Test
	public void theEditorAddsEditsAndDeletesRowsAndApplySavesThem() {
		ViewPagerMain main = startApp();
		CustomDiceHandler editor = openEditor(main, 3, 0);
		ListView rows = (ListView) editor.findViewById(R.id.listView_custom);

		((EditText) editor.findViewById(R.id.editText_custom)).setText("Sneak");
		((EditText) rows.getChildAt(0).findViewById(R.id.et_number_of_dice_custom)).setText("3");
		((Spinner) rows.getChildAt(0).findViewById(R.id.spinner_custom)).setSelection(6);
		// Lets the spinner's selection callback run before the next field is edited. Index 6 is
		// stored as type 6, a d6.
		ShadowLooper.idleMainLooper();
		((EditText) rows.getChildAt(0).findViewById(R.id.et_bonus_custom)).setText("2");
		// Add appends a default row, stored as "1,0,0,true".
		editor.findViewById(R.id.button_add).performClick();
		ShadowLooper.idleMainLooper();
		((ToggleButton) rows.getChildAt(1).findViewById(R.id.toggleButton_dice)).setChecked(false);
		// Plus on row 0 inserts a default row right after it. That pushes the row just switched
		// off down to index 2, as the next assertion shows.
		rows.getChildAt(0).findViewById(R.id.button_plus).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Each adapter entry is "count,typeIndex,bonus,enabled".
		assertEquals(Arrays.asList("3,6,2,true", "1,0,0,true", "1,0,0,false"), adapterRows(rows));
		View delete = rows.getChildAt(1).findViewById(R.id.button_delete);
		// With frames paused, the views are not laid out again between taps, so both taps reach
		// the same delete button. Only one row is removed.
		ShadowChoreographer.setPaused(true);
		for (int tap = 0; tap < 2; tap++) {
			long now = SystemClock.uptimeMillis();
			delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("3,6,2,true", "1,0,0,false"), adapterRows(rows));

		// Apply saves the rows, finishes the editor and relabels the slot's button on the main
		// pager.
		editor.findViewById(R.id.button_apply).performClick();

		assertTrue(editor.isFinishing());
		assertEquals("Sneak", ((Roller) page(1).findViewById(R.id.b_view3)).getText().toString());
		// The relaunch reads the rows back from preferences, so the check below covers what was
		// saved.
		startApp();
		assertEquals("Sneak", CustomDiceHandler.customName[3]);
		assertEquals(Arrays.asList("3,6,2,true", "1,0,0,false"), CustomDiceHandler.diceInfo.get(3));
		// The enabled row rolls 3d6 with faces 1, 2 and 3: 6 + 2 = 8. The disabled row adds
		// nothing to the total.
		Roller.generator = DiceTest.dice(new int[] { 1, 2, 3 });
		page(1).findViewById(R.id.b_view3).performClick();
		assertTrue(DiceFrag.tvOutput.getText().toString().endsWith("[Sneak]\n  [3d6]+2: (1 + 2 + 3) + 2 = 8\n\n  Total: 8\n"));
	}

	/**
	 * Menu item 2 opens the duplicate dialog. Its own pager has two pages, slots 1–8 and 9–16.
	 */
	@Test
	public void duplicateCopiesTheRollerIntoTheTappedSlotAsItsOwnList() {
		saveRollers();
		ViewPagerMain main = startApp();
		pick(main, 2, 2);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogDup");
		assertEquals(2, DialogDuplicate.mViewPager.getAdapter().getCount());

		// Button b_view6 on page 1 of the dialog is slot 8 + 6 = 14. Button b_view1 on that page
		// shows slot 9.
		Roller slot = (Roller) page(DialogDuplicate.mViewPager, 1).findViewById(R.id.b_view6);
		assertEquals("Nine", ((Roller) page(DialogDuplicate.mViewPager, 1).findViewById(R.id.b_view1)).getText());
		slot.performClick();
		assertEquals("Fireball", CustomDiceHandler.customName[14]);
		assertEquals(CustomDiceHandler.diceInfo.get(2), CustomDiceHandler.diceInfo.get(14));
		// The copy is equal to the source row list but is a separate list object, so editing one
		// leaves the other as it was.
		assertNotSame(CustomDiceHandler.diceInfo.get(2), CustomDiceHandler.diceInfo.get(14));
		// Apply in the dialog saves the copy, which the relaunch below then reads back.
		dialog.getView().findViewById(R.id.bdup_apply).performClick();

		startApp();
		assertEquals("Fireball", CustomDiceHandler.customName[14]);
		assertEquals(3, CustomDiceHandler.diceInfo.get(14).size());
	}

	/**
	 * Copies into slot 1 and then cancels, checking that the dialog's changes in memory are
	 * dropped.
	 */
	@Test
	public void cancellingDuplicateReloadsTheSavedRollers() {
		saveRollers();
		ViewPagerMain main = startApp();
		pick(main, 2, 2);
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogDup");
		page(DialogDuplicate.mViewPager, 0).findViewById(R.id.b_view1).performClick();
		assertEquals("Fireball", CustomDiceHandler.customName[1]);

		dialog.getView().findViewById(R.id.bdup_cancel).performClick();

		// Cancel reloads the saved rollers, so slot 1 returns to its default name, "Long Press",
		// with no rows. Its button on the main pager shows that name again.
		assertEquals("Long Press", CustomDiceHandler.customName[1]);
		assertEquals(0, CustomDiceHandler.diceInfo.get(1).size());
		assertEquals("Long Press", ((Roller) page(1).findViewById(R.id.b_view1)).getText());
	}

	/**
	 * Reads the editor's adapter list directly. This is the list that apply saves, with entries in
	 * "count,typeIndex,bonus,enabled" form.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<String> adapterRows(ListView rows) {
		return ((com.velsabex.dice.adapters.D20Adapter) rows.getAdapter()).adapterInfo;
	}
}
