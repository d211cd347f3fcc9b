/*
 * Exercises the limited-time grab flow: a list of three activities, their detail screens, one
 * successful grab, one refused duplicate, the ledger credit and the list of who grabbed. Each
 * helper starts or clicks a screen and waits for a sign that its data arrived (the image tag, a
 * new dialog with a title, three rows) before returning. The detail Intent is taken from the
 * list's shadow after a row click and reused to open several detail screens, so all of them show
 * the same activity. A third test feeds replies whose Results has no arrays and expects the
 * no-data layout on both list screens.
 */
package com.garrozo.round_trip.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Ledger;

@RunWith(RoundTripTestRunner.class)
public class LimitedPraiseActivityTest {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** opens the detail of the running activity the way the list does */
	private static LimitedPraiseDetailActivity openDetail(Intent intent) throws Exception {
		LimitedPraiseDetailActivity d = Robolectric.buildActivity(LimitedPraiseDetailActivity.class, intent).setup().get();
		// The de_img tag serves as the sign that the detail data has been bound; the visibility
		// checks made on the returned screen rely on it.
		Wait.until(() -> d.findViewById(R.id.de_img).getTag() != null);
		return d;
	}

	private static Dialog grab(LimitedPraiseDetailActivity d) throws Exception {
		// The latest dialog is captured before the click, so the wait can tell the grab's dialog
		// apart from an older one. The wait also holds until that dialog has a dialog_title view.
		Dialog before = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.de_qiang).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** the list's rows once loaded */
	private static LinearLayout rows(LimitedPraiseActivity list) throws Exception {
		// The null check guards the cast before the layout exists; exactly three children are
		// expected, matching the row indexes 0 to 2 the tests use.
		Wait.until(() -> list.findViewById(R.id.limit_layout) != null
				&& ((LinearLayout) list.findViewById(R.id.limit_layout)).getChildCount() == 3);
		return (LinearLayout) list.findViewById(R.id.limit_layout);
	}

