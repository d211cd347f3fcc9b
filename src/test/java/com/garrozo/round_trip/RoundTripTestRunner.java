package com.garrozo.round_trip;

import com.garrozo.round_trip.util.ConstsUtil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import backend.BackendServer;

/**
 * Starts the replacement backend before any app class loads (Urls reads backend.url once),
 * and keeps org.apache.http (httpclient 4.5, not android-all's old copy) and the server's own
 * classes with their Gson out of Robolectric's sandbox, so tests and app share one server.
 */
public class RoundTripTestRunner extends RobolectricTestRunner {
	static {
		try {
			BackendServer.shared();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public RoundTripTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** Each test starts the app as a new process would: on the home tab. */
	public static class FreshStart extends DefaultTestLifecycle {
		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			ConstsUtil.mainType = 0;
		}
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return FreshStart.class;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("backend.")
				.doNotAcquirePackage("com.google.gson.")
				.build();
	}
}
