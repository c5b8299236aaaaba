/*
 * Main activity: a three-page pager holding settings, dice and log, wired up only in portrait and
 * opening on the dice page. On first run it asks whether analytics may be used and stores the
 * answer under isFirstTime. Each resume reloads lists, strings, settings and orientation and
 * starts the demo timer, and each pause stops the timer. Back resets the SplashScreen statics so
 * the next launch reloads the orientation and waits only 100 ms.
 */
package com.velsabex.dice.activities;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;
import com.velsabex.dice.customviews.ViewPagerCustom;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.DiceLogFrag;
import com.velsabex.dice.fragments.SettingsFrag;
import com.velsabex.dice.utils.ActionProviderDemo;
import com.velsabex.dice.utils.DemoManager;
import com.velsabex.dice.utils.DicePreferences;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;
import com.velsabex.dice.utils.VersionHelper;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ViewPagerMain extends SherlockFragmentActivity {
	/**
	 * Stored value 0 means the user has not yet answered, -1 means analytics were declined, and
	 * any other value is the time in milliseconds when they were accepted.
	 */
	private static final String IS_FIRST_TIME = "isFirstTime";
	private static MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private static final int NUMBER_OF_PAGES = 3;
	public ViewPagerCustom mViewPager;
	public static boolean showHint = true;
	/**
	 * Orientation mode read by SplashScreen: 0 default, 1 portrait, 2 landscape.
	 */
	public static int oriCurrent = 0;
	public static AdProvider ad = new AdProvider();
	static FragmentManager fm;
	private GoogleAnalyticsTracker tracker;
	ActionBar actionbar;
	DicePreferences prefs = new DicePreferences();

	@Override
	public void onBackPressed() {
		SplashScreen.firstLoad = true;
		SplashScreen.splashDelay = 100;
		
		ViewPagerMain.this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes later in this
		// method.
		this.requestWindowFeature((long) Window.FEATURE_PROGRESS);

		actionbar = getSupportActionBar();
		actionbar.setTitle("D&D Dice");
		actionbar.setSubtitle("by Dice Studio");

		ActionProviderDemo.passActvity(this);

		prefs.loadSettings(this);

		long firstTime = DiceApplication.getInstance().getPreferences()
				.getLong(IS_FIRST_TIME, 0);
		// Both buttons store a nonzero value, so the question is not asked again; dismissing it
		// with back leaves 0, and it is asked on the next create.
		if (firstTime == 0) {
			Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getString(R.string.google_title));
			alert.setMessage(getResources().getString(R.string.google_alert));
			alert.setPositiveButton(
					getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Epoch milliseconds do not depend on time zone, so the GMT calendar
							// yields the same stored value as any other zone.
							Calendar cal = Calendar.getInstance(
									TimeZone.getTimeZone("GMT"),
									Locale.getDefault());

							long currentTimeMillis = cal.getTimeInMillis();

							DiceApplication
									.getInstance()
									.getPreferences()
									.edit()
									.putLong(IS_FIRST_TIME, currentTimeMillis)
									.commit();

							GoogleAnalyticsHelper.enableTracker(true);
						}
					});
			alert.setNegativeButton(getString(R.string.disable),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							long currentTimeMillis = -1;
							DiceApplication
									.getInstance()
									.getPreferences()
									.edit()
									.putLong(IS_FIRST_TIME, currentTimeMillis)
									.commit();

							GoogleAnalyticsHelper.enableTracker(false);
						}
					});
			alert.show();
		}

		/* Google Analytics */
		tracker = GoogleAnalyticsHelper.getTracker();
		tracker.trackPageView("/");
		tracker.setCustomVar(2, "BackgroundCurrent",
				Integer.toString(SettingsFrag.background));
		// Slot 1 carries both flags in one string, for example "Pro:false Demo:true", and slot 2
		// carries the background index.
		tracker.setCustomVar(1, "isPro", "Pro:"
				+ Boolean.toString(VersionHelper.checkPro(this)) + " Demo:"
				+ Boolean.toString(VersionHelper.isDemo()));
		sendDiceInfo();

		/* Screen Orientation */
		SplashScreen.screenOri(this);

		/* ViewPager */
		setContentView(R.layout.view_pager);

		// In other orientations mViewPager stays null and no pager adapter is created.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mViewPager = (ViewPagerCustom) findViewById(R.id.viewpager);
			mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getSupportFragmentManager());
			mViewPager.setAdapter(mMyFragmentPagerAdapter);
			// Page 1 is the dice page, with settings to its left and the log to its right.
			mViewPager.setCurrentItem(1);
			mViewPager.setChildId(R.id.viewpager_buttons);
		}

		if (SettingsFrag.screenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Copying the names into a List makes toString give one bracketed, comma-separated string,
	 * with empty slots shown as null, and the full diceInfo dump goes as a second event.
	 */
	private void sendDiceInfo() {
		List<String> nameList = new ArrayList<String>();
		for (String name : CustomDiceHandler.customName) {
			nameList.add(name);
		}
		GoogleAnalyticsHelper.getTracker().trackEvent("Dice", "name",
				nameList.toString(), 1);
		GoogleAnalyticsHelper.getTracker().trackEvent("Dice", "dump",
				CustomDiceHandler.diceInfo.toString(), 1);
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.demo, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		DemoManager.getInstance().timerStop();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up data saved by other screens, such as
		// CustomDiceHandler's Apply, before the pages resume.
		prefs.loadArrayLists(this);
		prefs.loadStrings(this);
		prefs.loadSettings(this);
		prefs.loadOrientation(this);

		// Paired with timerStop in onPause, so the demo timer only runs while this screen is in
		// the foreground.
		DemoManager.getInstance().timerStart(this);

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		GoogleAnalyticsHelper.onDistroyTracker();

		super.onDestroy();
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:
				fragment = new SettingsFrag();
				break;
			case 1:
				fragment = new DiceFrag();
				break;
			case 2:
				fragment = new DiceLogFrag();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return NUMBER_OF_PAGES;
		}
	}
}
