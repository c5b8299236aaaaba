/*
 * Checks rolling standard dice from page 0, with the count and bonus set by arrows and numpad, and
 * the output and log texts this produces. It also checks which sound a roll plays, reading the
 * SoundPool shadow of the application's SoundManager. The dice helper returns fixed faces so
 * totals and d20 sound choices are known in advance. The static count, bonus and generator are
 * reset for each test in AppTest.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.DiceLogFrag;
import com.velsabex.dice.utils.SoundManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiceTest extends AppTest {

	/**
	 * Group 1 is the count and group 2 the sides. Group 3 is the header bonus, shown only when
	 * positive. Group 4 holds the faces joined by " + ", group 6 the bonus addend and group 7 the
	 * total. As an example, "[2d6]+3: (4 + 1) + 3 = 8".
	 */
	private static final Pattern LINE = Pattern.compile(
			"\\d\\d:\\d\\d [AP]M \\[(\\d+)d(\\d+)\\](\\+\\d+)?: \\(([\\d + ]+)\\)( \\+ (-?\\d+))? = (-?\\d+)\n");

	@Test
	public void eachStandardDieRollsIntoTheOutputAndTopOfTheLogWithItsSound() throws Exception {
		ViewPagerMain main = startApp();
		View page = page(0);
		// Sets the statics directly rather than through the arrows, so every roll below is 2 dice
		// + 3.
		Roller.numberOfDice = 2;
		Roller.Bonus = 3;
		// Listed in the same order as ROLLERS on page 0, so index i pairs a button with its sides
		// and multi-die sound.
		int[] sides = { 20, 12, 10, 8, 6, 4, 3, 100 };
		int[] multiSounds = { R.raw.d20multi, R.raw.d12multi, R.raw.d10multi, R.raw.d8multi,
				R.raw.d6multi, R.raw.d4multi, R.raw.d3multi, R.raw.d100multi };
		for (int i = 0; i < ROLLERS.length; i++) {
			Roller roller = (Roller) page.findViewById(ROLLERS[i]);
			assertEquals("d" + sides[i], roller.getText().toString());
			roller.performClick();

			String output = DiceFrag.tvOutput.getText().toString();
			Matcher m = LINE.matcher(output);
			assertTrue(output, m.matches());
			assertEquals("2", m.group(1));
			assertEquals(Integer.toString(sides[i]), m.group(2));
			assertEquals("+3", m.group(3));
			int sum = 3;
			for (String die : m.group(4).split(" \\+ ")) {
				int value = Integer.parseInt(die);
				assertTrue(value >= 1 && value <= sides[i]);
				sum += value;
			}
			// The total must equal the faces plus 3. Each face is checked to lie between 1 and the
			// die's sides.
			assertEquals(sum, Integer.parseInt(m.group(7)));
			// The newest roll goes at the top of the log, so the log starts with the current
			// output.
			assertTrue(DiceLogFrag.tvDiceLog.getText().toString().startsWith(output));
			// The d20 plays a sound chosen by its faces, checked in the next test, so it is
			// skipped here.
			if (sides[i] != 20) {
				assertTrue("d" + sides[i], sounds().wasResourcePlayed(multiSounds[i]));
			}
		}
		// Each of the eight rolls adds one line to the log.
		assertEquals(8, DiceLogFrag.tvDiceLog.getText().toString().split("\n").length);
	}

	@Test
	public void d20RollsPlayTheChosenSoundForANatural20ACritical1OrBoth() throws Exception {
		// Written before startApp, so the sound manager reads these choices as it starts.
		DiceApplication.getInstance().getPreferences().edit().putInt(SoundManager.D20NATURALKEY, 4)
				.putInt(SoundManager.D20BOTHKEY, 5).putInt(SoundManager.D20CRITICALKEY, 6).commit();
		ViewPagerMain main = startApp();
		Roller d20 = (Roller) page(0).findViewById(R.id.b_view1);
		Roller.numberOfDice = 2;

		// Pairs are a natural 20, a critical 1, both in one roll, and neither. Each pair plays
		// only the sound at the same index in played.
		int[][] rolls = { { 20, 7 }, { 1, 7 }, { 20, 1 }, { 7, 8 } };
		int[] played = { R.raw.sword_nat, R.raw.sword_crit, R.raw.sword_both, R.raw.d20multi };
		for (int i = 0; i < rolls.length; i++) {
			Roller.generator = dice(rolls[i]);
			sounds().clearPlayed();
			d20.performClick();
			for (int sound : played) {
				assertEquals(sound == played[i], sounds().wasResourcePlayed(sound));
			}
		}

		// With mute on, even two 20s play no sound.
		DiceApplication.getInstance().getSoundManager().setMute(true);
		Roller.generator = dice(new int[] { 20, 20 });
		sounds().clearPlayed();
		d20.performClick();
		assertFalse(sounds().wasResourcePlayed(R.raw.sword_nat));
	}

	@Test
	public void arrowsAndNumpadSetTheCountAndBonusOfTheNextRoll() {
		ViewPagerMain main = startApp();
		View numpad = main.findViewById(R.id.ll_numpad);
		// The count stays at 1 when lowered, so it does not go below one.
		click(main, R.id.button_down_dice);
		assertEquals("1", DiceFrag.etNumberOfDice.getText().toString());
		click(main, R.id.button_up_dice);
		// The bonus can go below zero: two steps down from 0 give -2.
		click(main, R.id.button_down_bonus);
		click(main, R.id.button_down_bonus);
		assertEquals(2, Roller.numberOfDice);
		assertEquals("-2", DiceFrag.etBonus.getText().toString());

		// Tapping the count field checks it and shows the numpad, whose digits then edit that
		// field.
		DiceFrag.etNumberOfDice.performClick();
		assertEquals(View.VISIBLE, numpad.getVisibility());
		for (int digit : new int[] { R.id.button_np1, R.id.button_np2, R.id.button_np3, R.id.button_np4 }) {
			click(main, digit);
		}
		assertEquals("234", DiceFrag.etNumberOfDice.getText().toString());
		// A minus on the count field leaves the value as it was and shows a toast instead.
		click(main, R.id.button_np_neg);
		assertEquals("You can not have Negitive Dice", ShadowToast.getTextOfLatestToast());
		assertEquals(234, Roller.numberOfDice);
		// Clear sets the count to 0. That count is raised back to 1 when the bonus field takes the
		// numpad below.
		click(main, R.id.button_np_clear);
		assertEquals(0, Roller.numberOfDice);

		DiceFrag.etBonus.performClick();
		assertFalse(DiceFrag.etNumberOfDice.isChecked());
		assertEquals(1, Roller.numberOfDice);
		// Leading 0, then 7, then minus gives -7. Later digits keep the sign.
		click(main, R.id.button_np0);
		click(main, R.id.button_np7);
		click(main, R.id.button_np_neg);
		assertEquals(-7, Roller.Bonus);
		for (int digit : new int[] { R.id.button_np2, R.id.button_np3, R.id.button_np4 }) {
			click(main, digit);
		}
		// A second tap on the checked field hides the numpad.
		DiceFrag.etBonus.performClick();
		assertEquals(View.GONE, numpad.getVisibility());
		assertEquals("-234", DiceFrag.etBonus.getText().toString());

		Roller.generator = dice(new int[] { 4 });
		page(0).findViewById(R.id.b_view5).performClick();
		// A negative bonus is left out of the header but still added: 4 + -234 = -230.
		assertTrue(DiceFrag.tvOutput.getText().toString().endsWith(" [1d6]: (4) + -234 = -230\n"));
	}

	/**
	 * Clears the count to 0 and rolls, then adds a positive bonus, checking both the count reset
	 * and the header text.
	 */
	@Test
	public void aCountLeftAtZeroRollsOneDieAndOnlyAPositiveBonusShowsInTheHeader() {
		ViewPagerMain main = startApp();
		DiceFrag.etNumberOfDice.performClick();
		click(main, R.id.button_np_clear);
		Roller.generator = dice(new int[] { 5 });

		// Rolling with the count at 0 uses one die, puts 1 back in the field and unchecks it.
		page(0).findViewById(R.id.b_view4).performClick();

		assertEquals("1", DiceFrag.etNumberOfDice.getText().toString());
		assertFalse(DiceFrag.etNumberOfDice.isChecked());
		assertTrue(DiceFrag.tvOutput.getText().toString().endsWith(" [1d8]: (5) = 5\n"));
		Roller.Bonus = 2;
		Roller.generator = dice(new int[] { 5 });
		page(0).findViewById(R.id.b_view4).performClick();
		// A bonus of 2 shows in the header as +2 and in the sum: 5 + 2 = 7.
		assertTrue(DiceFrag.tvOutput.getText().toString().endsWith(" [1d8]+2: (5) + 2 = 7\n"));
	}

	/**
	 * Rolls two dice, then clears the log with the main screen's clear button.
	 */
	@Test
	public void clearingTheLogLeavesOneTimestampedEntryMirroredInTheOutput() {
		ViewPagerMain main = startApp();
		page(0).findViewById(R.id.b_view1).performClick();
		page(0).findViewById(R.id.b_view2).performClick();

		click(main, R.id.button_clear);

		String log = DiceLogFrag.tvDiceLog.getText().toString();
		// Clearing leaves a single entry, the time followed directly by "Cleared", with no space
		// between.
		assertTrue(log, log.matches("\\d\\d:\\d\\d [AP]MCleared"));
		assertEquals(log, DiceFrag.tvOutput.getText().toString());
	}

	/**
	 * The editor's own clear button changes the main screen too: its log pane, the main output and
	 * the log page all get the same stamped entry.
	 */
	@Test
	public void clearingTheEditorsLogPaneStampsTheCurrentTime() {
		ViewPagerMain main = startApp();
		page(0).findViewById(R.id.b_view1).performClick();
		CustomDiceHandler editor = openEditor(main, 1, 0);

		editor.findViewById(R.id.button_clear).performClick();

		String log = ((TextView) editor.findViewById(R.id.tv_dicelog)).getText().toString();
		assertTrue(log, log.matches("\\d\\d:\\d\\d [AP]MCleared"));
		assertEquals(log, DiceFrag.tvOutput.getText().toString());
		assertEquals(log, DiceLogFrag.tvDiceLog.getText().toString());
	}

	/**
	 * Fails unless a click listener handled the click.
	 */
	static void click(ViewPagerMain main, int id) {
		assertTrue(((View) main.findViewById(id)).performClick());
	}

	/** Dice that come up with the given faces, in turn. */
	static Random dice(final int[] faces) {
		// Faces are returned in turn, wrapping with modulo, and the bound is ignored. nextInt
		// gives face - 1, so {3, 5} prints as (3 + 5).
		return new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				return faces[next++ % faces.length] - 1;
			}
		};
	}

	/**
	 * Reads the private soundPool field of the application's sound manager by reflection, to reach
	 * the shadow that records which sounds were played.
	 */
	static ShadowSoundPool sounds() throws Exception {
		Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(DiceApplication.getInstance().getSoundManager()));
	}
}
