package com.garrozo.round_trip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;

/** Lets the app's worker threads and the main looper run until a condition holds. */
public class Wait {
	/** Hands a screen's handler a reply, as its network callback does. */
	public static void reply(Object screen, int what, String json) throws Exception {
		Field field = screen.getClass().getDeclaredField("handler");
		field.setAccessible(true);
		((Handler) field.get(screen)).obtainMessage(what, json).sendToTarget();
		until(() -> true);
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
