/*
 * Stand-in for com.google.analytics.tracking.android.MapBuilder (Google Analytics SDK v3):
 * builds the parameter map of a hit, which the Tracker stand-in does not send.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mParams = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	public MapBuilder set(String key, String value) {
		mParams.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mParams);
	}
}
