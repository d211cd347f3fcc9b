/*
 * Logs a user in, opens the find screen, and checks three things: its grid of two ad types, the
 * running-activity header and the countdown in that header. It then checks that tapping a grid
 * cell or the header image starts the matching screen. Each started Intent is kept on the
 * activity's Robolectric shadow, so each getNextStartedActivity call reads the screen that the
 * click just before it started.
 */
package com.garrozo.round_trip.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.find.activity.GrabPraiseActivity;
import com.garrozo.round_trip.find.activity.LimitedPraiseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RoundTripTestRunner.class)
public class FindActivityTest {

	@Test
	public void showsAdTypesAndRunningActivityAndOpensThem() throws Exception {
		UserInfo user = Session.login("13820000001", "123456");
		FindActivity a = Robolectric.buildActivity(FindActivity.class).setup().get();
		// The null check keeps the cast from running before the grid exists. The wait covers both
		// the two grid entries and the visible header, so nothing below reads a half-loaded
		// screen.
		Wait.until(() -> a.findViewById(R.id.find_list) != null
				&& ((GridView) a.findViewById(R.id.find_list)).getCount() == 2
				&& a.findViewById(R.id.find_head_start_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.find_head_img).getVisibility());
		assertEquals("距结束", ((TextView) a.findViewById(R.id.time_txt)).getText().toString());
		assertEquals("23", ((TextView) a.findViewById(R.id.time_hour)).getText().toString());

		GridView grid = (GridView) a.findViewById(R.id.find_list);
		// Position 1 is the second ad type; the extras checked next tie that cell to itemId "2",
		// its name and the logged-in user's id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent grab = shadowOf(a).getNextStartedActivity();
		assertEquals(GrabPraiseActivity.class.getName(), grab.getComponent().getClassName());
		assertEquals("2", grab.getStringExtra("itemId"));
		assertEquals("保养优惠", grab.getStringExtra("name"));
		assertEquals(user.getId(), grab.getStringExtra("userId"));

		a.findViewById(R.id.find_head_img).performClick();
		assertEquals(LimitedPraiseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
