/*
 * Checks the bank card list screen against the backend. A customer gets two cards, one kept busy
 * by a pending withdrawal, and the test shows that this card cannot be deleted through the API or
 * through the screen. The other card is deleted after a confirm dialog, the server is then asked
 * for the remaining cards, and the add button must start AddBankCardActivity.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.activity.wallet.Wallets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.LinearLayout;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer's cards, deleting one that may be deleted, adding another. */
@RunWith(RoundTripTestRunner.class)
public class BankSelectNewActivityTest {

	@Test
	public void listsDeletesAndAddsCards() throws Exception {
		Session.register("13860000021", "");
		UserInfo user = Session.login("13860000021", "123456");
		String used = Wallets.addCard("1", "6222020200113311");
		String spare = Wallets.addCard("2", "622848001234567822");
		// a withdrawal that is still pending keeps its card
		Wallets.withdraw(used, "10");
		// The API refuses to delete the used card and names the pending exchange in its reply.
		assertTrue(Wallets.call(Urls.deleteCustomerBankCardURL, true, "CustomerId", user.getId(), "CustomerBankCardId",
				used).contains("该银行卡有未完成的兑换，不能删除"));

		BankSelectNewActivity select = Robolectric.buildActivity(BankSelectNewActivity.class).setup().get();
		LinearLayout cards = (LinearLayout) select.findViewById(R.id.bank_list_layout);
		// Rows are added only after the card list loads, so the wait is for two children.
		Wait.until(() -> cards.getChildCount() == 2);
		assertEquals("中国工商银行 尾号  3311储蓄卡", text(cards.getChildAt(0), R.id.exch_name, R.id.exch_text));
		assertEquals("中国农业银行 尾号  7822储蓄卡", text(cards.getChildAt(1), R.id.exch_name, R.id.exch_text));

		// the used card offers no deletion; the other one is deleted after confirming
		Dialog before = ShadowDialog.getLatestDialog();
		cards.getChildAt(0).performLongClick();
		// An unchanged latest dialog proves that the long press on the used card opened none.
		assertEquals(before, ShadowDialog.getLatestDialog());
		cards.getChildAt(1).performLongClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除该银行卡？", text(prompt.getWindow().getDecorView(), R.id.dialog_content));
		prompt.findViewById(R.id.text_ok).performClick();
		Wait.until(() -> cards.getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		String left = Wallets.call(Urls.getCustomerBrankCardURL, false, "customerId", user.getId());
		// Ids are matched with the trailing comma so that an id which starts another, such as 12
		// inside 123, cannot pass; the whole reply serves as the failure message.
		assertTrue(left, left.contains("\"Id\":" + used + ",") && !left.contains("\"Id\":" + spare + ","));

		select.findViewById(R.id.top_add_btn).performClick();
		assertEquals(AddBankCardActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