	@Test
	public void listsActivitiesGrabsOnceAndShowsWhoGrabbed() throws Exception {
		UserInfo user = Session.login("13820000003", "123456");
		LimitedPraiseActivity list = Robolectric.buildActivity(LimitedPraiseActivity.class).setup().get();
		LinearLayout rows = rows(list);
		// newest first: to come with its countdown, running, ended
		View upcoming = rows.getChildAt(0);
		// Row 0 shows its countdown layout with hour "01"; row 1 shows the start image and hides
		// the countdown layout; row 2 shows the end image.
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.limit_layout).getVisibility());
		assertEquals("01", text(upcoming, R.id.time_hour));
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.limit_start_img).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.limit_layout).getVisibility());
		assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.limit_end_img).getVisibility());

		// Clicking the running row starts the detail; its Intent is kept and reused for every
		// detail screen opened below.
		rows.getChildAt(1).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		LimitedPraiseDetailActivity d = openDetail(intent);
		// a second screen of the same activity, opened before the grab
		LimitedPraiseDetailActivity stale = openDetail(intent);
		// Before any grab the running detail shows de_end_layout, which holds the grab button that
		// de_qiang belongs to.
		assertEquals(View.VISIBLE, d.findViewById(R.id.de_end_layout).getVisibility());

		Dialog ok = grab(d);
		assertEquals("2.0", text(ok.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("恭喜您,获得2.0轱币,已放入我的轱币", text(ok.getWindow().getDecorView(), R.id.dialog_content));
		// The stale screen was opened before the grab, so it still offers the button. Its grab on
		// the same activity is refused with title 0.00 and the already-grabbed message.
		Dialog refused = grab(stale);
		assertEquals("0.00", text(refused.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("您已经抢过了，请等待下次活动", text(refused.getWindow().getDecorView(), R.id.dialog_content));
		// Sums this user's entries with revenueType 8; only the first grab is credited, so the
		// total is 2.0 and not 4.0.
		double grabbed = 0;
		for (Ledger.Entry e : BackendServer.shared().ledger.entries) {
			if (e.customerId == Integer.parseInt(user.getId()) && e.revenueType == 8) {
				grabbed += e.money;
			}
		}
		assertEquals(2.0, grabbed, 1e-9);

		// opened again: no grab button, only 详情
		LimitedPraiseDetailActivity again = openDetail(intent);
		assertEquals(View.GONE, again.findViewById(R.id.de_end_layout).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.top_right_text).getVisibility());
		again.findViewById(R.id.top_right_text).performClick();
		Intent details = shadowOf(again).getNextStartedActivity();
		// The 详情 action passes grabId 1; the grabber list is then built directly from that Intent.
		assertEquals(1, details.getIntExtra("grabId", 0));
		LimitedPraiseDetailListActivity grabbers = Robolectric.buildActivity(LimitedPraiseDetailListActivity.class, details).setup().get();
		ListView listView = (ListView) grabbers.findViewById(R.id.det_list);
		Wait.until(() -> listView.getAdapter().getCount() > 0);
		String row = text(listView.getAdapter().getView(0, null, listView), R.id.limited_item);
		// The row is a hh:mm:ss clock time, three spaces, the phone number and the amount; the
		// regex accepts any clock time, so only the rest of the row is fixed.
		assertTrue(row, row.matches("\\d\\d:\\d\\d:\\d\\d   13820000003抢赞获得了2.0轱币!"));
	}

	@Test
	public void upcomingCountsDownAndEndedOffersOnlyDetails() throws Exception {
		Session.login("13820000004", "123456");
		LimitedPraiseActivity list = Robolectric.buildActivity(LimitedPraiseActivity.class).setup().get();
		LinearLayout rows = rows(list);
		rows.getChildAt(0).performClick();
		LimitedPraiseDetailActivity upcoming = openDetail(shadowOf(list).getNextStartedActivity());
		// The upcoming detail shows its countdown and hides both the grab layout and 详情. The ended
		// detail further down hides both layouts and offers only 详情.
		assertEquals(View.VISIBLE, upcoming.findViewById(R.id.de_start_layout).getVisibility());
		// The hour view is read from the decor view, since it sits inside the countdown layout of
		// the window.
		assertEquals("01", text(upcoming.getWindow().getDecorView(), R.id.time_hour));
		assertEquals(View.GONE, upcoming.findViewById(R.id.de_end_layout).getVisibility());
		assertEquals(View.GONE, upcoming.findViewById(R.id.top_right_text).getVisibility());

		rows.getChildAt(2).performClick();
		LimitedPraiseDetailActivity ended = openDetail(shadowOf(list).getNextStartedActivity());
		assertEquals(View.GONE, ended.findViewById(R.id.de_start_layout).getVisibility());
		assertEquals(View.GONE, ended.findViewById(R.id.de_end_layout).getVisibility());
		assertEquals(View.VISIBLE, ended.findViewById(R.id.top_right_text).getVisibility());
	}

	/** Replies whose Results hold no array of activities or of grabs show the no-data layout. */
	@Test
	public void repliesWithoutTheirArraysShowNoData() throws Exception {
		LimitedPraiseActivity list = Robolectric.buildActivity(LimitedPraiseActivity.class).setup().get();
		// The list is loaded normally first, so the empty reply arrives after real rows;
		// no_data_layout must still end up visible.
		rows(list);
		Wait.reply(list, 0, "{\"Results\":{}}");
		LimitedPraiseDetailListActivity grabbers = Robolectric.buildActivity(LimitedPraiseDetailListActivity.class,
				new Intent().putExtra("grabId", 1)).setup().get();
		Wait.reply(grabbers, 0, "{\"Results\":{}}");
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals(View.VISIBLE, grabbers.findViewById(R.id.no_data_layout).getVisibility());
	}
}
