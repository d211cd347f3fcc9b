/*
 * Shows the list of activity-granted coin entries for the customer id passed in the launching
 * intent. On create it binds the views, shows a loading dialog and requests the per-item details
 * URL with that id as customerId. The network callback posts the raw JSON to the handler as
 * message 0. The handler parses it with analysisJson and either hands the entries to the adapter
 * or swaps the list for the no-data layout, then closes the dialog.
 */
package com.garrozo.round_trip.mine.activity.wallet;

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
import com.garrozo.round_trip.mine.adapter.ActivityEarnAdapter;
import com.garrozo.round_trip.mine.entity.FansDetailEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEarnActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;
	private RelativeLayout noDataLayout;
	private TextView noTxt;
	private ListView earnList;
	private ActivityEarnAdapter adapter;
	private JsonService jsonService;
	private String id;

	/**
	 * Created on the main thread, so the UI changes from the network callback happen here. Only
	 * what 0 is handled: an empty response and a null or empty parse result both hide the list and
	 * show the no-data layout. The loading dialog is closed on every what-0 message, whatever the
	 * outcome.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<FansDetailEntity> list = analysisJson(json);
					if (list != null && list.size() > 0) {
						adapter.setList(list);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						earnList.setVisibility(View.GONE);
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					earnList.setVisibility(View.GONE);
				}
				StringUtil.closeOnLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		earnList = (ListView) findViewById(R.id.vip_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		noTxt = (TextView) findViewById(R.id.no_txt);
	}

	private void initData() {
		// If the caller put no "id" extra this is null, and it is still sent as customerId.
		id = getIntent().getStringExtra("id");
		topTitleText.setText("活动赠送的");
		noTxt.setText("暂无活动赠送的轱币");
		jsonService = new JsonServiceImpl();
		adapter = new ActivityEarnAdapter(this);
		earnList.setAdapter(adapter);

		// The dialog opened here is closed only by the handler's what-0 branch.
		StringUtil.showOnLoadingDialog(this);
		getActivityEarnData(id);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one parameter, customerId. The callback does no UI work itself; it wraps the JSON
	 * string in a what-0 Message for the handler.
	 */
	private void getActivityEarnData(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		jsonService.getNetworkGetData(this,
				Urls.getMyPurseEachDetailsDataURL, param, true, new CallBack() {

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
	 * Returns null when the JSON has no "Results" object. It returns an empty list when Results
	 * lacks a "RevenueDetails" array or the array is empty; the handler treats both cases as no
	 * data. Each array element becomes a FansDetailEntity with false as its fourth argument, and
	 * optString gives "" for missing keys. For example,
	 * {"Results":{"RevenueDetails":[{"Subject":"s","WheelCoin":"5"}]}} yields one entity whose
	 * image URL and date are "".
	 */
	private List<FansDetailEntity> analysisJson(String json) {
		List<FansDetailEntity> list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject results = jsonObject.optJSONObject("Results");
			if (results != null) {
				list = new ArrayList<FansDetailEntity>();
				JSONArray jsonArray = results.optJSONArray("RevenueDetails");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						String imgUrl = obj.optString("AdImgUrl");
						String subject = obj.optString("Subject");
						String wheelCoin = obj.optString("WheelCoin");
						String dateTime = obj.optString("DateTime");
						FansDetailEntity infoEntity = new FansDetailEntity(imgUrl, subject, wheelCoin, false, dateTime);
						list.add(infoEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
