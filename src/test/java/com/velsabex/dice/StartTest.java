/*
 * Robolectric tests of the app's start path: the launcher intent, the splash screen, and the main
 * screen with the data and settings loaded at start. Tests seed preferences before startApp, or
 * press buttons of the analytics question shown at start, then assert on static fields of the
 * handlers and fragments, the pager and the stored values. Qualifiers change screen size and
 * orientation, to check the refusal on a small landscape screen and the side-by-side layout on a
 * large one. A swipe helper feeds touch events through the outer pager to check which pager takes
 * the gesture.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.SettingsFrag;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensSplashThenMainScreenWithSavedSettings() {
		// Seeds custom sheet 2 named Fireball with one row and cell 0,1 set to 5, and theme 1, so
		// the start must load them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SC2", "Fireball").putInt("size2", 1).putString("c2,0,1", "5")
				.putInt("background", 1).commit();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velsabex.dice");
		// The launcher entry resolves to the splash screen.
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

		ViewPagerMain main = startApp();

		// Starting creates a blank sheet CSV under this folder on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"Apps_by_dicemaker/CustomSheet - BlankSheet.csv").exists());
		assertEquals("Fireball", CustomDiceHandler.customName[2]);
		// Row 0 of sheet 2 is loaded as one joined string, with the saved 5 in second place.
		assertEquals("1,5,0,true", CustomDiceHandler.diceInfo.get(2).get(0));
		assertEquals(1, SettingsFrag.background);
		assertEquals("D&D Dice", main.getSupportActionBar().getTitle());
		assertEquals("by Dice Studio", main.getSupportActionBar().getSubtitle());
		// Three pages, with the middle one, index 1, shown first.
		assertEquals(3, main.mViewPager.getAdapter().getCount());
		assertEquals(1, main.mViewPager.getCurrentItem());
		assertEquals("Please roll a dice", DiceFrag.tvOutput.getText().toString());
		assertNotNull(main.findViewById(R.id.relativeLayout_Settings));
		assertNotNull(main.findViewById(R.id.tv_dicelog));
		assertEquals("Demo", ((Button) main.findViewById(R.id.button_demo)).getText());
	}

	@Test
	@Config(qualifiers = "land")
	public void smallScreenInLandscapeIsRefusedAndCancelClosesTheApp() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash's delay runs here; on a small landscape screen it shows this alert instead of
		// starting the main screen.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Orientation not Supported on your device!!!",
				((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(alert)).getTitle());
		assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
		// Cancelling the alert finishes the splash, so the app closes.
		alert.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void largeScreenInLandscapeShowsTheThreePagesSideBySide() {
		ViewPagerMain main = startApp();

		// No outer pager exists in xlarge-land; all three panes are present in one layout.
		assertNull(main.mViewPager);
		assertNotNull(main.findViewById(R.id.relativeLayout_Settings));
		assertNotNull(main.findViewById(R.id.viewpager_buttons));
		assertNotNull(main.findViewById(R.id.tv_dicelog));
	}

	@Test
	public void confirmingTheAnalyticsQuestionSwitchesTheTrackerOnAndIsNotAskedAgain() {
		startApp();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button turns the tracker on and stores a positive isFirstTime.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(GoogleAnalyticsHelper.isTrackerEnabled());
		assertTrue(DiceApplication.getInstance().getPreferences().getLong("isFirstTime", 0) > 0);
		// Clearing recorded dialogs means the null after the second start shows no new question
		// was asked.
		ShadowAlertDialog.reset();
		startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void disablingAnalyticsSwitchesTheTrackerOff() {
		startApp();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		ShadowLooper.idleMainLooper();

		assertFalse(GoogleAnalyticsHelper.isTrackerEnabled());
		// Declining stores -1 under isFirstTime.
		assertEquals(-1, DiceApplication.getInstance().getPreferences().getLong("isFirstTime", 0));
	}

	@Test
	public void aSwipeOnTheDiceButtonsTurnsTheirPageAndLeavesTheOuterPager() {
		ViewPagerMain main = startApp();
		main.findViewById(R.id.image_view_hint).performClick();
		ViewPager dice = (ViewPager) main.findViewById(R.id.viewpager_buttons);

		// A swipe over the inner dice pager turns only that pager to page 1, and the outer pager
		// stays on 1.
		swipe(main.mViewPager, dice);
		assertEquals(1, main.mViewPager.getCurrentItem());
		assertEquals(1, dice.getCurrentItem());

		// A swipe over the output text reaches the outer pager, which moves to page 2.
		swipe(main.mViewPager, DiceFrag.tvOutput);
		assertEquals(2, main.mViewPager.getCurrentItem());
	}

	/** Swipes right to left across the middle of the view, through the outer pager. */
	private static void swipe(ViewPager pager, View on) {
		// Starts at 90% of the view's width and moves left 10% every 10 ms down to 10%; for a
		// 400-pixel view the x values run 360, 320, down to 40, with the up at 90 ms.
		int[] at = new int[2];
		on.getLocationOnScreen(at);
		float y = at[1] + on.getHeight() / 2f;
		float width = on.getWidth();
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + width * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					at[0] + width * (0.9f - i * 0.1f), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, at[0] + width * 0.1f, y, 0));
		// Idling lets the pager finish its settle scroll before the page is checked.
		ShadowLooper.idleMainLooper();
	}
}
