/*
 * Checks the store detail screen reached from the store list: name, hours, address, rating, the
 * staff and picture strips and the last campaign, then the picture pager, the phone call and the
 * map-app prompt. openDetail reuses StoreListActivityTest.openStoreList, clicks a row and builds
 * the detail from the Intent that row started, so the row index picks the store. A second test
 * opens a store with no staff, pictures or campaign and expects each of those views hidden.
 */
package com.garrozo.round_trip.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RoundTripTestRunner.class)
public class StoreDetailActivityTest {

	/** Opens the detail of the store in that row of the list. */
	private static StoreDetailActivity openDetail(int row) throws Exception {
		StoreListActivity list = StoreListActivityTest.openStoreList();
		ListView stores = (ListView) list.findViewById(R.id.store_list);
		// The list is in nearest-first order, so row 1 is 解放碑店 and row 2 is 南坪店.
		stores.performItemClick(stores.getChildAt(row), row, row);
		return Robolectric.buildActivity(StoreDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheStoreAndItsPicturesCallAndNavigation() throws Exception {
		StoreDetailActivity a = openDetail(1);
		AdapterView<?> pics = (AdapterView<?>) a.findViewById(R.id.store_pic_hlist);
		AdapterView<?> staff = (AdapterView<?>) a.findViewById(R.id.store_emp_hlist);
		// The strips and campaign text fill in after setup; waiting for two children in each strip
		// and for non-empty campaign text ensures all three are bound.
		Wait.until(() -> pics.getChildCount() == 2 && staff.getChildCount() == 2 && text(a.getWindow().getDecorView(), R.id.store_activity).length() > 0);
		assertEquals("解放碑店", text(a.getWindow().getDecorView(), R.id.store_name));
		assertEquals("营业时间：08:30 - 18:00", text(a.getWindow().getDecorView(), R.id.store_time));
		assertEquals("地址：民族路88号", text(a.getWindow().getDecorView(), R.id.store_addr));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.store_rating)).getRating(), 0.01f);
		// The staff name and position sit in separate views and are compared joined.
		assertEquals("张强店长", text(staff.getChildAt(0), R.id.ima_name) + text(staff.getChildAt(0), R.id.ima_zw));
		// The first picture hides its ima_layout.
		assertEquals(View.GONE, pics.getChildAt(0).findViewById(R.id.ima_layout).getVisibility());
		// 最后一个活动
		assertEquals("四轮定位免费检测", text(a.getWindow().getDecorView(), R.id.store_activity));

		// Clicking the second of two pictures must open the pager at item 1; clicking a page
		// finishes the pager.
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		ImageViewPagerActivity pager = Robolectric.buildActivity(ImageViewPagerActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewpager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		vp.getChildAt(0).performClick();
		assertTrue(pager.isFinishing());

		a.findViewById(R.id.store_phone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02363000001", call.getDataString());

		// 没有地图app时提示安装
		a.findViewById(R.id.top_map2_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		// Confirming dismisses the dialog and starts the market page of the map app.
		dialog.findViewById(R.id.text_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void storeWithoutStaffPicturesOrCampaignHidesThem() throws Exception {
		StoreDetailActivity a = openDetail(2);
		// Each hidden view is waited on, since the detail data arrives after setup.
		Wait.until(() -> a.findViewById(R.id.store_activity).getVisibility() == View.GONE
				&& a.findViewById(R.id.store_pic_hlist).getVisibility() == View.GONE);
		assertEquals("南坪店", text(a.getWindow().getDecorView(), R.id.store_name));
		assertEquals(View.GONE, a.findViewById(R.id.store_emp_hlist).getVisibility());
	}
}
