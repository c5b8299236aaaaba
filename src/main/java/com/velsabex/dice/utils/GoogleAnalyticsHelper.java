/*
 * Wraps one shared analytics tracker whose session follows a stored opt-in flag that is off by
 * default. getTracker configures the tracker on first use with anonymized IP and full sampling,
 * then on every call starts a fresh session or stops it according to the flag. enableTracker
 * stores the flag and applies it at once, and onDistroyTracker sends pending data before stopping.
 */
package com.velsabex.dice.utils;

import com.velsabex.dice.DiceApplication;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GoogleAnalyticsHelper {
	public static final String GOOGLE_TRACKING = "googleTracking";
	// Google Analytics
	private static final String ANALITICS_ID = "UA-00000000-0";
	private static GoogleAnalyticsTracker tracker;

	public static GoogleAnalyticsTracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(ANALITICS_ID, 20,
					DiceApplication.getInstance());
			tracker.setAnonymizeIp(true);
			tracker.setSampleRate(100);
		}
		// Reapplying the flag on every call means a session is restarted each time the tracker is
		// fetched while tracking is on.
		if (!isTrackerEnabled())
			tracker.stopSession();
		else
			tracker.startNewSession(ANALITICS_ID, 20,
					DiceApplication.getInstance());

		return tracker;
	}

	public static void enableTracker(boolean enable) {
		DiceApplication.getInstance().getPreferences().edit()
				.putBoolean(GOOGLE_TRACKING, enable).commit();
		if (enable)
			tracker.startNewSession(ANALITICS_ID, 20,
					DiceApplication.getInstance());
		else
			tracker.stopSession();
	}

	public static boolean isTrackerEnabled() {
		return DiceApplication.getInstance().getPreferences()
				.getBoolean(GOOGLE_TRACKING, false);
	}

	public static void onDistroyTracker() {
		// Send pending data and stop the tracker.
		tracker.dispatch();
		tracker.stopSession();
	}
}
