/*
 * Tests the newer wallet's withdrawal path against the test backend. The first test goes from the
 * wallet to the exchange screen, adds a card, picks it, and steps through the server's refusals
 * until a withdrawal of 10 succeeds. It then checks the records screen and the refreshed wallet.
 * The second test uses up the month's withdrawals through Wallets directly, then checks that the
 * screen reports none left and that the server keeps the balance. withdraw is how amounts are
 * submitted from the screen.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import static com.garrozo.round_trip.mine.activity.wallet.Wallets.next;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.returnResult;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.row;
import static com.garrozo.round_trip.mine.activity.wallet.Wallets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.activity.AddBankCardActivity;
import com.garrozo.round_trip.mine.activity.BankSelectNewActivity;
import com.garrozo.round_trip.mine.activity.MyWalletExchangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Adds a card, picks it, withdraws; the amounts and withdrawals the server refuses. */
@RunWith(RoundTripTestRunner.class)
public class ExchangeNewActivityTest {

	/** Types the amount, taps 确定 and waits for the toast. */
	private static void withdraw(Activity exchange, String amount, String toast) throws Exception {
		Thread.sleep(550);
		// With the toast record reset first, the wait can only end on a toast from this tap. An
		// expected text that never appears keeps it waiting.
		ShadowToast.reset();
		((EditText) exchange.findViewById(R.id.ex_menoy)).setText(amount);
		exchange.findViewById(R.id.ok_btn).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsACardPicksItAndWithdraws() throws Exception {
		Session.register("13860000011", "");
		Session.login("13860000011", "123456");
		ActivityController<MyWalletNewActivity> wallet = Robolectric.buildActivity(MyWalletNewActivity.class).setup();
		Wait.until(() -> text(wallet.get(), R.id.wallet_menoy).equals("15.0"));
		wallet.get().findViewById(R.id.wallet_layout).performClick();
		ExchangeNewActivity exchange = next(wallet.get(), ExchangeNewActivity.class);
		Wait.until(() -> text(exchange, R.id.wa_menoy).equals("15.0"));
		// For a fresh customer, the hint gives a minimum of 10.0, multiples of 10.0, and three
		// withdrawals left this month.
		assertEquals("每次兑换轱币数为10.0以上，且为10.0的倍数，本月还可以兑换3次。", text(exchange, R.id.ex_content));
		assertEquals(View.VISIBLE, exchange.findViewById(R.id.ex_no_relayout).getVisibility());

		// add a card: bank, holder, number, area, branch
		exchange.findViewById(R.id.ex_no_relayout).performClick();
		AddBankCardActivity add = next(exchange, AddBankCardActivity.class);
		// fillCard types a 15-digit number, which save refuses before the 16-digit number below is
		// set.
		Wallets.fillCard(add, "622202020011223");
		assertEquals("中国工商银行卡 四川省 成都市 锦江区", text(add, R.id.wallet_txt_3, R.id.bank_addr));
		add.findViewById(R.id.save_btn).performClick();
		assertEquals("卡号位数应在16-19之间", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.bank_card)).setText("6222020200112233");
		add.findViewById(R.id.save_btn).performClick();
		Wait.until(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		returnResult(add, exchange);
		assertEquals("中国工商银行", text(exchange, R.id.ex_bank_name));

		// pick it from the list of cards
		exchange.findViewById(R.id.ex_relayout).performClick();
		BankSelectNewActivity select = next(exchange, BankSelectNewActivity.class);
		LinearLayout cards = (LinearLayout) select.findViewById(R.id.bank_list_layout);
		// The picker lists cards as children of a LinearLayout rather than a ListView, so the wait
		// counts children.
		Wait.until(() -> cards.getChildCount() == 1);
		cards.getChildAt(0).performClick();
		returnResult(select, exchange);
		assertEquals("尾号  2233储蓄卡", text(exchange, R.id.ex_bank_str));

		// The amounts step through the checks in order: empty, below 10 (5), not a multiple of 10
		// (15), above the 15.0 balance (20), then a valid 10 that leaves 5.0.
		withdraw(exchange, "", "请输入兑换的轱币数");
		withdraw(exchange, "5", "每次兑换轱币数不能少于10.0");
		withdraw(exchange, "15", "兑换轱币数须为10.0的倍数");
		withdraw(exchange, "20", "轱币余额不足");
		withdraw(exchange, "10", "轱币兑换成功");
		assertEquals("5.0", text(exchange, R.id.wa_menoy));
		// A successful withdrawal finishes the exchange screen.
		assertTrue(exchange.isFinishing());
		// the wallet shows the new balance it is handed back
		returnResult(exchange, wallet.get());
		assertEquals("5.0", text(wallet.get(), R.id.wallet_menoy));

		// this month's record, and the wallet's new balance
		MyWalletExchangeActivity records = next(exchange, MyWalletExchangeActivity.class);
		// This month's total is 10.00, from the one withdrawal.
		Wait.until(() -> text(records, R.id.exchange_menoy).equals("10.00"));
		View record = row((ListView) records.findViewById(R.id.exchange_list), 0);
		assertEquals("中国工商银行 尾号  2233储蓄卡 10.00", text(record, R.id.exch_name, R.id.exch_text, R.id.exch_money));
		// Pausing and resuming makes the wallet load again, after which wallet_txt_1 shows the
		// 10.0 withdrawn.
		wallet.pause().resume();
		Wait.until(() -> text(wallet.get(), R.id.wallet_txt_1).equals("10.0"));
		assertEquals("5.0", text(wallet.get(), R.id.wallet_menoy));
	}

	@Test
	public void refusesWhenNoWithdrawalsAreLeftAndToAnotherCustomersCard() throws Exception {
		Session.login("13860000013", "123456");
		// A card is added for another customer first, and its returned id is kept so this customer
		// can try to withdraw to it.
		String other = Wallets.addCard("2", "6228480012345678901");
		Session.register("13860000012", "");
		UserInfo user = Session.login("13860000012", "123456");
		BackendServer server = BackendServer.shared();
		// Holding the server's monitor keeps this write from interleaving with any server code
		// that synchronizes on the same object.
		synchronized (server) {
			int id = Integer.parseInt(user.getId());
			server.ledger.add(id, 7, 30, "冬季轮胎", id); // coins to withdraw, as ad likes write them
		}
		String card = Wallets.addCard("1", "6222020200112244");
		// A withdrawal to the other customer's card is refused with the choose-your-card message.
		assertTrue(Wallets.withdraw(other, "10").contains("请选择您的银行卡"));
		// Three accepted withdrawals of 10 use up the month. With the 30 added to the ledger, 15 +
		// 30 − 3×10 leaves the 15.0 the screen shows.
		for (int i = 0; i < 3; i++) {
			assertTrue(Wallets.withdraw(card, "10").contains("\"IsAccess\":true"));
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeNewActivity.class);
		intent.putExtra("id", user.getId());
		ExchangeNewActivity exchange = Robolectric.buildActivity(ExchangeNewActivity.class, intent).setup().get();
		Wait.until(() -> text(exchange, R.id.wa_menoy).equals("15.0"));
		// The hint now reports zero withdrawals left this month.
		assertTrue(text(exchange, R.id.ex_content).endsWith("本月还可以兑换0次。"));
		assertEquals("尾号  2244储蓄卡", text(exchange, R.id.ex_bank_str));
		withdraw(exchange, "10", "本月兑换次数已用完");
		// The refused tap leaves the server balance at 15.0.
		assertEquals(15.0, server.ledger.balance(Integer.parseInt(user.getId())), 0);
	}
}
