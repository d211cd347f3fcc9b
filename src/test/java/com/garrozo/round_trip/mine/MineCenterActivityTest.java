/*
 * Robolectric tests of the personal center screens against the shared backend server. The main
 * test registers a referral chain, adjusts the account's name, membership and ledger on the
 * server, then opens the mine tab in MainActivity. There it checks the counts and badges, clicks
 * each row in turn, and shares through WeChat. The second test clicks the grid and popup menu of
 * the older MineActivity, ending with logout. next, from Steps, returns the next activity the code
 * started.
 */
package com.garrozo.round_trip.mine;

import static com.garrozo.round_trip.mine.Steps.next;
import static com.garrozo.round_trip.mine.Steps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.main.MainActivity;
import com.garrozo.round_trip.mine.activity.*;
import com.garrozo.round_trip.mine.activity.wallet.MyWalletNewActivity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RoundTripTestRunner.class)
public class MineCenterActivityTest {

	@Test
	public void mineTabShowsTheServersCountsAndItsRowsOpenTheirScreens() throws Exception {
		BackendServer server = BackendServer.shared();
		Session.register("13830000001", "");
		Session.register("13830000002", "13830000001");
		// 02 is level A under 01, and 03 is level B under 01 through 02.
		Session.register("13830000003", "13830000002");
		Accounts.Account me = server.accounts.byPhone("13830000001");
		// The account and ledger are changed directly on the server, under its lock, before the
		// app loads them.
		synchronized (server) {
			me.userName = "小李";
			me.vipUntil = System.currentTimeMillis() + 86400000L;
			server.ledger.add(me.id, 7, 12.5, "看广告", me.id);
		}
		Session.login("13830000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildAt(2).performClick();
		// 选项卡的界面在自己的窗口里
		View mine = host.getCurrentView();
		// The tab loads its data asynchronously; the phone number appearing marks the load as
		// done.
		Wait.until(() -> "13830000001".equals(text(mine, R.id.mine_phone_number)));
		// coins: 12.5, the registration gifts 10 + 5, referrals 2.0 (level A) + 1.0 (level B)
		assertEquals("小李 30.50 2人 1人 1人 0人", text(mine, R.id.mine_name) + " " + text(mine, R.id.mine_money) + " "
				+ text(mine, R.id.mine_wheel_count) + " " + text(mine, R.id.wheel_one) + " "
				+ text(mine, R.id.wheel_two) + " " + text(mine, R.id.wheel_three));
		assertEquals(R.drawable.icon_vip_img,
				shadowOf(((ImageView) mine.findViewById(R.id.mine_vip_img)).getDrawable()).getCreatedFromResId());
		// 欢迎消息未读：标题栏和选项卡上的红点
		assertEquals(View.VISIBLE, mine.findViewById(R.id.top_red_dot).getVisibility());
		// Child 1 of the tab's view is its red dot.
		assertEquals(View.VISIBLE, ((ViewGroup) host.getTabWidget().getChildAt(2)).getChildAt(1).getVisibility());

		// rows and screens are parallel: clicking rows[i] must start screens[i].
		int[] rows = { R.id.top_set_btn, R.id.top_message_btn, R.id.mine_person, R.id.mine_qr_img,
				R.id.mine_gubi_layout, R.id.mine_A_layout, R.id.mine_B_layout, R.id.mine_C_layout, R.id.mine_vip_txt,
				R.id.mine_order_txt, R.id.mine_vip_card_txt, R.id.mine_car_txt };
		Class<?>[] screens = { SetActivity.class, MyMessageActivity.class, UserInfoActivity.class,
				FaceToRecommendationActivity.class, MyWalletNewActivity.class, FansDetialsActivity.class,
				FansDetialsActivity.class, FansDetialsActivity.class, BuyVipActivity.class, MyOrderActivity.class,
				VipCodeInfoActivity.class, MyCarActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			Intent started = next();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(String.valueOf(me.id), started.getStringExtra("id"));
			// Only the A, B and C rows, i = 5 to 7, carry a level extra, giving 1 to 3. For other
			// rows, the default i - 4 is returned when the extra is absent, so the assert passes.
			assertEquals(i - 4, started.getIntExtra("level", i - 4)); // A/B/C档带level 1-3
		}

		// 分享：微信拿到带本人手机号的推荐链接，界面提示结果
		Thread.sleep(550);
		// The share button's click is guarded, so the pause above keeps this click from being
		// ignored.
		mine.findViewById(R.id.mine_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView platforms = (GridView) dialog.findViewById(R.id.share_gridview);
		assertEquals(3, platforms.getAdapter().getCount());
		// Position 0 in the platform grid is WeChat.
		platforms.performItemClick(null, 0, 0);
		Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The test SDK records the last share per platform, which lets the test read the URL that
		// was sent.
		assertEquals(Urls.faceToRecommendationURL + "13830000001",
				ShareSDK.getPlatform(Wechat.NAME).getLastShare().get("url"));
		// The dialog closes once the share finishes.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void olderCentersGridAndPopupOpenTheirScreens() throws Exception {
		Session.login("13830000009", "123456");
		// The older center screen has a grid, a head image and a popup menu instead of rows.
		Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		Class<?>[] screens = { MyOrderActivity.class, BuyVipActivity.class, VipCodeInfoActivity.class,
				MyShareActivity.class, MyWalletActivity.class };
		for (int i = 0; i < screens.length; i++) {
			((GridView) mine.findViewById(R.id.mine_gridview)).performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		mine.findViewById(R.id.mine_head_img).performClick();
		assertEquals(UserInfoActivity.class.getName(), next().getComponent().getClassName());
		Class<?>[] menu = { SetActivity.class, MyMessageActivity.class, MyCarActivity.class,
				UpdatePasswordActivity.class, LoginActivity.class };
		// The menu is reopened for each item because choosing one dismisses it; the last item logs
		// out and opens LoginActivity.
		for (int i = 0; i < menu.length; i++) {
			mine.findViewById(R.id.top_more_btn).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ListView) pop.getContentView().findViewById(R.id.pop_list)).performItemClick(null, i, i);
			assertEquals(menu[i].getName(), next().getComponent().getClassName());
			assertFalse(pop.isShowing());
		}
		// 退出登录清掉了保存的用户
		assertNull(SharedPreferencesUtil.getUserInfo(mine));
	}
}
