/*
 * Displays a QR code for the recommendation URL with the user's saved phone number appended.
 * onCreate sets up the title bar, reads phoneNumber from SharedPreferencesUtil, and renders the
 * code at the qr_width dimension. createQRCode does the rendering by painting each cell of the
 * ZXing BitMatrix as a black or white pixel.
 */
package com.garrozo.round_trip.mine.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 面对面推荐：显示带本人手机号的注册链接二维码
 */
public class FaceToRecommendationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_to_recomm_layout);

		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView topTitleText = (TextView) findViewById(R.id.top_title_text);
		topTitleText.setText("面对面推荐");

		ImageView qrImg = (ImageView) findViewById(R.id.qr_img);
		String phone = SharedPreferencesUtil.getUserConfiguration(this, "phoneNumber");
		// The pixel size comes from a dimension resource, so the square bitmap scales with screen
		// density.
		int size = getResources().getDimensionPixelSize(R.dimen.qr_width);
		qrImg.setImageBitmap(createQRCode(Urls.faceToRecommendationURL + phone, size));
	}

	/**
	 * 生成二维码图片，失败时为null
	 */
	private Bitmap createQRCode(String text, int size) {
		try {
			// The matrix width and height set the bitmap size below, so each matrix cell becomes
			// exactly one bitmap pixel.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major indexing puts cell (x, y) at y * width + x, so in a 300-wide
					// matrix, (2, 1) lands at 302.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// On WriterException null is returned, and setImageBitmap(null) leaves the ImageView
			// without an image.
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}
}
