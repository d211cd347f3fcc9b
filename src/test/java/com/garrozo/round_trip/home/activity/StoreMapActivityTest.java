/*
 * Opens the map from the store list and checks four things. The map has one marker per listed
 * store and shows the first store's info window as its only child. Clicking a marker replaces that
 * window with the clicked store's window. Clicking the window opens the detail screen for that
 * store.
 */
package com.garrozo.round_trip.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.home.entity.StoreEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(RoundTripTestRunner.class)
public class StoreMapActivityTest {

	@Test
	public void markerPerStoreAndInfoWindowOpensDetail() throws Exception {
		StoreListActivity list = StoreListActivityTest.openStoreList();
		list.findViewById(R.id.top_map_btn).performClick();
		StoreMapActivity a = Robolectric.buildActivity(StoreMapActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		MapView map = (MapView) a.findViewById(R.id.bmapView);
		List<Marker> markers = map.getMap().getMarkers();
		assertEquals(3, markers.size());
		// 第一个门店的信息窗先显示
		assertEquals(1, map.getChildCount());
		assertEquals("观音桥店", ((TextView) map.getChildAt(0).findViewById(R.id.win_title)).getText().toString());

		// Marker 2 is the third store in list order, 南坪店; the map still has one child afterwards,
		// so the old window was replaced, not added to.
		markers.get(2).performClick();
		assertEquals(1, map.getChildCount());
		assertEquals("南坪店", ((TextView) map.getChildAt(0).findViewById(R.id.win_title)).getText().toString());
		assertEquals("营业时间：08:00 - 17:30", ((TextView) map.getChildAt(0).findViewById(R.id.win_time)).getText().toString());
		map.getChildAt(0).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("南坪店", ((StoreEntity) detail.getSerializableExtra("entity")).getName());
	}
}
