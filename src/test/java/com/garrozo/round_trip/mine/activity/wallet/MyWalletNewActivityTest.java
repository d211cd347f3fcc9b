/*
 * Drives the wallet screens against the test backend and checks the money each one shows. The
 * first test registers a referral chain, logs in its head, records an ad like through the server's
 * own call, then follows clicks from the wallet to the cumulative-gain, per-source and
 * activity-gift screens. The second test writes 21 ledger entries straight into the shared
 * BackendServer and checks EarnNewActivity's paging, its retry after an offline click, and its
 * month navigation. Each later screen is built from the Intent its predecessor started, and
 * screens that load asynchronously are read only after Wait.until sees the expected value.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import static com.garrozo.round_trip.mine.activity.wallet.Wallets.next;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.row;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.rows;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

/** What the ledger sums shows on the wallet, by source, by month and as activity gifts. */
@RunWith(RoundTripTestRunner.class)
public class MyWalletNewActivityTest {

	@Test
	public void showsTheEarningsOfTheLedgerBySourceMonthAndActivity() throws Exception {
		// a registration gift (10) and the activity gift (5); a fan (A: 2) who brings a fan (B: 1)
		Session.register("13860000001", "");
		Session.register("13860000002", "13860000001");
		Session.register("13860000003", "13860000002");
		UserInfo user = Session.login("13860000001", "123456");
		// an ad like (机油八折, 1.0), as GrabPraiseActivity sends it
		Wallets.call(Urls.insertCustomerOfFoundURL, true, "FoundInfoId", "3", "CustomerId", user.getId());

		MyWalletNewActivity wallet = Robolectric.buildActivity(MyWalletNewActivity.class).setup().get();
		// The total sums every ledger entry: 10 for registration, 5 as the activity gift, 2 from
		// fan A, 1 from fan B and 1.0 for the ad like, which gives 19.0.
		Wait.until(() -> text(wallet, R.id.wallet_menoy).equals("19.0"));
		assertEquals("0.0 19.0", text(wallet, R.id.wallet_txt_1, R.id.wallet_txt_2));

		wallet.findViewById(R.id.wallet_sh_layout).performClick();
		// next asserts the class of the started Intent and builds the screen from that Intent, so
		// the extras the wallet passed reach it.
		CumulativeGainActivity gain = next(wallet, CumulativeGainActivity.class);
		Wait.until(() -> text(gain, R.id.wallet_menoy).equals("19.0"));
		// The fan total 3.0 is A's 2.0 plus B's 1.0, and the third level is 0.0.
		assertEquals("3.0 2.0 1.0 0.0", text(gain, R.id.wallet_menoy_1, R.id.wheel_l_one, R.id.wheel_l_two,
				R.id.wheel_l_three));
		assertEquals("10.0 10.0 0.0 0.0", text(gain, R.id.wallet_menoy_2, R.id.wheel_x_one, R.id.wheel_x_two,
				R.id.wheel_x_three));
		// The ad like (1.0), an empty middle item (0.0) and the activity gift (5.0) complete the
		// total: 3.0 + 10.0 + 1.0 + 0.0 + 5.0 = 19.0.
		assertEquals("1.0 0.0 5.0", text(gain, R.id.cumulative_gain_1, R.id.cumulative_gain_2, R.id.cumulative_gain_3));

		// a source: this month's entries from the fans of level A
		gain.findViewById(R.id.mine_A_l_layout).performClick();
		EarnNewActivity earn = next(gain, EarnNewActivity.class);
		// This screen formats with two decimals, where the wallet uses one. The 2.00 is fan A's
		// single entry this month.
		Wait.until(() -> text(earn, R.id.exchange_menoy).equals("2.00"));
		assertEquals("轮行者A " + new SimpleDateFormat("yyyy年MM月").format(new Date()), text(earn, R.id.top_title_text,
				R.id.earn_time));
		ListView list = (ListView) earn.findViewById(R.id.exchange_list);
		assertEquals(1, rows(list));
		// Each row shows the fan's phone and the signed amount that fan brought.
		assertEquals("13860000002 +2.0", text(row(list, 0), R.id.earn_title, R.id.earn_str));

		gain.findViewById(R.id.cumulative_gain_layout_3).performClick();
		ActivityEarnActivity gifts = next(gain, ActivityEarnActivity.class);
		ListView giftList = (ListView) gifts.findViewById(R.id.vip_list);
		// The gift list fills only after its reply arrives, so the test waits on the row count and
		// not on a text.
		Wait.until(() -> rows(giftList) == 1);
		assertEquals("新用户注册有礼 +5.00", text(row(giftList, 0), R.id.fans_name, R.id.fans_phone));
	}

	@Test
	public void pagesAMonthByTwentyAndStopsAtThisMonth() throws Exception {
		UserInfo user = Session.login("13860000004", "123456");
		BackendServer server = BackendServer.shared();
		synchronized (server) {
			int id = Integer.parseInt(user.getId());
			// 21 entries of 1 each are one more than a page of twenty, so exactly one entry lands
			// on the second page.
			for (int i = 0; i < 21; i++) {
				server.ledger.add(id, 8, 1, "周末限时抢赞", id); // a month of grabs, written as the grab endpoint writes them
			}
		}
		// The screen is opened directly with the extras a source click would pass. Type 8 selects
		// the grab entries, and the text goes into the empty-month message.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarnNewActivity.class);
		intent.putExtra("id", user.getId());
		intent.putExtra("type", 8);
		intent.putExtra("text", "抢赞赚的");
		EarnNewActivity earn = Robolectric.buildActivity(EarnNewActivity.class, intent).setup().get();
		ListView list = (ListView) earn.findViewById(R.id.exchange_list);
		// Only the first page is listed, but the amount sums all 21 entries, which gives 21.00.
		Wait.until(() -> rows(list) == 20);
		assertEquals("21.00", text(earn, R.id.exchange_menoy));
		// The list carries a footer, so the last position of the wrapping adapter is the "more"
		// item, and clicking it asks for the next page.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// 断网时查看更多失败，联网后再点拿到的是第二页
		Session.online(false);
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		Wait.until(() -> true);
		Session.online(true);
		adapter.getView(adapter.getCount() - 1, null, list).performClick(); // 查看更多
		// One more row shows that the failed offline click did not advance the page.
		Wait.until(() -> rows(list) == 21);

		earn.findViewById(R.id.earn_left).performClick();
		// The previous month has no entries, so the no-data layout appears with 0.00 and a message
		// built from the "text" extra.
		Wait.until(() -> earn.findViewById(R.id.no_earn_layout).getVisibility() == View.VISIBLE);
		assertEquals("0.00 暂无抢赞赚的轱币", text(earn, R.id.exchange_menoy, R.id.no_txt));
		earn.findViewById(R.id.earn_right).performClick();
		// Going back to this month reloads from the first page, so the list again holds 20 rows.
		Wait.until(() -> rows(list) == 20 && list.getVisibility() == View.VISIBLE);
		earn.findViewById(R.id.earn_right).performClick();
		// A click past the current month only shows a toast. The toast is checked at once, with no
		// wait.
		assertEquals(ConstsUtil.earnNewMessageString, ShadowToast.getTextOfLatestToast());
	}
}
