/*
 * Shows a customer's cumulative earnings as one inflated header inside an XListView that has no
 * adapter, with pull-to-refresh on and load-more off. The customer id comes from the stored
 * UserInfo. getCumulativeGain requests the totals, and its callback posts the JSON to the handler,
 * which stops the refresh and fills the text views through analysisJson. Tapping a summary row
 * opens EarnNewActivity with a numeric type and a label, except the third cumulative row, which
 * opens ActivityEarnActivity; each gets the id. Pulling to refresh repeats the same request.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CumulativeGainActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView topTitleText;
	private XListView bodyLayout;
	private View bodyView;
	private TextView walletMenoy;
	private TextView walletMenoy1;
	private TextView walletMenoy2;
	private TextView wheel_l_one;
	private TextView wheel_l_two;
	private TextView wheel_l_three;
	private TextView wheel_x_one;
	private TextView wheel_x_two;
	private TextView wheel_x_three;
	private TextView cumulativeGain1;
	private TextView cumulativeGain2;
	private TextView cumulativeGain3;

	private JsonService jsonService;
	private String id;

	/**
	 * Stops the pull-to-refresh indicator and stamps the refresh time on every response, including
	 * an empty one, so the header never stays in its refreshing state. An empty response shows a
	 * toast and leaves the previously shown values untouched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bodyLayout.stopRefresh();
				bodyLayout.setRefreshTime();
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					analysisJson(json);
				} else {
					StringUtil.toast(CumulativeGainActivity.this, "获取数据失败");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cumulative_gain_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		bodyLayout = (XListView) findViewById(R.id.gain_body);
		// Inflated with no parent because it is added to the list as a header rather than placed
		// in the activity layout. For that reason every summary TextView and clickable row below
		// is looked up on bodyView and not on the activity.
		bodyView = LayoutInflater.from(this).inflate(
				R.layout.cumulative_gain_body_layout, null);
		walletMenoy = (TextView) bodyView.findViewById(R.id.wallet_menoy);
		walletMenoy1 = (TextView) bodyView.findViewById(R.id.wallet_menoy_1);
		walletMenoy2 = (TextView) bodyView.findViewById(R.id.wallet_menoy_2);
		wheel_l_one = (TextView) bodyView.findViewById(R.id.wheel_l_one);
		wheel_l_two = (TextView) bodyView.findViewById(R.id.wheel_l_two);
		wheel_l_three = (TextView) bodyView.findViewById(R.id.wheel_l_three);
		wheel_x_one = (TextView) bodyView.findViewById(R.id.wheel_x_one);
		wheel_x_two = (TextView) bodyView.findViewById(R.id.wheel_x_two);
		wheel_x_three = (TextView) bodyView.findViewById(R.id.wheel_x_three);

		LinearLayout mine_A_l_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_A_l_layout);
		mine_A_l_layout.setOnClickListener(this);
		LinearLayout mine_B_l_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_B_l_layout);
		mine_B_l_layout.setOnClickListener(this);
		LinearLayout mine_C_l_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_C_l_layout);
		mine_C_l_layout.setOnClickListener(this);
		LinearLayout mine_A_x_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_A_x_layout);
		mine_A_x_layout.setOnClickListener(this);
		LinearLayout mine_B_x_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_B_x_layout);
		mine_B_x_layout.setOnClickListener(this);
		LinearLayout mine_C_x_layout = (LinearLayout) bodyView
				.findViewById(R.id.mine_C_x_layout);
		mine_C_x_layout.setOnClickListener(this);
		cumulativeGain1 = (TextView) bodyView
				.findViewById(R.id.cumulative_gain_1);
		cumulativeGain2 = (TextView) bodyView
				.findViewById(R.id.cumulative_gain_2);
		cumulativeGain3 = (TextView) bodyView
				.findViewById(R.id.cumulative_gain_3);
		LinearLayout cumulative_gain_layout_1 = (LinearLayout) bodyView
				.findViewById(R.id.cumulative_gain_layout_1);
		cumulative_gain_layout_1.setOnClickListener(this);
		LinearLayout cumulative_gain_layout_2 = (LinearLayout) bodyView
				.findViewById(R.id.cumulative_gain_layout_2);
		cumulative_gain_layout_2.setOnClickListener(this);
		LinearLayout cumulative_gain_layout_3 = (LinearLayout) bodyView
				.findViewById(R.id.cumulative_gain_layout_3);
		cumulative_gain_layout_3.setOnClickListener(this);

		// The header must be added before setAdapter. With a null adapter the list has no rows of
		// its own, so the header carries all the content. The listener id 1 is passed back to
		// onRefresh, which ignores it.
		bodyLayout.addHeaderView(bodyView);
		bodyLayout.setPullLoadEnable(false);
		bodyLayout.setRefreshTime();
		bodyLayout.setXListViewListener(this, 1);
		bodyLayout.setAdapter(null);
	}

	private void initData() {
		topTitleText.setText("累计收益");
		jsonService = new JsonServiceImpl();
		// With no stored user, id stays null and the request is still sent with a null customerId.
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			id = userInfo.getId();
		}
		getCumulativeGain(id);
	}

	@Override
	public void onClick(View arg0) {
		// Type codes sent per row: mine_A/B/C_l send 4/5/6, and mine_A/B/C_x send 1/2/3, with the
		// same A/B/C labels for both groups. cumulative_gain_layout_1 and cumulative_gain_layout_2
		// send 7 and 8. cumulative_gain_layout_3 goes to ActivityEarnActivity with only the id
		// extra.
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.mine_A_l_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 4);
			intent.putExtra("text", "轮行者A");
			startActivity(intent);
			break;
		case R.id.mine_B_l_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 5);
			intent.putExtra("text", "轮行者B");
			startActivity(intent);
			break;
		case R.id.mine_C_l_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 6);
			intent.putExtra("text", "轮行者C");
			startActivity(intent);
			break;
		case R.id.mine_A_x_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 1);
			intent.putExtra("text", "轮行者A");
			startActivity(intent);
			break;
		case R.id.mine_B_x_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 2);
			intent.putExtra("text", "轮行者B");
			startActivity(intent);
			break;
		case R.id.mine_C_x_layout:
			intent = new Intent(CumulativeGainActivity.this,
					EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 3);
			intent.putExtra("text", "轮行者C");
			startActivity(intent);
			break;
		case R.id.cumulative_gain_layout_1:
			intent = new Intent(CumulativeGainActivity.this, EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 7);
			intent.putExtra("text", "看广告赚的");
			startActivity(intent);
			break;
		case R.id.cumulative_gain_layout_2:
			intent = new Intent(CumulativeGainActivity.this, EarnNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("type", 8);
			intent.putExtra("text", "抢赞赚的");
			startActivity(intent);
			break;
		case R.id.cumulative_gain_layout_3:
			intent = new Intent(CumulativeGainActivity.this, ActivityEarnActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same request pattern as the activity-earnings screen. The response always reaches
	 * the handler as message 0, whether it comes from the first load or from a refresh.
	 */
	private void getCumulativeGain(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		jsonService.getNetworkGetData(this, Urls.getCumulativeGainURL, param,
				true, new CallBack() {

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
	 * If "Results" is absent, nothing is updated. optDouble returns NaN for a missing or
	 * non-numeric key, so such a field shows "NaN". Joining a double with "" uses Double.toString,
	 * so 12 shows as "12.0" and 0.5 as "0.5". Only the JSONObject constructor throws here.
	 */
	private void analysisJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject results = jsonObject.optJSONObject("Results");
			if (results != null) {
				// Grand total and the fans total fill the top two wallet fields.
				double TotalWheelCoin = results.optDouble("TotalWheelCoin");
				walletMenoy.setText(TotalWheelCoin + "");
				double TotalFansCoin = results.optDouble("TotalFansCoin");
				walletMenoy1.setText(TotalFansCoin + "");

				// The three per-level fans amounts fill the wheel_l texts, in order one, two,
				// three.
				double OneFansCoin = results.optDouble("OneFansCoin");
				wheel_l_one.setText(OneFansCoin + "");
				double TwoFansCoin = results.optDouble("TwoFansCoin");
				wheel_l_two.setText(TwoFansCoin + "");
				double ThreeFansCoin = results.optDouble("ThreeFansCoin");
				wheel_l_three.setText(ThreeFansCoin + "");

				// The system-given total fills the third wallet field, and its three per-level
				// parts fill the wheel_x texts.
				double TotalSysGiveCoin = results.optDouble("TotalSysGiveCoin");
				walletMenoy2.setText(TotalSysGiveCoin + "");
				double OneSysGiveCoin = results.optDouble("OneSysGiveCoin");
				wheel_x_one.setText(OneSysGiveCoin + "");
				double TwoSysGiveCoin = results.optDouble("TwoSysGiveCoin");
				wheel_x_two.setText(TwoSysGiveCoin + "");
				double ThreeSysGiveCoin = results.optDouble("ThreeSysGiveCoin");
				wheel_x_three.setText(ThreeSysGiveCoin + "");
				
				// These three amounts fill cumulativeGain1 to cumulativeGain3. Their order matches
				// the cumulative_gain_layout_1 to cumulative_gain_layout_3 click targets, which
				// open types 7, 8 and the activity screen.
				double WatchAdsCoin = results.optDouble("WatchAdsCoin");
				cumulativeGain1.setText(WatchAdsCoin + "");
				double GrabPraiseCoin = results.optDouble("GrabPraiseCoin");
				cumulativeGain2.setText(GrabPraiseCoin + "");
				double ActivityCoin = results.optDouble("ActivityCoin");
				cumulativeGain3.setText(ActivityCoin + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					walletMenoy.setText(data.getStringExtra("balance"));
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		getCumulativeGain(this.id);
	}

	@Override
	public void onLoadMore(int id) {
		
	}
}
