/*
 * Builds one EasyTracker from the application context and hands activity start, stop and event
 * sends to it, so every screen reports through the same tracker.
 */
package com.cylelix.applib.logic;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Map;

/**
 *	Analytics: hands every call on to EasyTracker
 */
public class AppLibTracker {
	
	private static AppLibTracker instance;
	private final EasyTracker tracker;
	
	private AppLibTracker(Context context) {
		tracker = EasyTracker.getInstance(context);
	}
	
	public static synchronized AppLibTracker getInstance(Context context){
		// Only the first call's context is used; later calls get the same instance whatever
		// context they pass.
		if (instance == null)
			instance = new AppLibTracker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}
	
	public void activityStart(Activity activity){
		tracker.activityStart(activity);
	}
	
	public void activityStop(Activity activity){
		tracker.activityStop(activity);
	}
	
	public void send(Map<String, String> params){
		tracker.send(params);
	}
}
