/*
 * Adds a membership card to the stored user's account by checking that the card number and initial
 * password are not empty, showing a loading dialog, and posting both with the user id. The network
 * callback forwards the raw reply to the handler as message 0. The handler parses the reply,
 * toasts the server's prompt, finishes the activity when IsAccess is true, and closes the loading
 * dialog after either branch. An underlined link opens BuyVipActivity for users without a card.
 */
package com.garrozo.round_trip.mine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加会员卡
 * 
 */
public class AddVipCodeActivity extends Activity implements View.OnClickListener {
	private EditText accountEdit;// 会员卡号
	private EditText passwordEdit;// 初始卡密
	private TextView topTitleText;
	private JsonService jsonService;
	/**
	 * User id from shared preferences. It stays null when no user info is stored.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_vip_code_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		topTitleText = (TextView) findViewById(R.id.top_title_text);

		TextView noVipTxt = (TextView) findViewById(R.id.no_vip_txt);
		// setFlags replaces the paint's whole flag set with the underline flag alone.
		noVipTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		noVipTxt.setOnClickListener(this);

		Button addVipBtn = (Button) findViewById(R.id.add_vip_btn);
		addVipBtn.setOnClickListener(this);

		accountEdit = (EditText) findViewById(R.id.add_account);
		passwordEdit = (EditText) findViewById(R.id.add_password);
	}

	private void initData() {
		topTitleText.setText("添加会员卡");

		jsonService = new JsonServiceImpl();

		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			id = userInfo.getId();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;

		case R.id.add_vip_btn:// 完成
			String account = accountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				StringUtil.toast(this, "VIP卡号不能为空");
				return;
			}
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				StringUtil.toast(this, "初始卡密不能为空");
				return;
			}
			// The dialog is shown before the request and closed in the handler once the reply
			// arrives, whether or not that reply is empty.
			StringUtil.showOnLoadingDialog(this);
			addCard(id, account, password);
			break;

		case R.id.no_vip_txt:// 暂无会员卡
			startActivity(new Intent(this, BuyVipActivity.class));
			break;
		default:
			break;
		}
	}

	private void addCard(String id, String account, String password) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("cardNo", account));
		param.add(new BasicNameValuePair("cardPwd", password));

		// The callback only relays the reply as message 0, so the toast, finish and dialog closing
		// all run in handleMessage.
		jsonService.getNetworkData(this, Urls.postAddCardURL, param, true, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					analysisJson(json);
				} else {
					StringUtil.toast(AddVipCodeActivity.this, "添加会员卡失败");
				}
				// This runs after both branches, including a parse failure, so the dialog closes
				// once any reply arrives.
				StringUtil.closeOnLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * json解析
	 */
	private void analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing IsAccess counts as failure. A missing PromptMessage throws, so nothing is
			// toasted and the screen stays open.
			boolean isAccess = object.optBoolean("IsAccess");
			String promptMessage = object.getString("PromptMessage");
			// The prompt is toasted on both success and failure, and only success closes the
			// screen.
			StringUtil.toast(this, promptMessage);
			if (isAccess) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
