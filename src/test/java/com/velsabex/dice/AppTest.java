package com.velsabex.dice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.fragments.DiceFrag;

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
import java.util.Random;

/** Starts each test as a new process of the app would start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] ROLLERS = { R.id.b_view1, R.id.b_view2, R.id.b_view3, R.id.b_view4,
			R.id.b_view5, R.id.b_view6, R.id.b_view7, R.id.b_view8 };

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
		Roller.generator = new Random();
		Roller.printTimeStamp = null;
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

	/** Turns the dice pages to the given one, as a swipe does, and returns it. */
	static View page(int position) {
		DiceFrag.mViewPager.setCurrentItem(position, false);
		for (int i = 0;; i++) {
			View page = DiceFrag.mViewPager.getChildAt(i);
			if (page.getLeft() == DiceFrag.mViewPager.getScrollX()) {
				return page;
			}
		}
	}

	/** Long-presses the custom roller of the slot and picks the menu item; returns the editor it opens. */
	static CustomDiceHandler openEditor(ViewPagerMain main, int slot, int menuItem) {
		page((slot + 7) / 8).findViewById(ROLLERS[(slot - 1) % 8]).performLongClick();
		ShadowLooper.idleMainLooper();
		DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("customDialog");
		ListView items = (ListView) menu.getView().findViewById(R.id.listView_dialog);
		items.performItemClick(null, menuItem, menuItem);
		Intent editor = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CustomDiceHandler.class, editor).setup().get();
	}
}
