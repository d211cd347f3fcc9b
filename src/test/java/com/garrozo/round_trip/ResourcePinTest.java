/*
 * Runs under RoundTripTestRunner and checks that each id in every nested R class resolves to a
 * resource entry named the same as its field. Ids the resources do not define are skipped. More
 * than ten matches are required, so a run that finds almost nothing cannot pass.
 */
package com.garrozo.round_trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RoundTripTestRunner.class)
public class ResourcePinTest {

	/** Every resource that res/ defines sits at the id that the committed R.java gives it. */
	@Test
	public void everyDefinedResourceResolvesToItsOwnName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					// NotFoundException means the id is not defined in the loaded resources, so it
					// is skipped rather than failed.
					name = res.getResourceEntryName(field.getInt(null));
				} catch (Resources.NotFoundException notDefined) {
					continue;
				}
				// The failure message names the R type and the id in hex.
				assertEquals(type.getSimpleName() + " " + Integer.toHexString(field.getInt(null)), field.getName(), name);
				found++;
			}
		}
		assertTrue(found > 10);
	}
}
