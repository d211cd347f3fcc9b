/*
 * Checks the home screen: the banner pager and the service grid, pull-to-refresh of the list, and
 * replies carrying an empty Results. One HomeActivity is built per test in the field initialisers
 * and torn down in close, so every test starts from a freshly set-up screen and leaves none
 * running. Loading is asynchronous, so each test first waits on the pager adapter or on the store
 * info saved in SharedPreferences before asserting.
 */
package com.garrozo.round_trip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.home.activity.EmergencyActivity;
import com.garrozo.round_trip.home.activity.StoreListActivity;
import com.garrozo.round_trip.mine.entity.ImgEntity;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(RoundTripTestRunner.class)
public class HomeActivityTest {
	/**
	 * setup() takes the activity through create, start and resume; close() takes it back through
	 * pause, stop and destroy.
	 */
	private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
	private final HomeActivity home = controller.get();

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Test
	public void bannersAndGridOpenTheirScreens() throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		Wait.until(() -> pager.getAdapter() != null);
		// seed.json的两张轮播图
		assertEquals(2, pager.getAdapter().getCount());
		// 定位结果已由MyLocationListener保存
		assertEquals("29.558833", SharedPreferencesUtil.getLocationInfo(home).getLat());

		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		// Eight entries: entry 0 opens EmergencyActivity, and each of entries 1 to 7 opens
		// StoreListActivity with that entry's image name as the "name" extra.
		assertEquals(8, grid.getCount());
		assertEquals("救急", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_name)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(EmergencyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		for (int i = 1; i < grid.getCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(StoreListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(((ImgEntity) grid.getItemAtPosition(i)).getImgName(), intent.getStringExtra("name"));
		}
	}

	@Test
	public void pullToRefreshReloads() throws Exception {
		Wait.until(() -> SharedPreferencesUtil.getStoreInfo(home) != null);
		// The saved store info is cleared before the pull, so the closing wait needs it present
		// again together with the idle hint.
		home.getSharedPreferences("store_info", Context.MODE_PRIVATE).edit().clear().commit();
		XListView list = (XListView) home.findViewById(R.id.home_body);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		long t = SystemClock.uptimeMillis();
		// 从服务网格处向下拉
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
		// Moves from y=270 to 950 in 20-pixel steps, 35 events each stamped t+y, then lifts at
		// 950, 700 pixels below the press at 250. The header hint must read 正在加载... right after
		// the lift and return to 下拉刷新 once the reload ends.
		for (int y = 270; y <= 950; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 950, 0));
		assertEquals("正在加载...", hint.getText().toString());
		Wait.until(() -> SharedPreferencesUtil.getStoreInfo(home) != null && "下拉刷新".equals(hint.getText().toString()));
		assertNotNull(SharedPreferencesUtil.getStoreInfo(home).getCityEntities());
	}

	/** Advert and store replies whose Results hold no array keep what the screen has. */
	@Test
	public void repliesWithoutTheirArraysKeepTheBannersAndStores() throws Exception {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Both the banners and the store info must be loaded first, so the empty replies come
		// after real data.
		Wait.until(() -> pager.getAdapter() != null && SharedPreferencesUtil.getStoreInfo(home) != null);
		Wait.reply(home, 0, "{\"Results\":{}}");
		Wait.reply(home, 2, "{\"Results\":{}}");
		// After both empty replies the pager still has its two banners and the store info is still
		// stored.
		assertEquals(2, pager.getAdapter().getCount());
		assertNotNull(SharedPreferencesUtil.getStoreInfo(home));
	}
}
