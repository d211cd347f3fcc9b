/*
 * Lets a logged-in customer type feedback and submit it to the feedback endpoint, then reports the
 * server's verdict. The customer id arrives as the "id" intent extra in initData, and the submit
 * text in the title bar triggers commitComplaints. The network callback hands the raw reply to the
 * main-thread handler as message 0. The handler passes a non-empty reply to analysisJson, which
 * closes the screen on success or toasts the server's message otherwise.
 */
package com.garrozo.round_trip.more;

import android.app.Activity;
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

/**
 * 投诉建议页面
 */
public class ComplaintsSuggestionsActivity extends Activity implements View.OnClickListener {

	private TextView topTitle, topRight;
	private EditText complaintsEdit;

	private JsonService jsonService;
	/**
	 * Customer id from the launching intent; it is null if the extra is absent, and is sent
	 * unchanged as CustomerId.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		topRight = (TextView) findViewById(R.id.top_right_text);
		topRight.setOnClickListener(this);
		ImageButton mBackButton = (ImageButton) findViewById(R.id.top_back_btn);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		complaintsEdit = (EditText) findViewById(R.id.complaints_edit);
	}

	private void initData() {
		topTitle.setText("投诉建议");
		topRight.setText("提交");
		jsonService = new JsonServiceImpl();

		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_right_text:
			// Trimming means input of only spaces counts as empty, so it is rejected with a toast
			// instead of being sent.
			String content = complaintsEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				commitComplaints(id, content);
			} else {
				StringUtil.toast(this, "意见或建议内容不能为空");
			}
			break;
		}
	}

	/** 提交投诉或建议 */
	private void commitComplaints(String id, String content) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("Content", content));

		// The reply is relayed as a Message to the handler, which runs on the thread that created
		// it (the main thread here), so toasts and finish happen there.
		jsonService.getNetworkData(this, Urls.feedbackURL, param, true,
				new CallBack() {

					@Override
					public void receive(String result) {
						Message mMsg = new Message();
						mMsg.what = 0;
						mMsg.obj = result;
						handler.sendMessage(mMsg);
					}
				});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				// A null or empty reply is treated as a failed submission.
				if (!TextUtils.isEmpty(result)) {
					analysisJson(result);
				} else {
					StringUtil.toast(ComplaintsSuggestionsActivity.this, "提交失败");
				}
				break;
			}

		}
	};

	private void analysisJson(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isAccess = jsonObject.optBoolean("IsAccess");
			// getString throws when PromptMessage is missing, so such a reply lands in the catch
			// and is only logged, showing no toast even when IsAccess is true.
			String promptMessage = jsonObject.getString("PromptMessage");
			if (isAccess) {
				StringUtil.toast(this, "提交成功！");
				finish();
			}else {
				StringUtil.toast(this, promptMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
