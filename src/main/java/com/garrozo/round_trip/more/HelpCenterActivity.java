/*
 * Shows a list of help questions and answers fetched from the server, or a no-data panel when none
 * come back. initData binds an empty HelpCenterAdapter to the list, shows the loading dialog and
 * starts a GET request with no parameters. The reply is relayed through the handler as message 0
 * to the main thread. The handler parses it with analysisJson, then either fills the adapter or
 * swaps the list for the no-data layout, and closes the loading dialog on both paths.
 */
package com.garrozo.round_trip.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.more.adapter.HelpCenterAdapter;
import com.garrozo.round_trip.more.entity.HelpInfo;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 帮助中心
 */
public class HelpCenterActivity extends Activity implements View.OnClickListener {

	private TextView topTitle;
	private ListView helpList;
	private RelativeLayout noDataLayout;
	private HelpCenterAdapter adapter;
	private JsonService jsonService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton mBackButton = (ImageButton) findViewById(R.id.top_back_btn);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		helpList = (ListView) findViewById(R.id.help_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}

	private void initData() {
		topTitle.setText("帮助中心");
		jsonService = new JsonServiceImpl();
		// The adapter is attached empty so the list exists before data arrives; setList fills it
		// later from the handler.
		adapter = new HelpCenterAdapter(this);
		helpList.setAdapter(adapter);
		// Opened before the request and closed only in the handler, so every path through message
		// 0 reaches closeOnLoadingDialog.
		StringUtil.showOnLoadingDialog(this);
		getHelpCenterData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}

	}

	/** 获取帮助中心信息 */
	private void getHelpCenterData() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		jsonService.getNetworkGetData(this, Urls.getAllHelpsURL, parameters,
				false, new CallBack() {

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
				if (!TextUtils.isEmpty(result)) {
					List<HelpInfo> helpInfos = analysisJson(result);
					// Covers both a null result (an unparseable reply or no Results object) and an
					// empty list; either shows the no-data layout without a toast.
					if (helpInfos != null && helpInfos.size() > 0) {
						adapter.setList(helpInfos);
					} else {
						helpList.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					helpList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					// Only an empty reply also toasts a failure message, using the application
					// context.
					StringUtil.toast(getApplicationContext(),"获取数据失败");
				}

				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
	};

	/**
	 * Returns null when the reply cannot be parsed or has no "Results" object. Returns an empty
	 * list when "helpInfo" is missing or has no entries.
	 */
	private List<HelpInfo> analysisJson(String result) {
		List<HelpInfo> helpInfos = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject results = jsonObject.optJSONObject("Results");
			if (results != null) {
				helpInfos = new ArrayList<HelpInfo>();
				JSONArray helpInfoArray = results.optJSONArray("helpInfo");
				// A missing helpInfo array ends the loop at once, leaving an empty list; three
				// entries, for example, give three HelpInfo objects in server order.
				for (int i = 0; helpInfoArray != null && i < helpInfoArray.length(); i++) {
					JSONObject jsonObject2 = helpInfoArray.optJSONObject(i);
					// optString yields an empty string for a missing field, so an entry lacking
					// Question or Answer still adds a row.
					String question = jsonObject2.optString("Question");
					String answer = jsonObject2.optString("Answer");
					helpInfos.add(new HelpInfo(question, answer));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return helpInfos;
	}
}
