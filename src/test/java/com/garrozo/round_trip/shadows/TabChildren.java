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
 * Runs a TabActivity's tab screens: each tab's Activity is built once by Robolectric and
 * resumed whenever its tab is shown again, the one left behind is paused.
 */
@Implements(LocalActivityManager.class)
public class TabChildren {
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws Exception {
		ActivityController<? extends Activity> child = children.get(id);
		if (child != current && current != null) {
			current.pause();
		}
		if (child == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
			children.put(id, child);
		} else if (child != current) {
			child.resume();
		}
		current = child;
		return child.get().getWindow();
	}

	/** The TabActivity is destroyed: so are its tabs' screens. */
	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			if (child == current) {
				child.pause();
			}
			child.stop().destroy();
		}
		children.clear();
		current = null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}
}
