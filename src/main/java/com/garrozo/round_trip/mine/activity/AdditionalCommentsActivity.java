/*
 * Sends a complaint or suggestion typed by the user through a GET request, tagged with the
 * customer id from the launching Intent's "id" extra. The reply is relayed to the handler as
 * message 0. The handler toasts the server's prompt and finishes the activity when IsAccess is
 * true. An empty reply toasts a generic failure instead.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalCommentsActivity extends Activity implements View.OnClickListener {

	private TextView topRight;// 提交
	private TextView topTitle;// 标题
	private EditText complaintsEdit;// 投诉建议内容
	private JsonService jsonService;
	/**
	 * Read from the Intent extra "id", not from stored user info, and null when the caller omits
	 * it.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additional_comments_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		topRight = (TextView) findViewById(R.id.top_right_text);
		// The top-right text serves as the submit button and is labelled in initData.
		topRight.setOnClickListener(this);

		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		complaintsEdit = (EditText) findViewById(R.id.complaints_edit);
	}

	private void initData() {
		topTitle.setText("投诉建议");
		topRight.setText("提交");

		jsonService = new JsonServiceImpl();

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_right_text:
			String text = complaintsEdit.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected with a toast, so no request is
			// sent.
			if (!TextUtils.isEmpty(text)) {
				commitComplaints(id, text);
			} else {
				StringUtil.toast(this, "意见或建议内容不能为空");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交意见
	 * 
	 * @param id
	 * @param text
	 */
	private void commitComplaints(String id, String text) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("content", text));

		// Uses getNetworkGetData, the service's GET path. The callback relays the raw reply to the
		// handler as message 0.
		jsonService.getNetworkGetData(this, Urls.feedbackURL, param, true, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * The handler is created with the activity on the main thread, so the toast and finish in
	 * analysisJson run there.
	 */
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
					StringUtil.toast(AdditionalCommentsActivity.this, "获取数据失败");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * json解析
	 * 
	 * @param json
	 */
	private void analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A missing IsAccess counts as failure. A missing PromptMessage throws, so nothing is
			// shown and the screen stays open.
			boolean isAccess = object.optBoolean("IsAccess");
			String promptMessage = object.getString("PromptMessage");
			StringUtil.toast(this, promptMessage);
			// The prompt is toasted either way. Only IsAccess true closes the screen, otherwise
			// the typed text stays for another try.
			if (isAccess) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
