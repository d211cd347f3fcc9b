package com.garrozo.round_trip.mine.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.activity.AddBankCardActivity;
import com.garrozo.round_trip.mine.activity.WheelActivity;
import com.garrozo.round_trip.ui.wheel.WheelView;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** Wallet tests' setup through the server's own calls, sent as the app sends them, and what screens show. */
public class Wallets {
	/** One request of the app's JsonService (with the saved login), its reply. */
	public static String call(String url, boolean post, String... keysAndValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		return Session.reply(url, params, post, true);
	}

	/** The texts of the views, joined by spaces. */
	public static String text(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
		}
		return sb.toString();
	}

	public static String text(Activity a, int... ids) {
		return text(a.getWindow().getDecorView(), ids);
	}

	/** Adds a card of the logged-in customer (BankId 1 or 2) through the server's call; its id. */
	public static String addCard(String bankId, String number) throws Exception {
		return call(Urls.addCustomerBankCardURL, true, "BankId", bankId, "Name", "张三", "CardNo", number, "CountyId",
				"111", "OpeningBank", "解放碑支行").replaceAll(".*\"BankId\":(\\d+).*", "$1");
	}

	/** Withdraws to a card through the server's call, as the withdrawal screens send it; the reply. */
	public static String withdraw(String cardId, String money) throws Exception {
		return call(Urls.applyCashWithdrawalsURL, true, "customerId", SharedPreferencesUtil.getUserInfo(
				RuntimeEnvironment.getApplication()).getId(), "CustomerBankCard_Id", cardId, "ApplyMoney", money);
	}

	/** The screen the activity started, built as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Row i of a list as its adapter draws it. */
	public static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(i, null, list);
	}

	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	/** The result an activity set, handed back to the one that started it. */
	public static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Fills AddBankCardActivity as a user does: 中国工商银行, holder, number, the second province's first county, branch. */
	public static void fillCard(AddBankCardActivity add, String number) throws Exception {
		add.findViewById(R.id.bank_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album_btn).performClick();
		((EditText) add.findViewById(R.id.bank_name)).setText("张三");
		((EditText) add.findViewById(R.id.bank_card)).setText(number);
		Wait.until(() -> SharedPreferencesUtil.getAreaInfo(add) != null);
		Thread.sleep(550);
		add.findViewById(R.id.wallet_layout_6).performClick();
		WheelActivity wheel = next(add, WheelActivity.class);
		((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(1);
		wheel.findViewById(R.id.confirm_btn).performClick();
		returnResult(wheel, add);
		((EditText) add.findViewById(R.id.bank_hang)).setText("解放碑支行");
	}
}
