/*
 * Shows the signed-in user's coin figures in a pull-to-refresh list whose only content is one
 * inflated header view, and routes taps on that header and the title bar to other screens.
 * onCreate builds the views and reads the user id from stored preferences. Each onResume and each
 * pull refresh calls getMyCoin, whose callback posts message 0 to handler; handler stops the
 * refresh indicator and passes the body to analysisJson, which fills the three figures and the two
 * limits. Those limits and the shown balance go to ExchangeNewActivity, and an OK result from it
 * overwrites the shown balance.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.mine.activity.MyWalletExchangeActivity;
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

/**
 * 我的轱辘币.
 * 
 */
public class MyWalletNewActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private TextView topTitleText, topRightText;
	private JsonService jsonService;
	/**
	 * Taken from the stored user info; it stays null when none is stored, and getMyCoin still runs
	 * with it.
	 */
	private String id;
	/**
	 * This and remainingNumber are set only by a response that has Results, so an exchange opened
	 * before that receives zero for both.
	 */
	private double minWithdrawalAmount;
	private int remainingNumber;
	/**
	 * Serves only as a scroll container: the single header holds all content and the adapter is
	 * null.
	 */
	private XListView bodyLayout;
	private View bodyView;
	private TextView walletMenoy, wallet_txt_1, wallet_txt_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_new_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		topRightText = (TextView) findViewById(R.id.top_right_4_text);
		topRightText.setOnClickListener(this);
		bodyLayout = (XListView) findViewById(R.id.wallet_body);
		bodyView = LayoutInflater.from(this).inflate(
				R.layout.my_wallet_new_body_layout, null);
		walletMenoy = (TextView) bodyView.findViewById(R.id.wallet_menoy);
		wallet_txt_1 = (TextView) bodyView.findViewById(R.id.wallet_txt_1);
		wallet_txt_2 = (TextView) bodyView.findViewById(R.id.wallet_txt_2);
		RelativeLayout wallet_layout_1 = (RelativeLayout) bodyView
				.findViewById(R.id.wallet_layout);
		wallet_layout_1.setOnClickListener(this);

		LinearLayout wallet_ex_layout = (LinearLayout) bodyView
				.findViewById(R.id.wallet_ex_layout);
		wallet_ex_layout.setOnClickListener(this);

		LinearLayout wallet_sh_layout = (LinearLayout) bodyView
				.findViewById(R.id.wallet_sh_layout);
		wallet_sh_layout.setOnClickListener(this);
		// The body goes in as a header and load-more is switched off, so the list shows just this
		// view and supports refresh only.
		bodyLayout.addHeaderView(bodyView);
		bodyLayout.setPullLoadEnable(false);
		bodyLayout.setRefreshTime();
		// The listener id 1 comes back to onRefresh, which ignores it.
		bodyLayout.setXListViewListener(this, 1);
		bodyLayout.setAdapter(null);
	}

	private void initData() {
		topTitleText.setText("我的轱币");
		topRightText.setText("奖励介绍");
		jsonService = new JsonServiceImpl();
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			id = userInfo.getId();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume, not only at creation, refreshes the figures when the user
		// returns from the screens opened in onClick.
		getMyCoin(id);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.wallet_layout:
			// The balance sent on is the text now shown, e.g. "12.5" after a response carrying
			// 12.5, not a stored number.
			String balance=walletMenoy.getText().toString();
			Intent intent = new Intent(this, ExchangeNewActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("balance", balance);
			intent.putExtra("remainingNumber", remainingNumber);
			intent.putExtra("minWithdrawalAmount", minWithdrawalAmount);
			// Request code 1 is what onActivityResult matches to take back the new balance.
			startActivityForResult(intent, 1);
			break;
		case R.id.wallet_ex_layout:
			Intent i = new Intent(this, MyWalletExchangeActivity.class);
			i.putExtra("id", id);
			startActivity(i);
			break;
		case R.id.wallet_sh_layout:
			Intent sh = new Intent(this, CumulativeGainActivity.class);
			sh.putExtra("id", id);
			startActivity(sh);
			break;
		case R.id.top_right_4_text:
			Intent wi = new Intent(this, WebViewActivity.class);
			wi.putExtra("title", "奖励介绍");
			wi.putExtra("url", Urls.SharingActivitiesIntroduceURL);
			startActivity(wi);
			break;
		}
	}

	/**
	 * receive does not touch views; it forwards the raw body as message 0 so that handler does
	 * every view update.
	 */
	private void getMyCoin(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		jsonService.getNetworkGetData(this, Urls.getMyCoinURL, param, true,
				new CallBack() {
					@Override
					public void receive(String data) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = data;
						handler.sendMessage(msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The indicator is stopped before the body is checked, so it also stops when an
				// empty or null body leads to the failure toast.
				bodyLayout.stopRefresh();
				bodyLayout.setRefreshTime();
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					analysisJson(json);
				} else {
					StringUtil.toast(MyWalletNewActivity.this, "获取数据失败,请先检查网络设置");
				}
				break;
			}
		}
	};

	/**
	 * A missing Results object changes nothing, and a body that is not JSON is only logged. A
	 * missing numeric key becomes NaN through optDouble and is shown as "NaN"; a missing
	 * RemainingNumber becomes 0 through optInt.
	 */
	private void analysisJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject result = jo.optJSONObject("Results");
			if (result != null) {
				double surplusWheelCoin=result.optDouble("SurplusWheelCoin");
				// Joining with an empty string prints the double in Java's format, e.g. 8 becomes
				// "8.0".
				walletMenoy.setText(surplusWheelCoin+"");
				double withdrawalsWheelCoin=result.optDouble("WithdrawalsWheelCoin");
				wallet_txt_1.setText(withdrawalsWheelCoin+"");
				double totalWheelCoin=result.optDouble("TotalWheelCoin");
				wallet_txt_2.setText(totalWheelCoin+"");
				remainingNumber = result.optInt("RemainingNumber");
				minWithdrawalAmount = result.optDouble("MinWithdrawalAmount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK updates the text. The next onResume request then replaces
		// it with the server value.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (null != data) {
				walletMenoy.setText(data.getStringExtra("balance"));
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// Uses the field this.id, since the parameter is the listener id.
		getMyCoin(this.id);
	}

	@Override
	public void onLoadMore(int id) {
	}
}
