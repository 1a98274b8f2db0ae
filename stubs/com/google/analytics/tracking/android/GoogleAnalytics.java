/*
 * Stand-in for com.google.analytics.tracking.android.GoogleAnalytics (Google Analytics SDK v3),
 * an analytics service: a plain stand-in that sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/**
	 * Returns a new Tracker on each call; the SDK reuses one Tracker per tracking id.
	 */
	public Tracker getTracker(String trackingId) {
		return new Tracker();
	}
}
