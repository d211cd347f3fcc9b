/*
 * Checks two plain screens: the emergency screen's title and its phone row, which starts an
 * ACTION_CALL intent to a fixed tel: number, and a notice detail screen opened with an empty
 * Intent.
 */
package com.garrozo.round_trip.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RoundTripTestRunner.class)
public class EmergencyActivityTest {

	@Test
	public void rowDialsTheRescueNumber() {
		EmergencyActivity a = Robolectric.buildActivity(EmergencyActivity.class).setup().get();
		assertEquals("救急", ((TextView) a.findViewById(R.id.top_title_text)).getText().toString());
		a.findViewById(R.id.phone_layout).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void noticeDetailOpensByItsIntent() {
		// Built with no extras, so the notice content is empty text; the back button must finish
		// the screen.
		NoticeDetailActivity a = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
		assertEquals("详情", ((TextView) a.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.notice_content)).getText().toString());
		a.findViewById(R.id.top_back_btn).performClick();
		assertTrue(a.isFinishing());
	}
}
