/*
 * Detail screen for a notice: it inflates the layout, binds the title, name, time and content
 * views, and shows a back button in the top bar that closes the screen. initView must run before
 * initData, because initData writes into the views initView looks up. initData sets the top title
 * and fills every notice field with empty text.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;

public class NoticeDetailActivity extends Activity implements View.OnClickListener{

	// title
	private TextView topTitleText;
	private TextView noticeTitle;
	private TextView noticeName;
	private TextView noticeTime;
	private TextView noticeContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	
		noticeTitle = (TextView) findViewById(R.id.notice_title);
		noticeName = (TextView) findViewById(R.id.notice_name);
		noticeContent = (TextView) findViewById(R.id.notice_content);
		noticeTime = (TextView) findViewById(R.id.notice_time);
	}

	private void initData() {
		topTitleText.setText("详情");
		noticeTitle.setText("");
		noticeName.setText("");
		noticeContent.setText("");
		noticeTime.setText("");
	}

	@Override
	public void onClick(View view) {
		// The back button is the only view registered with this listener, so it is the single id
		// handled.
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}
	
}
