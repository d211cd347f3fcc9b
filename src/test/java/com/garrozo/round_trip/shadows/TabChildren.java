package com.garrozo.round_trip.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a TabActivity's tab screens in a phone's order: each tab's Activity is built once by
 * Robolectric and is resumed while its tab is shown and the TabActivity is resumed (a tab screen
 * started while the TabActivity is being created waits for the TabActivity's resume); the one
 * left behind is paused.
 */
@Implements(LocalActivityManager.class)
public class TabChildren {
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;
	private boolean parentResumed, currentResumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws Exception {
		ActivityController<? extends Activity> child = children.get(id);
		if (child != current) {
			pauseCurrent();
		}
		if (child == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			child = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
			children.put(id, child);
		}
		current = child;
		if (parentResumed) {
			dispatchResume();
		}
		return child.get().getWindow();
	}

	@Implementation
	protected void dispatchResume() {
		parentResumed = true;
		if (current != null && !currentResumed) {
			current.resume();
			currentResumed = true;
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		parentResumed = false;
		pauseCurrent();
	}

	private void pauseCurrent() {
		if (current != null && currentResumed) {
			current.pause();
			currentResumed = false;
		}
	}

	/** The TabActivity is destroyed: so are its tabs' screens. */
	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		pauseCurrent();
		for (ActivityController<? extends Activity> child : children.values()) {
			child.stop().destroy();
		}
		children.clear();
		current = null;
	}
}
