/*
 * Exercises the older wallet screens end to end against the test backend. In the first test, a
 * customer with one referral and one ad like sees the balance, the summary figures, the ad
 * earnings and the referral tabs. In the second, a customer adds bank cards, picks among them and
 * withdraws. Wallets.next takes the activity that a click started, and Wallets.returnResult
 * carries a finished screen's result back to its caller. Server state is set through Session and
 * Wallets.call/addCard, so each test uses its own phone numbers. Later balances depend on the
 * withdrawals made earlier in the same test.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.activity.wallet.Wallets.next;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.returnResult;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.row;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.activity.wallet.Wallets;
import com.garrozo.round_trip.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;


/** The older wallet screens show the same ledger and make the same withdrawal. */
@RunWith(RoundTripTestRunner.class)
public class MyWalletActivityTest {

	@Test
	public void showsTheLedgersFiguresAndEarnings() throws Exception {
		Session.register("13860000031", "");
		// The first phone is the second argument here, and the referral tab later lists
		// 13860000032 under the first customer, earning +2.0.
		Session.register("13860000032", "13860000031");
		UserInfo user = Session.login("13860000031", "123456");
		// an ad like (机油八折, 1.0), as GrabPraiseActivity sends it
		Wallets.call(Urls.insertCustomerOfFoundURL, true, "FoundInfoId", "3", "CustomerId", user.getId());
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// Polls until the balance reads 18.0. That is the 15.0 a fresh registration gives (as the
		// second test shows), plus 2.0 through the referral and 1.0 from the ad, which are the
		// first two summary figures read next, joined with spaces.
		Wait.until(() -> text(wallet, R.id.wallet_menoy).equals("18.0"));
		assertEquals("2.0 1.0 10.0 0.0", text(wallet, R.id.wallet_txt_3, R.id.wallet_txt_4, R.id.wallet_txt_5,
				R.id.wallet_txt_6));

		wallet.findViewById(R.id.wallet_layout_4).performClick();
		EarnActivity ads = next(wallet, EarnActivity.class);
		Wait.until(() -> text(ads, R.id.exchange_menoy).equals("1.0"));
		View ad = row((ListView) ads.findViewById(R.id.exchange_list), 0);
		// The row title begins with today's date in yyyy-MM-dd form, so only its first ten
		// characters are compared against the local clock.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(ad, R.id.earn_title).substring(0, 10));
		assertEquals("+1.0", text(ad, R.id.earn_str));
		// 断网时翻到上月：不再显示本月的合计
		Session.online(false);
		ads.findViewById(R.id.earn_left).performClick();
		// The condition already holds, so this call does only what Wait.until does before its
		// first check; the total is read right after it.
		Wait.until(() -> true);
		assertEquals("0.00", text(ads, R.id.exchange_menoy));
		// Going back online before the referral screens keeps their requests from running offline.
		Session.online(true);

		// the referrals' two tabs: the table of levels, and this month's earnings through them
		wallet.findViewById(R.id.wallet_layout_3).performClick();
		EarnWheelWalkerActivity walker = next(wallet, EarnWheelWalkerActivity.class);
		ListView levels = (ListView) walker.findViewById(R.id.wheel_list);
		// Four rows are expected. Row 0 carries a heading text, and row 1 carries the first
		// level's three columns for the single referral.
		Wait.until(() -> levels.getAdapter().getCount() == 4);
		assertEquals("推荐轮行者", text(row(levels, 0), R.id.wheel_item_1));
		assertEquals("1 0 2.0", text(row(levels, 1), R.id.wheel_item_1, R.id.wheel_item_2, R.id.wheel_item_3));
		walker.findViewById(R.id.order_radio_2).performClick();
		// The earnings list is looked up again inside the wait because it can be absent until the
		// second tab shows. The null check keeps the lookup from failing while the wait polls.
		Wait.until(() -> walker.findViewById(R.id.exchange_list) != null && text(walker, R.id.exchange_menoy).equals("2.0"));
		View fan = row((ListView) walker.findViewById(R.id.exchange_list), 0);
		assertEquals("13860000032 +2.0", text(fan, R.id.earn_title, R.id.earn_str));
	}

