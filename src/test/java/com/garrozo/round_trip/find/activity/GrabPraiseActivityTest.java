/*
 * Drives the ad-liking screen for one ad type until the type runs out. Two ads are liked in turn,
 * a repeat like from a second screen showing the same ad is refused, and a dialog then reports
 * that the type is used up and closes the screen. The like helper returns the newest popup once it
 * differs by identity from the one passed in, so each call must be given the popup from the
 * previous like. The backend ledger is read at the end to check the money credited.
 */
package com.garrozo.round_trip.find.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Ledger;

@RunWith(RoundTripTestRunner.class)
public class GrabPraiseActivityTest {

	/** waits for the countdown, likes the ad and reads the reward popup */
	private static PopupWindow like(GrabPraiseActivity a, PopupWindow before) throws Exception {
		View btn = a.findViewById(R.id.grab_btn);
		Wait.until(() -> btn.getVisibility() == View.VISIBLE);
		btn.performClick();
		// The popup is looked up on the application shadow, so the wait compares it against the
		// previous popup rather than checking that one exists.
		Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(PopupWindow pop, int id) {
		return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void likesEachAdOfTheTypeThenSaysNoneLeftAndCloses() throws Exception {
		UserInfo user = Session.login("13820000002", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabPraiseActivity.class)
				.putExtra("itemId", "1").putExtra("userId", user.getId()).putExtra("name", "汽车用品");
		GrabPraiseActivity a = Robolectric.buildActivity(GrabPraiseActivity.class, intent).setup().get();
		// a second screen of the same type, showing the same ad
		GrabPraiseActivity stale = Robolectric.buildActivity(GrabPraiseActivity.class, intent).setup().get();
		TextView zan = (TextView) a.findViewById(R.id.grab_zan);
		// The counter text is empty until the ad's data arrives, so its first value can only be
		// checked after this wait.
		Wait.until(() -> zan.getText().length() > 0);
		assertEquals("(500)", zan.getText().toString());

		PopupWindow pop = like(a, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals("+0.50", text(pop, R.id.dialog_title));
		assertEquals("今日已经点了1次赞", text(pop, R.id.dialog_content));
		// the same ad is liked once only
		View staleBtn = stale.findViewById(R.id.grab_btn);
		Wait.until(() -> staleBtn.getVisibility() == View.VISIBLE);
		// The stale screen still shows the first ad, so its click must raise only the toast, and
		// the latest popup must stay the one from the first like.
		staleBtn.performClick();
		Wait.until(() -> "您已经赞过此广告".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// the next ad of the type
		Wait.until(() -> zan.getText().toString().equals("(300)"));

		// Passing the first popup lets the helper wait for a new one; the counter of the next ad
		// was (300) and its reward reads +0.30.
		pop = like(a, pop);
		assertEquals("+0.30", text(pop, R.id.dialog_title));
		assertEquals("今日已经点了2次赞", text(pop, R.id.dialog_content));
		// After the second like the quota dialog appears; tapping its text_ok view must finish the
		// screen.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("很遗憾，此类广告已点完！", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.text_ok).performClick();
		assertTrue(a.isFinishing());

		// Sums this user's ledger entries with revenueType 7. The two likes give 0.50 + 0.30 =
		// 0.80, compared within 1e-9 to absorb double rounding. The user id is a String, so it is
		// parsed before it is compared with customerId.
		double ads = 0;
		for (Ledger.Entry e : BackendServer.shared().ledger.entries) {
			if (e.customerId == Integer.parseInt(user.getId()) && e.revenueType == 7) {
				ads += e.money;
			}
		}
		assertEquals(0.8, ads, 1e-9);
	}
}
