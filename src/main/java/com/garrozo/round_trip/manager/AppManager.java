/*
 * Holds a single list of started activities so they can be closed by class or all at once. The
 * instance is created lazily on first use without locking, so it should be reached from one
 * thread. Entries stay until finishActivity or finishAllActivity removes them.
 */
package com.garrozo.round_trip.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so removing from activityStack inside the loop cannot break the
		// iteration. Matching uses the exact class, so subclasses are not closed.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// The loop itself removes nothing, and the stack is cleared once the loop has finished.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
