/*
 * Checks demo mode: the ad screen reached from the demo item in the action bar, DemoManager's
 * time-left text and timer, and how the demo item looks with and without pro. endDemoIn writes the
 * demo flag and end time into the app preferences directly, so a running, near-ending or expired
 * demo can be set up without the ad flow. After each write, a relaunch or a DemoManager call reads
 * the state back.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsabex.dice.activities.AdProvider;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.utils.DemoManager;
import com.velsabex.dice.utils.VersionHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class DemoTest extends AppTest {

	private static View demoItem(ViewPagerMain main) {
		return main.getWindow().getDecorView().findViewById(R.id.button_demo);
	}

	/**
	 * A negative offset sets an end time in the past, giving an expired demo.
	 */
	private static void endDemoIn(long millis) {
		DiceApplication.getInstance().getPreferences().edit().putBoolean("demo", true)
				.putLong("demoEndTime", System.currentTimeMillis() + millis).commit();
	}

	/**
	 * Walks from the demo item through the ad screen. Closing it grants nothing; adWatched grants
	 * six hours.
	 */
	@Test
	public void onlyAWatchedAdGivesSixHoursOfProWithTheTimeLeftInTheActionBar() {
		ActivityController<ViewPagerMain> controller = launch();
		ViewPagerMain main = controller.get();
		// The demo item asks for confirmation first. The positive button starts the ad screen,
		// which is then built from the recorded intent.
		demoItem(main).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent adScreen = shadowOf(main).getNextStartedActivity();
		AdProvider ad = Robolectric.buildActivity(AdProvider.class, adScreen).setup().get();
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(ad.isFinishing());
		// Pause and resume refresh the item, which still reads "Demo" because no ad was watched.
		controller.pause().resume();
		assertFalse(VersionHelper.checkPro(main));
		assertEquals("Demo", ((TextView) demoItem(main)).getText());

		ad = Robolectric.buildActivity(AdProvider.class, adScreen).setup().get();
		ad.adWatched();
		assertTrue(ad.isFinishing());
		assertEquals(main.getString(R.string.demo_unlocked), ShadowToast.getTextOfLatestToast());
		long left = DemoManager.getInstance().getDemoEndMillis() - System.currentTimeMillis();
		// Six hours is 360 minutes. The few milliseconds that pass since the start put the time
		// left just under 360 minutes, hence the range.
		assertTrue(left > TimeUnit.MINUTES.toMillis(359) && left <= TimeUnit.MINUTES.toMillis(360));
		controller.pause().resume();
		ShadowLooper.idleMainLooper();

		assertTrue(VersionHelper.checkPro(main));
		// Time left is truncated to whole minutes, so a little under six hours shows as 5:59.
		assertEquals(main.getString(R.string.demo_left) + " 5:59 " + main.getString(R.string.reup),
				((TextView) demoItem(main)).getText());
		ProgressBar progress = (ProgressBar) main.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("progress_horizontal", "id", "android"));
		assertEquals(9972, progress.getProgress());
		controller.pause();
		// Pausing the main screen stops the demo countdown, and resume starts it again.
		assertFalse(DemoManager.getInstance().isDemoTimerRunning());
		controller.resume();
		// Running the clock six hours ahead lets the timer reach the end time. The item goes back
		// to "Demo" and the pro check fails.
		ShadowLooper.idleMainLooper(6, TimeUnit.HOURS);
		assertEquals("Demo", ((TextView) demoItem(main)).getText());
		assertFalse(VersionHelper.checkPro(main));
	}

	@Test
	public void timeLeftIsHoursAndPaddedMinutesAndNullWhenNoneIsLeft() {
		startApp();
		// 125 minutes and 30 seconds is 2 hours and 5 minutes. Seconds are dropped and minutes
		// padded to two digits, giving "2:05".
		endDemoIn(TimeUnit.MINUTES.toMillis(125) + 30000);
		assertEquals("2:05", DemoManager.getInstance().getDemoTimeLeft());
		endDemoIn(30000);
		assertEquals("0:00", DemoManager.getInstance().getDemoTimeLeft());
		// Once the end time has passed, the time left is null rather than a zero string.
		endDemoIn(-1000);
		assertNull(DemoManager.getInstance().getDemoTimeLeft());
	}

	/**
	 * A demo whose end time passed while the app was closed is turned off by the next launch.
	 */
	@Test
	public void anExpiredDemoIsSwitchedOffAtStart() {
		startApp();
		endDemoIn(-1000);

		ViewPagerMain main = startApp();

		assertFalse(VersionHelper.isDemo());
		assertEquals("Demo", ((TextView) demoItem(main)).getText());
	}

	/**
	 * With pro installed and no demo, the item is gone. With a demo running, it is visible even
	 * with pro.
	 */
	@Test
	public void theDemoItemIsHiddenOnlyForAProInstallWithNoDemoRunning() {
		installPro();
		assertEquals(View.GONE, demoItem(startApp()).getVisibility());
		endDemoIn(60000);
		assertEquals(View.VISIBLE, demoItem(startApp()).getVisibility());
	}
}
