/*
 * Robolectric tests of the message list against the shared backend server. A fresh account has one
 * unread welcome message, which shows as a red dot in the personal center and a black title in the
 * list. Opening it shows the detail, and after the list and center resume, the title turns grey
 * and the dot disappears. The second test feeds the list a reply with empty results and checks for
 * the no-data view.
 */
package com.garrozo.round_trip.mine;

import static com.garrozo.round_trip.mine.Steps.next;
import static com.garrozo.round_trip.mine.Steps.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.activity.MyMessageActivity;
import com.garrozo.round_trip.mine.activity.MyMessageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RoundTripTestRunner.class)
public class MyMessageActivityTest {

	@Test
	public void openingTheWelcomeMessageShowsItMarksItReadAndTheDotGoes() throws Exception {
		Session.register("13830000041", "");
		Session.login("13830000041", "123456");
		ActivityController<MineCenterActivity> center = Robolectric.buildActivity(MineCenterActivity.class).setup();
		View dot = center.get().findViewById(R.id.top_red_dot);
		// A new registration leaves an unread welcome message, so the dot appears once the center
		// loads.
		Wait.until(() -> dot.getVisibility() == View.VISIBLE);
		center.get().findViewById(R.id.top_message_btn).performClick();
		// The message screen is started from the intent the center queued, so it gets the center's
		// extras.
		ActivityController<MyMessageActivity> messages = Robolectric.buildActivity(MyMessageActivity.class, next()).setup();
		ListView list = (ListView) messages.get().findViewById(R.id.vip_list);
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("欢迎加入", row(list).getText().toString());
		// Unread titles are drawn opaque black.
		assertEquals(0xff000000, row(list).getCurrentTextColor());

		list.performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, next()).setup().get();
		Wait.until(() -> text(detail, R.id.message_content_txt).startsWith("欢迎注册"));
		// The detail's title is the message title and its time is today's date.
		assertEquals("欢迎加入 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(detail, R.id.top_title_text) + " " + text(detail, R.id.message_time_txt));

		// 回到列表重新加载：已读的变灰；个人中心的红点消失
		messages.pause().resume();
		// pause then resume makes the list reload from the server, which now reports the message
		// as read and greys it.
		Wait.until(() -> row(list).getCurrentTextColor() == 0xff999999);
		center.pause().resume();
		// Resuming the center reloads its unread state, so the dot hides with GONE.
		Wait.until(() -> dot.getVisibility() == View.GONE);
	}

	@Test
	public void replyWithoutMessagesShowsNoData() throws Exception {
		Session.register("13830000042", "");
		String id = Session.login("13830000042", "123456").getId();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class).putExtra("id", id)).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.vip_list);
		// The normal load finishes first, so the empty reply below replaces a list that had a row.
		Wait.until(() -> list.getAdapter().getCount() == 1);
		// A reply whose Results object is empty leads the screen to show its no-data layout.
		Wait.reply(messages, 0, "{\"Results\":{}}");
		assertEquals(View.VISIBLE, messages.findViewById(R.id.no_data_layout).getVisibility());
	}

	/**
	 * Returns the title view of the first message row.
	 */
	private static TextView row(ListView list) {
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_title_txt);
	}
}
