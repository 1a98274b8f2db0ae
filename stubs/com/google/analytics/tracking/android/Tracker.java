/*
 * Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics SDK v3),
 * an analytics service: a plain stand-in that sends nothing and keeps nothing.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void set(String key, String value) {
	}

	public void send(Map<String, String> params) {
	}
}
