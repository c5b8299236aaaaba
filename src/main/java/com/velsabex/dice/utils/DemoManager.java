/*
 * Runs a timed demo unlock. startDemo stores an end time in preferences and sets the demo flag,
 * and timerStart, called with the hosting activity, drives an action bar progress bar and label
 * through a CountDownTimer until that end time. State is split across the singleton's demoStarted
 * flag, the static timer, the persisted end time and VersionHelper's demo flag. The label reaches
 * the action bar by writing ActionProviderDemo.sActionDemo and invalidating the menu. When the
 * timer finishes or the stored end has passed, the demo flag is cleared and the label returns to
 * the plain demo text.
 */
package com.velsabex.dice.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DemoManager {
	static final String TAG = "DemoManager";
	private boolean demoStarted;
	private static Context context;
	private static final int demoLength = 360; // minutes
	private static final String DEMO_END_TIME = "demoEndTime";
	private static DemoManager instance;
	private static CountDownTimer demoCountDown;

	/**
	 * Lazily creates the single instance and binds the static context to the application object
	 * rather than to any activity.
	 */
	public static DemoManager getInstance() {
	      if (instance == null){
	    	  instance = new DemoManager();
	    	  context = DiceApplication.getInstance();
	      }
	      return instance;
	}
	
	public void startDemo() {
		setDemoEndTime(demoLength);
		Toast tUnlocked;
		tUnlocked = Toast.makeText(context,
				context.getString(R.string.demo_unlocked), Toast.LENGTH_LONG);			
		tUnlocked.show();
	}
	
	public boolean isDemoTimerRunning() {
		return demoStarted;
	}
	public void setDemoTimerRunning(boolean running) {
		this.demoStarted = running;
	}
	
	public void timerStart(final SherlockFragmentActivity activity) {

		// show the progress bar
		if ((getCurrentTimeMillis() < getDemoEndMillis()) && VersionHelper.isDemo() 
				&& !isDemoTimerRunning()) {
			// This branch starts a countdown only when time remains, demo is on and no timer runs,
			// so repeated calls from resumed activities don't stack timers.
			activity.setSupportProgressBarVisibility(true);
			setDemoTimerRunning(true);
			// Counts down only the span left to the stored end and ticks once a minute; with 90
			// minutes left the timer runs 5,400,000 ms.
			demoCountDown = new CountDownTimer(
					getDemoEndMillis() - getCurrentTimeMillis(), 60000) {
				@Override
				public void onFinish() {
					demoStarted = false;
					VersionHelper.setDemo(false);
					// reset the actionbar to the demo label
					setActionbarTimer(activity, activity.getString(R.string.demo));
				}

				@Override
				public void onTick(long millisUntilFinished) {
					String sDemoLeft = activity.getString(R.string.demo_left);
					String sReup = activity.getString(R.string.reup);
					String text = sDemoLeft + " "
							+ getDemoTimeLeft() + " " + sReup;
					// Integer division truncates to whole minutes before dividing by the full 360;
					// 5,400,000 ms gives 5400 s, 90 minutes, progress 0.25.
					float progress = (millisUntilFinished / 1000) / 60 / (float)demoLength;
					setActionbarProgress(activity, text, progress);
					
				}
			};
			demoCountDown.start();
			VersionHelper.setDemo(true);
			setActionbarTimer(activity, activity.getString(R.string.reup));
			
		} else if (VersionHelper.isDemo() && !isDemoTimerRunning()) {
			// Demo is flagged but its time is over and no timer runs, as after reopening the app
			// past the end time, so the flag is cleared and the label restored.
			VersionHelper.setDemo(false);
			setActionbarTimer(activity, activity.getString(R.string.demo));
		}
	}
	
	private void setActionbarProgress(SherlockFragmentActivity activity, String text, float progress) {
		// Scales the 0..1 fraction to the progress bar's 0..10000 range, so 0.25 becomes 2500.
		int normalizedProgress = (int) (progress*10000);			
		activity.setSupportProgress(normalizedProgress);
		setActionbarTimer(activity, text);
	}
	
	private void setActionbarTimer(SherlockFragmentActivity activity, String text){
		ActionProviderDemo.sActionDemo= text;
		activity.supportInvalidateOptionsMenu();	
	}
	
	/**
	 * onFinish also clears the running flag, so calling this after a natural finish cancels
	 * nothing.
	 */
	public void timerStop() {
		if (isDemoTimerRunning()){
			demoCountDown.cancel();
			setDemoTimerRunning(false);
		}
	}

	public Calendar getCurrentTime() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());
		return cal;
	}
	
	private void setDemoEndTime(int demoLength) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault(),
				Locale.getDefault());
		// Stores now plus demoLength minutes as epoch millis; 360 minutes adds 21,600,000 ms, and
		// the time zone doesn't change the millis.
		cal.setTimeInMillis(cal.getTimeInMillis() + 60000*demoLength);
		DiceApplication.getInstance().getPreferences()
				.edit().putLong(DEMO_END_TIME, cal.getTimeInMillis()).commit();
		VersionHelper.setDemo(true);
	}

	public Calendar getDemoEndTime() {
		// With no stored end the default 0 gives the epoch, which is before now, so timerStart
		// never counts down from it.
		long endTime = DiceApplication.getInstance()
									.getPreferences()
									.getLong(DEMO_END_TIME, 0);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());
		cal.setTimeInMillis(endTime);
		return cal;
	}
	
	public long getCurrentTimeMillis(){
		return getCurrentTime().getTimeInMillis();
	}
	
	public long getDemoEndMillis(){
		return getDemoEndTime().getTimeInMillis();
	}
	
	public String getDemoTimeLeft(){
		String timeFormatted = null;
		long millis = getDemoEndMillis() - getCurrentTimeMillis();
		// split the remaining time into hours and leftover minutes
		long hours = TimeUnit.MILLISECONDS.toHours(millis);
		// Removes the whole hours, so 5,400,000 ms gives 1 hour, 1,800,000 ms left, 30 minutes,
		// and the text 1:30; minutes under ten get a leading zero.
		millis += -TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

		// Returns null when the leftover after whole hours is not positive, which includes any
		// moment at or past the end.
		if (millis > 0) {
			timeFormatted = Long.toString(hours)
					+ ":"
					+ (minutes < 10 ? "0"
							: "")
					+ Long.toString(minutes);
		}
		return timeFormatted;
	}

}
