/*
 * Shows one web page inside the app. The title comes from the title extra and the address from the
 * url extra. The top back button, made visible here, closes the page.
 */
package com.garrozo.round_trip.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;

/**
 * 网页：extras title为标题，url为网页地址
 */
public class WebViewActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
	}

	private void initData() {
		// A missing title extra gives null, which the TextView shows as empty text.
		topTitleText.setText(getIntent().getStringExtra("title"));
		// 网页内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The page loads once in onCreate and is not reloaded when the activity resumes.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			// Closes only this page; the web view's own history is not stepped back.
			finish();
			break;
		}
	}
}
