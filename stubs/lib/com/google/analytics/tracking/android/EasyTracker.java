// Stand-in for Google Analytics v2's EasyTracker (no registry serves it): keeps the context and
// the activities started, and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();
	private Context context;
	private int activities;

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void activityStart(Activity activity) {
		activities++;
	}

	public void activityStop(Activity activity) {
		activities--;
	}
}
