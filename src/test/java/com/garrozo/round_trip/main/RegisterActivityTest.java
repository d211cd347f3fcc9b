/*
 * Robolectric tests of the registration screen against the shared backend server. The main test
 * walks the full flow: it requests a code, reads that code back from the server's account store,
 * and picks an area in WheelActivity, whose result it hands back by hand. It then opens the
 * agreement page and also fetches it over HTTP, fills in the passwords and referrer, and checks
 * both the started MainActivity and the account the server stored. Two shorter tests cover a phone
 * the server refuses and the checks the screen makes before sending anything.
 */
package com.garrozo.round_trip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.activity.WheelActivity;
import com.garrozo.round_trip.ui.wheel.WheelView;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import backend.Accounts;
import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Sets the text of the EditText with the given id; a non-EditText id fails with a
	 * ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks the view and waits until the latest toast equals the expected text; the reset drops
	 * toasts from earlier steps so an old match cannot end the wait.
	 */
	private static void toastAfterClick(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newUserRegistersAndIsLoggedIn() throws Exception {
		String phone = "13800000101";
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_account, phone);
		toastAfterClick(register, R.id.register_verification_btn, "验证码已发送");
		// The server keeps the code it sent for this phone, so the test reads it instead of
		// receiving an SMS.
		type(register, R.id.register_verification, BackendServer.shared().accounts.code(phone));

		// 地区：第一次打开时从 GetArea 取到的列表
		Wait.until(() -> SharedPreferencesUtil.getAreaInfo(register) != null);
		// The address row's click is guarded, so the pause keeps this click from being ignored.
		Thread.sleep(550);
		register.findViewById(R.id.register_addr).performClick();
		// getNextStartedActivity removes the intent from the queue, so later calls see only newer
		// starts.
		Intent wheelIntent = shadowOf(register).getNextStartedActivity();
		assertEquals(WheelActivity.class.getName(), wheelIntent.getComponent().getClassName());
		Activity wheel = Robolectric.buildActivity(WheelActivity.class, wheelIntent).setup().get();
		((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) wheel.findViewById(R.id.id_district)).setCurrentItem(1);
		wheel.findViewById(R.id.confirm_btn).performClick();
		// Robolectric does not route results between separate activity controllers, so the wheel's
		// result intent is passed back to the register screen by hand.
		shadowOf(register).receiveResult(wheelIntent, Activity.RESULT_OK, shadowOf(wheel).getResultIntent());
		// Index 1 in the province and district wheels gives this address from the area list the
		// server supplied.
		assertEquals("四川省 成都市 武侯区", ((TextView) register.findViewById(R.id.register_addr)).getText().toString());

		// 用户协议在网页界面打开，页面由服务端提供
		register.findViewById(R.id.register_agree).performClick();
		Intent webIntent = shadowOf(register).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(WebViewActivity.class, webIntent).setup().get();
		assertEquals("用户协议", ((TextView) web.findViewById(R.id.top_title_text)).getText().toString());
		// The WebView only records the URL it was asked to load, so the next lines fetch the page
		// over HTTP to prove the server serves it.
		assertEquals(Urls.registrationAgreementURL, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		HttpURLConnection page = (HttpURLConnection) new URL(Urls.registrationAgreementURL).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			// The \A delimiter makes Scanner return the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
		}

		type(register, R.id.register_password, "abc123");
		type(register, R.id.register_password_re, "abc123");
		// The referrer is a phone the server already knows; the next test is refused for that same
		// number.
		type(register, R.id.register_recommend, "13900000001");
		((CheckBox) register.findViewById(R.id.register_box)).setChecked(true);
		register.findViewById(R.id.register_btn).performClick();
		// Registration answers asynchronously, so wait until an activity start is queued; peek
		// leaves it in the queue for the assert below.
		Wait.until(() -> shadowOf(register).peekNextStartedActivity() != null);

		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(register.isFinishing());
		Accounts.Account account = BackendServer.shared().accounts.byPhone(phone);
		assertEquals("四川省 成都市 武侯区", account.address);
		// The server stores the ids that match the chosen province, city and county alongside the
		// address text.
		assertEquals(2, account.stateProvinceId);
		assertEquals(21, account.stateCityId);
		assertEquals(212, account.countyId);
		assertEquals("13900000001", account.referrer);
		assertEquals(String.valueOf(account.id), UserUtil.getUserInfo(register));
	}

	@Test
	public void takenPhoneIsRefusedByTheServer() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_account, "13900000001");
		toastAfterClick(register, R.id.register_verification_btn, "该手机号已注册");
		// After the server refuses the phone, the code button is enabled again so another number
		// can be tried.
		assertTrue(register.findViewById(R.id.register_verification_btn).isEnabled());
	}

	@Test
	public void screenChecksPhoneAndPasswords() throws Exception {
		// The checks run in order: an empty phone is caught first, then a malformed phone on both
		// buttons, then mismatched passwords.
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		toastAfterClick(register, R.id.register_btn, "手机号不能为空");
		type(register, R.id.register_account, "1380000");
		toastAfterClick(register, R.id.register_btn, "手机号格式不正确");
		toastAfterClick(register, R.id.register_verification_btn, "手机号格式不正确");
		type(register, R.id.register_account, "13800000102");
		type(register, R.id.register_verification, "123456");
		type(register, R.id.register_password, "abc123");
		type(register, R.id.register_password_re, "abc124");
		toastAfterClick(register, R.id.register_btn, "两次密码不一致");
		// None of the refused attempts reached the server, so it has no account for this phone.
		assertNull(BackendServer.shared().accounts.byPhone("13800000102"));
	}
}
