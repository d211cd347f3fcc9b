/*
 * Follows a VIP card purchase from the buy screen through order submission, payment choice and
 * both payment stubs, then reads the order back from the order tabs. next and text are shared with
 * the other activity tests. next builds whichever screen was last started, with its intent, so
 * each step of the flow runs as a real activity. The payment stubs are static switches, restored
 * in finally blocks so later tests see their defaults.
 */
package com.garrozo.round_trip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.entity.CreateOrderEntity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RoundTripTestRunner.class)
public class BuyVipActivityTest {

	@Test
	public void twoCardsOrderedThenAlipayAndWechatAnswerUnpaidAndTheOrderWaitsForPayment() throws Exception {
		String id = Session.login("13870000001", "123456").getId();
		BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
		buy.findViewById(R.id.buy_btn).performClick();
		Activity submit = next(buy);
		Wait.until(() -> text(submit, R.id.sub_title).equals("VIP会员卡"));
		assertEquals("298.0元", text(submit, R.id.sub_new_price));
		assertEquals("398.0元", text(submit, R.id.sub_old_price));
		assertEquals("298.0元", text(submit, R.id.sub_t_new_price));

		// 清空数量后点减、再点两次加
		((TextView) submit.findViewById(R.id.sub_count)).setText("");
		submit.findViewById(R.id.sub_minus).performClick();
		submit.findViewById(R.id.sub_add).performClick();
		submit.findViewById(R.id.sub_add).performClick();
		assertEquals("2", text(submit, R.id.sub_count));
		assertEquals("596.0元", text(submit, R.id.sub_t_new_price));
		assertEquals("796.0元", text(submit, R.id.sub_t_old_price));
		assertEquals("200.00元", text(submit, R.id.sub_you_price));
		submit.findViewById(R.id.sub_btn).performClick();
		// Order creation goes through the server; peeking leaves the intent in place for next
		// below.
		Wait.until(() -> shadowOf(submit).peekNextStartedActivity() != null);
		CreateOrderEntity order = (CreateOrderEntity) shadowOf(submit).peekNextStartedActivity().getSerializableExtra("entity");
		Activity payment = next(submit);
		assertEquals(String.valueOf(order.getId()), text(payment, R.id.pay_order_hao));
		assertEquals("2", text(payment, R.id.pay_order_count));
		assertEquals("596.0元", text(payment, R.id.pay_order_menoy));

		payment.findViewById(R.id.pay_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// With no method chosen, only a toast appears and no screen starts.
		assertNull(shadowOf(payment).getNextStartedActivity());

		payment.findViewById(R.id.pay_zf_layout).performClick();
		payment.findViewById(R.id.pay_btn).performClick();
		Activity alipay = next(payment);
		assertEquals("支付金额：596.0元", text(alipay, R.id.sure_money));
		alipay.findViewById(R.id.pay_btn).performClick();
		// With the PayTask stub's status as it stands, the Alipay screen reports failure.
		Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		payment.findViewById(R.id.pay_wx_layout).performClick();
		// Choosing WeChat clears the Alipay mark.
		assertEquals(View.GONE, payment.findViewById(R.id.pay_zf_img).getVisibility());
		payment.findViewById(R.id.pay_btn).performClick();
		Activity wechat = next(payment);
		wechat.findViewById(R.id.pay_btn).performClick();
		assertEquals("未安装微信或微信版本不支持支付", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.setWXAppInstalled(true);
		try {
			wechat.findViewById(R.id.pay_btn).performClick();
			assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
		} finally {
			WXAPIFactory.setWXAppInstalled(false);
		}

		// Alipay says paid: the server was not told, so the order still waits for payment
		PayTask.setResultStatus("9000");
		try {
			alipay.findViewById(R.id.pay_btn).performClick();
			Wait.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			PayTask.setResultStatus("6001");
		}

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("id", id)).setup().get();
		int[] tabs = { R.id.order_radio_1, R.id.order_radio_2, R.id.order_radio_3, R.id.order_radio_4, R.id.order_radio_5 };
		ListView list = null;
		// Tabs run from last to first so the loop ends on the first tab, 全部, and list then holds
		// that tab's list for the checks below; only the first two tabs hold the order.
		for (int i = tabs.length - 1; i >= 0; i--) {
			orders.findViewById(tabs[i]).performClick();
			Wait.until(() -> true);
			View tab = ((ViewGroup) orders.findViewById(R.id.tab_content)).getChildAt(0);
			list = (ListView) tab.findViewById(R.id.tab_list);
			// Effectively final copy for the lambda, since list is reassigned on each pass.
			ListView shown = list;
			// Waits until the tab shows either rows or its no-data layout.
			Wait.until(() -> shown.getCount() > 0 || tab.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
			assertEquals(i < 2 ? 1 : 0, list.getCount());
		}
		// 全部 shows the same order as 待付款
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：" + order.getId(), text(row, R.id.item_hao));
		assertEquals("待付款", text(row, R.id.item_state));
		assertEquals("共2件商品", text(row, R.id.item_count_str));
		assertEquals("¥596.0", text(row, R.id.item_money_shi));
		ListView items = (ListView) row.findViewById(R.id.item_list);
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("VIP会员卡", text(item, R.id.item_name));
		assertEquals("x2", text(item, R.id.item_count));
	}

	/**
	 * Consumes the next started intent, loads its target class by name and sets it up with that
	 * intent; an unknown class fails the test as an AssertionError.
	 */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Throws if the view is missing or is not a TextView.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
