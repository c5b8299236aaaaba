package com.velsabex.dice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.fragments.DiceFrag;

import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.dialogs.DialogCustomDice;
import com.velsabex.dice.utils.DemoManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;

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
		DialogCustomDice.apply = false;
		DialogCustomDice.lowerView = false;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Launches the app as the launcher does and returns the main screen that the splash opens. */
	protected static ViewPagerMain startApp() {
		return launch().get();
	}

	static ActivityController<ViewPagerMain> launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velsabex.dice");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertTrue(splash.isFinishing());
		Intent main = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(ViewPagerMain.class, main).setup();
	}

	/** Turns the dice pages to the given one, as a swipe does, and returns it. */
	static View page(int position) {
		return page(DiceFrag.mViewPager, position);
	}

	static View page(ViewPager pager, int position) {
		pager.setCurrentItem(position, false);
		// lets a scroll that the app started run to its end
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
	}

	static DialogFragment menu(ViewPagerMain main) {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("customDialog");
	}

	/** Long-presses the custom roller of the slot and picks the item of the menu that it opens. */
	static DialogFragment pick(ViewPagerMain main, int slot, int item) {
		View roller = page((slot + 7) / 8).findViewById(ROLLERS[(slot - 1) % 8]);
		longPress(roller, roller.getWidth() / 2, roller.getHeight() / 2);
		DialogFragment menu = menu(main);
		ListView items = (ListView) menu.getView().findViewById(R.id.listView_dialog);
		items.performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
		return menu;
	}

	/** Holds a finger on the point of the view past the long-press timeout, then lifts it. */
	static void longPress(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Opens the editor from the menu of the slot: item 0 creates, 1 modifies. */
	static CustomDiceHandler openEditor(ViewPagerMain main, int slot, int item) {
		pick(main, slot, item);
		Intent editor = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(CustomDiceHandler.class, editor).setup().get();
	}

	/** Installs the pro package, signed as the app is: the test's own call that passes the pro check. */
	static void installPro() {
		Signature signature = new Signature("cafe");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.getInternalMutablePackageInfo("com.velsabex.dice").signatures = new Signature[] { signature };
		PackageInfo pro = new PackageInfo();
		pro.packageName = "com.velsabex.dicepro";
		pro.signatures = new Signature[] { signature };
		packages.installPackage(pro);
	}

	/** Clicks the button and returns the dialog fragment that it shows. */
	static DialogFragment open(ViewPagerMain main, int button, String tag) {
		return open(main, main.getWindow().getDecorView(), button, tag);
	}

	static DialogFragment open(ViewPagerMain main, View in, int button, String tag) {
		in.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