	@Test
	public void addsCardsAndWithdrawsToThePickedOne() throws Exception {
		Session.register("13860000033", "");
		UserInfo user = Session.login("13860000033", "123456");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// A freshly registered customer starts at 15.0, and the withdraw screen shows the same
		// figure.
		Wait.until(() -> text(wallet, R.id.wallet_menoy).equals("15.0"));
		wallet.findViewById(R.id.wallet_layout_1).performClick();
		ExchangeActivity exchange = next(wallet, ExchangeActivity.class);
		assertEquals("15.0", text(exchange, R.id.wa_menoy));
		// The no-card view must show before the row is tapped. Per the comment below, the row adds
		// a card while none exists and opens the picker after that.
		Wait.until(() -> exchange.findViewById(R.id.ex_no_bank).getVisibility() == View.VISIBLE);

		// no card yet: the row adds one, then the picker's + adds a second, which is picked
		exchange.findViewById(R.id.ex_layout).performClick();
		AddBankCardActivity add = next(exchange, AddBankCardActivity.class);
		Wallets.fillCard(add, "6222020200115511");
		add.findViewById(R.id.save_btn).performClick();
		Wait.until(add::isFinishing);
		// Hands the finished add screen's result to exchange, which then shows the new card's last
		// four digits.
		returnResult(add, exchange);
		assertEquals("尾号  5511储蓄卡", text(exchange, R.id.ex_bank_str));
		exchange.findViewById(R.id.ex_layout).performClick();
		Intent pick = shadowOf(exchange).getNextStartedActivity();
		assertEquals(BankSelectActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is built by hand from the started intent. The controller is kept so the
		// picker can be paused and resumed later.
		ActivityController<BankSelectActivity> selecting = Robolectric.buildActivity(BankSelectActivity.class, pick).setup();
		ListView cards = (ListView) selecting.get().findViewById(R.id.bank_list);
		Wait.until(() -> cards.getAdapter().getCount() == 1);
		selecting.get().findViewById(R.id.top_add_btn).performClick();
		AddBankCardActivity second = next(selecting.get(), AddBankCardActivity.class);
		Wallets.fillCard(second, "6222020200115522");
		second.findViewById(R.id.save_btn).performClick();
		Wait.until(second::isFinishing);
		// A third card is added straight on the server. The pause/resume that follows makes the
		// picker load again, so all three cards appear.
		Wallets.addCard("1", "6222020200115533");
		selecting.pause().resume();
		Wait.until(() -> cards.getAdapter().getCount() == 3);
		// Position 1 is the second card (…5522), which exchange then shows as the chosen card.
		cards.performItemClick(row(cards, 1), 1, 1);
		returnResult(selecting.get(), exchange);
		assertEquals("尾号  5522储蓄卡", text(exchange, R.id.ex_bank_str));

		((EditText) exchange.findViewById(R.id.ex_menoy)).setText("10");
		exchange.findViewById(R.id.ok_btn).performClick();
		// The accepted withdrawal of 10 takes the balance from 15.0 to 5.0.
		Wait.until(() -> text(exchange, R.id.wa_menoy).equals("5.0"));
		assertEquals("兑换申请已提交", ShadowToast.getTextOfLatestToast());

		// 5533 is picked, then deleted in the picker: back there, the first card left shows and is the one sent
		selecting = picker(exchange);
		ListView again = (ListView) selecting.get().findViewById(R.id.bank_list);
		// Row 2 is the card added on the server (…5533), so it becomes the picked card.
		again.performItemClick(row(again, 2), 2, 2);
		returnResult(selecting.get(), exchange);
		selecting = picker(exchange);
		ListView left = (ListView) selecting.get().findViewById(R.id.bank_list);
		// The long-click listener is invoked directly to open the delete confirmation, whose OK
		// button is then clicked.
		left.getOnItemLongClickListener().onItemLongClick(left, row(left, 2), 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		Wait.until(() -> left.getAdapter().getCount() == 2);
		selecting.get().findViewById(R.id.top_back_btn).performClick();
		// Backing out without picking returns nothing new. Because the picked card was deleted,
		// exchange falls back to the first card left, …5511.
		returnResult(selecting.get(), exchange);
		assertEquals("尾号  5511储蓄卡", text(exchange, R.id.ex_bank_str));
		// the server takes the card, then refuses the amount
		((EditText) exchange.findViewById(R.id.ex_menoy)).setText("5");
		exchange.findViewById(R.id.ok_btn).performClick();
		// Submitting 5 reaches the server, which answers with the minimum-amount toast.
		Wait.until(() -> "每次兑换轱币数不能少于10.0".equals(ShadowToast.getTextOfLatestToast()));
		exchange.findViewById(R.id.top_back_btn).performClick();
		returnResult(exchange, wallet);
		// After the one accepted withdrawal of 10, the wallet shows 5.0.
		assertEquals("5.0", text(wallet, R.id.wallet_menoy));
		// This month's server details must record the accepted withdrawal under the …5522 card.
		// The check is a raw substring match on the JSON reply.
		assertTrue(Wallets.call(Urls.getMyPurseEachDetailsDataURL, false, "customerId", user.getId(), "date",
				new SimpleDateFormat("yyyy-MM").format(new Date())).contains("\"CardTailNumber\":\"尾号  5522\""));
	}

	/** Opens the card picker from the withdraw screen, its three cards listed. */
	private static ActivityController<BankSelectActivity> picker(ExchangeActivity exchange) throws Exception {
		exchange.findViewById(R.id.ex_layout).performClick();
		ActivityController<BankSelectActivity> picker = Robolectric.buildActivity(BankSelectActivity.class,
				shadowOf(exchange).getNextStartedActivity()).setup();
		ListView cards = (ListView) picker.get().findViewById(R.id.bank_list);
		// Waits for exactly three rows, so callers must have three cards on the server when they
		// call it.
		Wait.until(() -> cards.getAdapter().getCount() == 3);
		return picker;
	}
}
