/*
 * Drives the order list tabs. The first test places three VIP card orders and moves one to the
 * awaiting-receipt state on the server. It then cancels, deletes, confirms receipt and comments
 * through each row's buttons and confirm dialog, checking the tabs and the feedback stored on the
 * server. The second test feeds each empty tab a reply with one order and expects the list to show
 * it. tab finds the list of whichever tab view is visible, row finds an order by its number, and
 * act presses a row button and confirms.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.activity.BuyVipActivityTest.next;
import static com.garrozo.round_trip.mine.activity.BuyVipActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.entity.CreateOrderEntity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class MyOrderActivityTest {

	@Test
	public void cancelDeleteReceiveAndCommentWhereEachOrderOffersIt() throws Exception {
		String id = Session.login("13870000002", "123456").getId();
		// Three separate orders, each placed through the submit screen.
		int cancelled = placeOrder(), deleted = placeOrder(), received = placeOrder();
		BackendServer.shared().orders.setStatus(received, "待收贷");
		MyOrderActivity orders = myOrders(id);
		// All three show on the first tab, but only two on the second, since the third has changed
		// state.
		tab(orders, 0, 3);
		ListView unpaid = tab(orders, 1, 2);

		assertEquals("取消订单", act(row(unpaid, cancelled), R.id.item_middle_btn));
		Wait.until(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled order leaves the unpaid tab at once.
		assertEquals(1, unpaid.getCount());
		assertEquals("删除订单", act(row(unpaid, deleted), R.id.item_right_btn));
		Wait.until(() -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, unpaid.getCount());
		// 全部, chosen again, shows what the server holds now
		ListView all = tab(orders, 0, 2);
		assertEquals("已取消", text(row(all, cancelled), R.id.item_state));
		assertEquals(View.GONE, row(all, cancelled).findViewById(R.id.item_bot).getVisibility());

		// The awaiting-receipt order offers only the right-hand button.
		View toReceive = row(tab(orders, 3, 1), received);
		assertEquals(View.GONE, toReceive.findViewById(R.id.item_middle_btn).getVisibility());
		assertEquals("确认收货", act(toReceive, R.id.item_right_btn));
		Wait.until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));

		// Once received, the order moves to the fifth tab, where the right button reads 评价 and
		// opens the comment screen.
		View toComment = row(tab(orders, 4, 1), received);
		assertEquals("评价", text(toComment, R.id.item_right_btn));
		toComment.findViewById(R.id.item_right_btn).performClick();
		Activity comment = next(orders);
		EditText edit = (EditText) comment.findViewById(R.id.complaints_edit);
		// Text of only spaces counts as empty: a toast appears, the screen stays open, and nothing
		// is stored.
		edit.setText("  ");
		comment.findViewById(R.id.top_right_text).performClick();
		assertEquals("意见或建议内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());
		assertEquals(Collections.emptyList(), BackendServer.shared().more.feedback(Integer.parseInt(id)));
		edit.setText("很好 & 满意");
		comment.findViewById(R.id.top_right_text).performClick();
		Wait.until(comment::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The text, ampersand included, reaches the server unchanged.
		assertEquals(Arrays.asList("很好 & 满意"), BackendServer.shared().more.feedback(Integer.parseInt(id)));
	}

	/** A tab that showed no orders shows those a later reload brings, an old price of a thousand or more too. */
	@Test
	public void tabsShowOrdersThatALaterReloadBrings() throws Exception {
		Session.register("13870000031", "");
		String id = Session.login("13870000031", "123456").getId();
		MyOrderActivity orders = myOrders(id);
		String[] states = { "待付款", "待付款", "待发贷", "待收贷", "待评价" };
		for (int i = 0; i < TABS.length; i++) {
			orders.findViewById(TABS[i]).performClick();
			Wait.until(() -> true);
			Fragment tab = orders.getSupportFragmentManager().findFragmentById(R.id.tab_content);
			// A freshly registered account has no orders, so each tab first shows its no-data
			// layout.
			Wait.until(() -> tab.getView().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
			// Each reply's status matches the tab, and the prices use a thousands separator.
			Wait.reply(tab, 0, "{\"Results\":{\"orders\":[{\"Id\":1,\"OrderStatus\":\"" + states[i]
					+ "\",\"OrderTotal\":\"¥1,280.00\",\"OrderItemModels\":[{\"OldPrice\":\"¥1,280.00\"}]}]}}");
			ListView list = (ListView) tab.getView().findViewById(R.id.tab_list);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(1, list.getCount());
		}
	}

	/** One VIP card ordered through the submit screen; gives the order number. */
	private static int placeOrder() throws Exception {
		// Built with no extras; the filled title shows the product has loaded before submitting.
		Activity submit = Robolectric.buildActivity(SubmitOrdersActivity.class).setup().get();
		Wait.until(() -> text(submit, R.id.sub_title).length() > 0);
		submit.findViewById(R.id.sub_btn).performClick();
		Wait.until(() -> shadowOf(submit).peekNextStartedActivity() != null);
		// Consumes the started intent and reads the order id from its entity extra.
		return ((CreateOrderEntity) shadowOf(submit).getNextStartedActivity().getSerializableExtra("entity")).getId();
	}

	private static MyOrderActivity myOrders(String id) {
		return Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	/**
	 * Radio ids of the five tabs in screen order; tab indexes and the loop above rely on this
	 * order.
	 */
	private static final int[] TABS = { R.id.order_radio_1, R.id.order_radio_2, R.id.order_radio_3, R.id.order_radio_4,
			R.id.order_radio_5 };

	/** Opens the tab and waits for its list (the one shown) to hold count orders. */
	private static ListView tab(MyOrderActivity orders, int index, int count) throws Exception {
		orders.findViewById(TABS[index]).performClick();
		ViewGroup content = (ViewGroup) orders.findViewById(R.id.tab_content);
		// One-element holder so the wait lambda can pass back the list it found.
		ListView[] list = new ListView[1];
		Wait.until(() -> {
			// When several tab views are visible, the last one wins.
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
					list[0] = (ListView) content.getChildAt(i).findViewById(R.id.tab_list);
				}
			}
			return list[0] != null && list[0].getCount() == count;
		});
		return list[0];
	}

	/**
	 * Builds each row fresh and matches its order number text; if no row matches, the test fails.
	 */
	private static View row(ListView list, int orderId) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.item_hao).equals("订单号：" + orderId)) {
				return row;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	/** Clicks the row's button and confirms; gives the button's text. */
	private static String act(View row, int buttonId) {
		// The button must be visible; the confirm dialog's ok completes the action, and the text
		// is read from the row afterwards.
		View button = row.findViewById(buttonId);
		assertTrue(button.getVisibility() == View.VISIBLE);
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		return text(row, buttonId);
	}
}
