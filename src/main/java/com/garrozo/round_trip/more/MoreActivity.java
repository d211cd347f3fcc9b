/*
 * Menu screen that routes each entry to another screen. About-us opens WebViewActivity with a
 * title and URL, help center opens HelpCenterActivity, and the fresh-talent entry hands its URL to
 * any app handling ACTION_VIEW. Complaints depend on a stored login: only a saved user with a
 * non-empty id reaches ComplaintsSuggestionsActivity, carrying that id, while everyone else is
 * sent to LoginActivity.
 */
package com.garrozo.round_trip.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

/**
 * 更多
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);

		TextView aboutUs = (TextView) findViewById(R.id.about_us);
		aboutUs.setOnClickListener(this);
		TextView complaints = (TextView) findViewById(R.id.complaints);
		complaints.setOnClickListener(this);
		TextView helpCenter = (TextView) findViewById(R.id.help_center);
		helpCenter.setOnClickListener(this);
		TextView freshTalent = (TextView) findViewById(R.id.fresh_talent);
		freshTalent.setOnClickListener(this);
	}

	private void initData() {
		topTitleText.setText("更多");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", Urls.aboutUsURL);
			startActivity(intent);
			break;
		case R.id.complaints:
			UserInfo userInfo = SharedPreferencesUtil.getUserInfo(MoreActivity.this);
			// The id is required because ComplaintsSuggestionsActivity reads it from the "id"
			// extra and submits it as CustomerId; a missing user or empty id leads to the login
			// screen instead.
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getId())) {
				Intent mIntent = new Intent(this,
						ComplaintsSuggestionsActivity.class);
				mIntent.putExtra("id", userInfo.getId());
				startActivity(mIntent);
			}else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.help_center:
			// 帮助中心
			startActivity(new Intent(this, HelpCenterActivity.class));
			break;
		case R.id.fresh_talent:
			// An implicit intent, so the system picks a browser or another handler for the URL.
			startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse(Urls.freshURL)));
			break;
		}

	}
}
