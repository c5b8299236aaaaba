package com.velsabex.dice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.utils.DemoManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Starts each test as a new process of the app would start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		// Robolectric gives each test a new application; these would still hold the last one's.
		for (String name : new String[] { "prefs", "soundManager" }) {
			clear(DiceApplication.class, name);
		}
		clear(DemoManager.class, "instance");
		Roller.DiceLog = "";
		Roller.numberOfDice = 1;
		Roller.Bonus = 0;
		SplashScreen.firstLoad = true;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Launches the app as the launcher does and returns the main screen that the splash opens. */
	protected static ViewPagerMain startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velsabex.dice");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		Intent main = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(ViewPagerMain.class, main).setup().get();
	}
}
