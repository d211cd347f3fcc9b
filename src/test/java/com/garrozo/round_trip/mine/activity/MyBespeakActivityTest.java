/*
 * Covers the bookings list: seeded bookings are listed newest first, and cancelling one removes it
 * on the server. Cancelling a booking whose time has passed is refused, and a reply with no
 * records shows the no-data layout. open waits for the adapter to hold an exact count and then
 * populates the list's child views, so tests can read and click rows with getChildAt.
 */
package com.garrozo.round_trip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class MyBespeakActivityTest {

	private ListView open(int count) throws Exception {
		ListView list = (ListView) Robolectric.setupActivity(MyBespeakActivity.class).findViewById(R.id.bespeak_list);
		Wait.until(() -> list.getAdapter().getCount() == count);
		// Makes the ListView create its row views, which getChildAt needs.
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void seededBookingsListAndOneIsCancelled() throws Exception {
		BackendServer server = BackendServer.shared();
		int id = Integer.parseInt(Session.login("13840000001", "123456").getId());
		ListView list = open(2);
		View row = list.getChildAt(0);
		// the latest booking comes first: 更换轮胎 at 观音桥店, 72 hours after the server started
		assertEquals("更换轮胎", text(row, R.id.bespeak_name));
		assertEquals("门店：观音桥店", text(row, R.id.bespeak_men));
		assertEquals("车牌：渝B67890", text(row, R.id.bespeak_che));
		// The expected time is the server start plus 72 hours (72 × 3,600,000 ms), with the T of
		// the formatted date-time replaced by a space.
		assertEquals("时间：" + BackendServer.dateTime(server.startTime + 72 * 3600000L).replace("T", " "), text(row, R.id.bespeak_time));
		assertEquals("规格：215/60R17", text(row, R.id.bespeak_specif));

		row.findViewById(R.id.bespeak_cancle_btn).performClick();
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
		// One booking remains on the server, the one with the other plate.
		assertEquals(1, server.more.bookings(id).size());
		assertEquals("渝A12345", server.more.bookings(id).get(0).get("LicensePlateNo"));
	}

	@Test
	public void passedBookingStaysWhenCancelIsRefused() throws Exception {
		BackendServer server = BackendServer.shared();
		UserInfo user = Session.login("13840000030", "123456");
		int id = Integer.parseInt(user.getId());
		// The added booking is one hour in the past, so its cancellation is refused.
		server.more.addBooking(id, "3", 1, "渝C24680", "195/65R15", System.currentTimeMillis() - 3600000L);
		ListView list = open(1);
		list.getChildAt(0).findViewById(R.id.bespeak_cancle_btn).performClick();
		Wait.until(() -> "预约时间已过，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.more.bookings(id).size());
	}

	@Test
	public void replyWithoutRecordsShowsNoData() throws Exception {
		Session.login("13840000001", "123456");
		MyBespeakActivity bespeak = Robolectric.setupActivity(MyBespeakActivity.class);
		ListView list = (ListView) bespeak.findViewById(R.id.bespeak_list);
		// Waits for the real list first, so the reply below replaces records already shown.
		Wait.until(() -> list.getAdapter().getCount() > 0);
		Wait.reply(bespeak, 0, "{\"IsAccess\":true,\"PromptMessage\":\"\",\"Results\":{}}");
		assertEquals(View.VISIBLE, bespeak.findViewById(R.id.no_data_layout).getVisibility());
	}
}
