/*
 * Robolectric tests of the referral lists ("fans") against the shared backend server. Accounts are
 * registered with referrers to build levels; for example, 51 refers 52 and 53, and 52 refers 54,
 * so 51 has two at level A and one at level B. The first test checks those counts in the personal
 * center, the level lists, and the walker table with its date search. The second checks that the
 * list pages by ten and keeps its rows when loading the next page fails. fans opens a list screen,
 * stores its ListView in the list field for later clicks, and returns the wrapped adapter.
 */
package com.garrozo.round_trip.mine;

import static com.garrozo.round_trip.mine.Steps.next;
import static com.garrozo.round_trip.mine.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.activity.FansDetialsActivity;
import com.garrozo.round_trip.mine.activity.WheelWalkerActivity;
import com.garrozo.round_trip.mine.adapter.FansDetailAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class FansTest {

	@Test
	public void referredAccountsShowByLevelInTheCenterTheListsAndTheDateRange() throws Exception {
		BackendServer server = BackendServer.shared();
		Session.register("13830000051", "");
		Session.register("13830000052", "13830000051");
		Session.register("13830000053", "13830000051");
		Session.register("13830000054", "13830000052");
		synchronized (server) {
			// Marks 53 as a member for one more day, so it is the one qualified fan at level A.
			server.accounts.byPhone("13830000053").vipUntil = System.currentTimeMillis() + 86400000L;
		}
		Session.login("13830000051", "123456");
		Activity center = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		Wait.until(() -> "2人".equals(text(center, R.id.wheel_one)));
		assertEquals("1人", text(center, R.id.wheel_two));
		center.findViewById(R.id.mine_A_layout).performClick();
		// Rows come newest registration first: 53 before 52.
		FansDetailAdapter a = fans(next(), 2);
		assertEquals("13830000053 会员 已发展的轮行者：0人", row(a, 0));
		assertEquals("13830000052 非会员 已发展的轮行者：1人", row(a, 1));
		center.findViewById(R.id.mine_B_layout).performClick();
		assertEquals("13830000054 非会员 已发展的轮行者：0人", row(fans(next(), 1), 0));

		// 我的轮行者：各档人数、合格(会员)人数、获得的轱币，可按日期查
		Activity walker = Robolectric.buildActivity(WheelWalkerActivity.class).setup().get();
		ListView table = (ListView) walker.findViewById(R.id.wheel_list);
		// Four rows: a header at index 0, then levels A, B and C at 1 to 3.
		Wait.until(() -> table.getAdapter().getCount() == 4);
		// the registrations credited their referrers: 2.0 for each fan of level A, 1.0 of level B
		assertEquals("2个 5.0", text(walker, R.id.wheel_count_txt) + " " + text(walker, R.id.wheel_get_gold));
		// Each row is count, qualified (member) count, coins: level A is 2 fans, 1 member, 2 × 2.0
		// = 4.0.
		assertEquals("2 1 4.0|1 0 1.0|0 0 0.0", line(table, 1) + "|" + line(table, 2) + "|" + line(table, 3));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date()), tomorrow = day.format(new Date(System.currentTimeMillis() + 86400000L));
		// Tomorrow as start and today as end is refused on the screen with a toast before any
		// request.
		search(walker, tomorrow, today);
		assertEquals("结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());
		// A range with no registrations in it zeroes the table and the coin total.
		search(walker, "2015-09-01", "2015-09-30");
		Wait.until(() -> "0 0 0.0".equals(line(table, 1)));
		assertEquals("0.0", text(walker, R.id.wheel_get_gold));
		search(walker, today, tomorrow);
		Wait.until(() -> "2 1 4.0".equals(line(table, 1)));
		// 点人数看各档全部的轮行者
		walker.findViewById(R.id.wheel_layout).performClick();
		// The full list holds all three levels' fans: 2 + 1 + 0 = 3.
		fans(next(), 3);
	}

	@Test
	public void fansListPagesByTen() throws Exception {
		Session.register("13830000060", "");
		// Eleven fans, 61 to 71, so the first page holds ten and the eleventh needs a second page.
		for (int i = 61; i <= 71; i++) {
			Session.register("138300000" + i, "13830000060");
		}
		Session.login("13830000060", "123456");
		FansDetailAdapter a = fans(new Intent().putExtra("level", 1).putExtra("id",
				String.valueOf(BackendServer.shared().accounts.byPhone("13830000060").id)), 10);
		// Newest first, so 71 leads the first page and 61 is left for the next.
		assertEquals("13830000071 非会员 已发展的轮行者：0人", row(a, 0));
		// 断网时加载下一页失败：已有的行还在
		Session.online(false);
		// list.getAdapter() is the header/footer wrapper, so its last view is the footer row that
		// loads more.
		ListAdapter all = list.getAdapter();
		all.getView(all.getCount() - 1, null, list).performClick();
		Wait.until(() -> true);
		// The failed load leaves the list visible with its rows in place.
		assertEquals(View.VISIBLE, list.getVisibility());
		// 联网后再点底部加载下一页
		Session.online(true);
		all.getView(all.getCount() - 1, null, list).performClick();
		Wait.until(() -> a.getCount() == 11);
		assertEquals("13830000061 非会员 已发展的轮行者：0人", row(a, 10));
	}

	/**
	 * Set by fans for the most recently opened list, so the paging test can reach that list's
	 * footer.
	 */
	private ListView list;

	/** 打开粉丝列表，等它显示 count 行 */
	private FansDetailAdapter fans(Intent intent, int count) throws Exception {
		Activity screen = Robolectric.buildActivity(FansDetialsActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), FansDetialsActivity.class)).setup().get();
		list = (ListView) screen.findViewById(R.id.vip_list);
		// The ListView wraps the adapter in a HeaderViewListAdapter because it has header or
		// footer views; the test unwraps it to count only fan rows.
		FansDetailAdapter fans = (FansDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Wait.until(() -> fans.getCount() == count);
		return fans;
	}

	private static String row(FansDetailAdapter a, int i) {
		View v = a.getView(i, null, null);
		// The VIP image's source drawable id tells member from non-member.
		int vip = shadowOf(((ImageView) v.findViewById(R.id.fans_vip_img)).getDrawable()).getCreatedFromResId();
		return text(v, R.id.fans_phone) + (vip == R.drawable.icon_shi_vip ? " 会员 " : " 非会员 ") + text(v, R.id.fans_count);
	}

	/**
	 * Joins the three text cells of table row i with spaces.
	 */
	private static String line(ListView table, int i) {
		View v = table.getAdapter().getView(i, null, table);
		return text(v, R.id.wheel_item_1) + " " + text(v, R.id.wheel_item_2) + " " + text(v, R.id.wheel_item_3);
	}

	/**
	 * Sets both dates and taps search; results arrive later, so callers wait on the table.
	 */
	private static void search(Activity walker, String start, String end) {
		((EditText) walker.findViewById(R.id.wheel_start_time)).setText(start);
		((EditText) walker.findViewById(R.id.wheel_end_time)).setText(end);
		walker.findViewById(R.id.wheel_search_btn).performClick();
	}
}
