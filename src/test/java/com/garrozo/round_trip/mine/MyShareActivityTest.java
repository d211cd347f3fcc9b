/*
 * A Robolectric test of the share screen against the shared backend server. It clicks each row and
 * checks the screen or dialog it opens, then opens face-to-face recommendation and decodes its QR
 * code with ZXing. The decoded text must be the referral link ending in the logged-in phone
 * number.
 */
package com.garrozo.round_trip.mine;

import static com.garrozo.round_trip.mine.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.mine.activity.FaceToRecommendationActivity;
import com.garrozo.round_trip.mine.activity.MyShareActivity;
import com.garrozo.round_trip.mine.activity.WheelWalkerActivity;
import com.garrozo.round_trip.util.Urls;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RoundTripTestRunner.class)
public class MyShareActivityTest {

	@Test
	public void rowsOpenTheirScreensAndFaceToFaceShowsTheReferralLinkAsQrCode() throws Exception {
		Session.login("13830000081", "123456");
		Activity share = Robolectric.buildActivity(MyShareActivity.class).setup().get();
		share.findViewById(R.id.share_layout_1).performClick();
		assertEquals(WheelWalkerActivity.class.getName(), next().getComponent().getClassName());
		// The rules link opens WebViewActivity with the introduction URL as its url extra.
		share.findViewById(R.id.top_right_4_text).performClick();
		Intent rules = next();
		assertEquals(WebViewActivity.class.getName() + " " + Urls.SharingActivitiesIntroduceURL,
				rules.getComponent().getClassName() + " " + rules.getStringExtra("url"));
		// The share row's click is guarded, so the pause keeps this click from being ignored.
		Thread.sleep(550);
		share.findViewById(R.id.share_layout_2).performClick();
		// The second row opens the share dialog instead of starting an activity.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview).isShown());
		share.findViewById(R.id.share_layout_3).performClick();
		Intent face = next();
		assertEquals(FaceToRecommendationActivity.class.getName(), face.getComponent().getClassName());

		// 面对面推荐：二维码解出来是带本人手机号的注册链接
		Activity qr = Robolectric.buildActivity(FaceToRecommendationActivity.class, face).setup().get();
		// The QR image must be a BitmapDrawable, so its pixels can be read back.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		// getPixels fills the array row by row with ARGB ints, which is the form
		// RGBLuminanceSource takes.
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns the luminance into black and white for the reader; decode fails
		// with an exception if no QR code is found.
		assertEquals(Urls.faceToRecommendationURL + "13830000081", new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
	}
}
