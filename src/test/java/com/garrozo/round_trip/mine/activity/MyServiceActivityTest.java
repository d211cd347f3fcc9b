/*
 * Drives the service-record screens under Robolectric. The list screen is opened for a logged-in
 * customer's id and checked for its rows or its empty state. The two detail screens are built
 * without extras and checked for their tabs and preset fields. open logs in first so the intent
 * carries that customer's id, and shownTab walks the tab container to read the title of the one
 * visible page.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(RoundTripTestRunner.class)
public class MyServiceActivityTest {

	/**
	 * Logs in with the given phone and a fixed password, then puts the returned user id in the
	 * "id" extra. setup() takes the activity through create, start and resume, so its views exist
	 * before the test reads them.
	 */
	private MyServiceActivity open(String phone) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class);
		intent.putExtra("id", Session.login(phone, "123456").getId());
		return Robolectric.buildActivity(MyServiceActivity.class, intent).setup().get();
	}

	@Test
	public void recordsShowTheListAndNoRecordsTheEmptyState() throws Exception {
		MyServiceActivity seeded = open("13840000001");
		ListView list = (ListView) seeded.findViewById(R.id.ser_list);
		// The row count is polled rather than read once, so the check waits for exactly two rows
		// to arrive.
		Wait.until(() -> list.getAdapter().getCount() == 2);
		// newest first
		View row = list.getAdapter().getView(0, null, list);
		// Four TextViews of the first row are joined with single spaces, so one assertion checks
		// the name, state, store and technician together.
		assertEquals("四轮定位 未评价 门店：南坪店 技师：刘师傅", text(row, R.id.service_name) + " " + text(row, R.id.service_state) + " "
				+ text(row, R.id.service_men) + " " + text(row, R.id.service_che));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("更换轮胎 已评价", text(row, R.id.service_name) + " " + text(row, R.id.service_state));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, seeded.findViewById(R.id.no_data_layout).getVisibility());

		// A phone with no records must leave the list hidden and the empty-state layout shown.
		MyServiceActivity none = open("13840000031");
		Wait.until(() -> none.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.ser_list).getVisibility());
	}

	/** The title of the one tab page that shows. */
	private static String shownTab(MyServiceLocationDetailActivity screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.tab_content);
		String shown = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				// A second visible child fails here, so at most one page may show at a time. If
				// none shows, the method returns null.
				assertEquals(null, shown);
				View page = content.getChildAt(i);
				// Follows each first child down to a leaf view. The leaf must be a TextView
				// holding the page title; any other leaf type makes the cast throw.
				while (page instanceof ViewGroup) {
					page = ((ViewGroup) page).getChildAt(0);
				}
				shown = ((TextView) page).getText().toString();
			}
		}
		return shown;
	}

	@Test
	public void detailScreensOpenWithTheirFourTabs() {
		MyServiceLocationDetailActivity location = Robolectric.setupActivity(MyServiceLocationDetailActivity.class);
		assertEquals("前束", shownTab(location));
		location.findViewById(R.id.ser_radio_3).performClick();
		// Idling the main looper runs the work the click posted, so the page check sees the
		// switched tab.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("主销后倾角", shownTab(location));
		location.findViewById(R.id.ser_radio_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("前束", shownTab(location));

		MyServiceReplaceDetailActivity replace = Robolectric.setupActivity(MyServiceReplaceDetailActivity.class);
		assertEquals("详情", ((TextView) replace.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals("服务门店：", ((TextView) replace.findViewById(R.id.ser_men)).getText().toString());
		// The rating bar's preset value must equal 2 exactly, with zero tolerance.
		assertEquals(2f, ((RatingBar) replace.findViewById(R.id.rating_bar2)).getRating(), 0f);
	}
}
