/*
 * Shows a screen with a back button and a tappable phone row; the row places a call to a fixed
 * number and the back button closes the screen. onCreate wires the views in initView before
 * initData runs, because initData writes into the title view that initView looks up.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;

public class EmergencyActivity extends Activity implements View.OnClickListener {

	// title
	private TextView topTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		phoneLayout.setOnClickListener(this);
	}

	private void initData() {
		topTitleText.setText("救急");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.phone_layout:
			// ACTION_CALL dials straight away instead of opening the dialer with the number filled
			// in.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		}
	}

}
