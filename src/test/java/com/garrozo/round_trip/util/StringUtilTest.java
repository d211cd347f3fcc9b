/*
 * Checks StringUtil helpers the screens rely on: phone and e-mail checks, date-text conversion,
 * double subtraction and the fast double-click guard.
 */
package com.garrozo.round_trip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrozo.round_trip.RoundTripTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(RoundTripTestRunner.class)
public class StringUtilTest {

	@Test
	public void checksThatScreensRelyOn() {
		assertTrue(StringUtil.isMobile("13812345678"));
		assertFalse(StringUtil.isMobile("1381234567"));
		assertFalse(StringUtil.isMobile("23812345678"));
		assertTrue(StringUtil.isEmail("wang@example.com"));
		assertFalse(StringUtil.isEmail("wang@example"));
		assertEquals("2026-03", StringUtil.replaceChar("2026年03月"));
		// A delta of 0 requires subDouble to return exactly 70.0.
		assertEquals(70.0, StringUtil.subDouble(100.1, 30.1), 0);
	}

	@Test
	public void secondClickAtOnceIsIgnored() throws Exception {
		// The 600 ms sleep moves any earlier recorded click out of the window, so the first call
		// passes and the immediate second call is refused.
		Thread.sleep(600);
		assertTrue(StringUtil.isNotFastDoubleClick());
		assertFalse(StringUtil.isNotFastDoubleClick());
	}
}
