/*
 * Tests the store list reached from the home grid: nearest-first order with distances, the row
 * that opens the detail, and the county filter and rating sort offered in the filter bar's popups.
 * openStoreList waits until home has saved both location and store info, taps grid cell 2 and
 * destroys home before building the list from the started Intent; the detail and map test classes
 * call it as their entry point. rows renders every adapter position instead of reading the visible
 * children, so rows off screen are included.
 */
package com.garrozo.round_trip.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.home.HomeActivity;
import com.garrozo.round_trip.home.entity.StoreEntity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RoundTripTestRunner.class)
public class StoreListActivityTest {

	/** As a user: the home tab locates the phone and loads the areas, then 换轮胎 opens the store list. */
	static StoreListActivity openStoreList() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Wait.until(() -> SharedPreferencesUtil.getLocationInfo(home.get()) != null
				&& SharedPreferencesUtil.getStoreInfo(home.get()) != null);
		AdapterView<?> grid = (AdapterView<?>) home.get().findViewById(R.id.home_gridview);
		// Cell 2 is the 换轮胎 service, as the title check in the first test confirms.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Home is torn down before the list is built, so only the list activity remains running.
		home.pause().stop().destroy();
		StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
		Wait.until(() -> ((ListView) list.findViewById(R.id.store_list)).getCount() > 0);
		return list;
	}

	/** What a row shows, for each row of the list. */
	static List<String> rows(Activity a, int id) {
		ListView list = (ListView) a.findViewById(R.id.store_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView asks the adapter for a view of each position whether or not that
			// row is on screen.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Opens a popup of the filter bar, taps the option with that name and answers the count it showed. */
	private static String choose(Activity a, int bar, String name) {
		a.findViewById(bar).performClick();
		// The popup is read right after the bar click, with no wait.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pop_list);
		for (int i = 0; i < options.getCount(); i++) {
			View option = options.getAdapter().getView(i, null, options);
			if (name.equals(((TextView) option.findViewById(R.id.pop_name)).getText().toString())) {
				options.performItemClick(option, i, i);
				// The count is read from the same option view that was clicked; an option without
				// a count gives an empty string.
				return ((TextView) option.findViewById(R.id.pop_count)).getText().toString();
			}
		}
		// A name that matches no option fails the test.
		throw new AssertionError("no option " + name);
	}

	@Test
	public void nearestFirstWithDistanceAndRowOpensDetail() throws Exception {
		StoreListActivity a = openStoreList();
		assertEquals("换轮胎", ((TextView) a.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals("[观音桥店, 解放碑店, 南坪店]", rows(a, R.id.store_name).toString());
		// Distances are shown to two decimals in km and rise down the list.
		assertEquals("[2.46km, 2.58km, 3.98km]", rows(a, R.id.store_juli).toString());
		ListView list = (ListView) a.findViewById(R.id.store_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("解放碑店", ((StoreEntity) detail.getSerializableExtra("entity")).getName());
	}

	@Test
	public void countyFilterAndRatingSort() throws Exception {
		StoreListActivity a = openStoreList();
		// 江北区 shows (1) and leaves only 观音桥店. 沙坪坝区 shows an empty count and no rows, so the
		// no-data layout replaces the list. 全部地区 shows (3) and brings the list back.
		assertEquals("(1)", choose(a, R.id.store_left_txt, "江北区"));
		Wait.until(() -> rows(a, R.id.store_name).toString().equals("[观音桥店]"));
		assertEquals("江北区", ((TextView) a.findViewById(R.id.store_left_txt)).getText().toString());
		assertEquals("", choose(a, R.id.store_left_txt, "沙坪坝区"));
		Wait.until(() -> a.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.store_list).getVisibility());
		assertEquals("(3)", choose(a, R.id.store_left_txt, "全部地区"));
		Wait.until(() -> a.findViewById(R.id.store_list).getVisibility() == View.VISIBLE);
		// The chosen sort replaces the right bar's label and reorders all three stores.
		choose(a, R.id.store_right_txt, "评价度高低");
		assertEquals("评价度高低", ((TextView) a.findViewById(R.id.store_right_txt)).getText().toString());
		Wait.until(() -> rows(a, R.id.store_name).toString().equals("[南坪店, 观音桥店, 解放碑店]"));
	}
}
