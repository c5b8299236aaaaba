package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old analytics library, which no registry serves; the analytics service is not
 * rebuilt. Hits are kept only while a session is started, and dispatch sends them nowhere, as
 * there is no server.
 */
public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;
	private final List<String> hits = new ArrayList<String>();
	private boolean started;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		started = true;
	}

	public void stopSession() {
		started = false;
	}

	public void setAnonymizeIp(boolean anonymizeIp) {
	}

	public void setSampleRate(int sampleRate) {
	}

	public void trackPageView(String page) {
		hit("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public boolean setCustomVar(int index, String name, String value) {
		return hit("var " + index + " " + name + "=" + value);
	}

	public boolean dispatch() {
		boolean sent = !hits.isEmpty();
		hits.clear();
		return sent;
	}

	private boolean hit(String hit) {
		if (started) {
			hits.add(hit);
		}
		return started;
	}
}
