/*
 * Shows one month of revenue records of a given type for a customer, with the month's total and a
 * list of entries, and lets the user step back and forward by month. The intent supplies the title
 * text, the customer id and the revenue type, which defaults to 1. count is the month value passed
 * to DateManager, and every change to it reloads the data through commit. commit resets the total,
 * shows the loading dialog and sends a GET request. The callback hands the JSON to the handler,
 * which parses it with analysisJson, shows either the list or the no-data layout, writes the total
 * and closes the dialog.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.adapter.EarnAdapter;
import com.garrozo.round_trip.mine.entity.EarnEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;
	private TextView earnStr;
	private TextView earnTime;
	private ImageView earnLeft;
	private ImageView earnRight;
	private TextView exchangeMenoy;
	private ListView exchangeList;
	private RelativeLayout noDataLayout;

	private EarnAdapter adapter;
	private JsonService jsonService;
	/**
	 * The customer id from the intent, sent as customerId on every request.
	 */
	private String id;
	/**
	 * analysisJson writes this and the handler reads it afterwards, so parsing must finish before
	 * the total is displayed.
	 */
	private String monthMoney = "0.00";
	private TextView noTxt;
	/**
	 * Set from revenueType and passed to the adapter once, at creation.
	 */
	private boolean flag;
	/**
	 * Only the arrow clicks change this after initData sets it.
	 */
	private int count = 0;
	/**
	 * getIntExtra falls back to 1 when the "type" extra is missing.
	 */
	private int revenueType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		topTitleText = (TextView) findViewById(R.id.top_title_text);
		earnStr = (TextView) findViewById(R.id.earn_str);
		earnTime = (TextView) findViewById(R.id.earn_time);
		earnLeft = (ImageView) findViewById(R.id.earn_left);
		earnLeft.setOnClickListener(this);
		earnRight = (ImageView) findViewById(R.id.earn_right);
		earnRight.setOnClickListener(this);

		exchangeMenoy = (TextView) findViewById(R.id.exchange_menoy);
		exchangeList = (ListView) findViewById(R.id.exchange_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_earn_layout);
		noTxt = (TextView) findViewById(R.id.no_txt);
	}

	private void initData() {
		String text = getIntent().getStringExtra("text");
		topTitleText.setText(text);
		earnStr.setText("当月" + text + "轱币(个)");

		noTxt.setText("暂无" + text + "轱币");
		jsonService = new JsonServiceImpl();
		id = getIntent().getStringExtra("id");
		revenueType = getIntent().getIntExtra("type", 1);
		// revenue types 7 and 8 are shown differently by the adapter
		if (revenueType == 7 || revenueType == 8) {
			flag = true;
		} else {
			flag = false;
		}
		adapter = new EarnAdapter(this, flag);
		exchangeList.setAdapter(adapter);
		// Example: in March DateManager gives "03", parseInt returns 3, and count starts at 2.
		count = Integer.parseInt(DateManager.getDate(System.currentTimeMillis(), "MM")) - 1;
		String time = DateManager.getCalendarMonthDate(count);
		earnTime.setText(time);
		// The month text shown on screen goes through StringUtil.replaceChar before it is sent as
		// the month parameter.
		commit(id, StringUtil.replaceChar(time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.earn_left:
			// Pre-decrement, so the new count is used for both the label and the request.
			String time_1 = DateManager.getCalendarMonthDate(--count);
			earnTime.setText(time_1);
			commit(id, StringUtil.replaceChar(time_1));

			break;

		case R.id.earn_right:
			// count is incremented before the check; when DateManager rejects the new value, the
			// next branch rolls it back so count still matches the month on screen.
			if (DateManager.isExcessCalendarMonth(++count)) {
				String time_2 = DateManager.getCalendarMonthDate(count);
				earnTime.setText(time_2);
				commit(id, StringUtil.replaceChar(time_2));
			} else {
				--count;
				StringUtil.toast(this, ConstsUtil.earnNewMessageString);
			}
			break;

		default:
			break;
		}
	}

	private void commit(String id, String month) {
		// The dialog is closed in the handler on both the success and the empty-response paths.
		// A reply without Results shows 0.00, not the previous month's total.
		monthMoney = "0.00";
		StringUtil.showOnLoadingDialog(this);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("month", month));
		param.add(new BasicNameValuePair("revenueType", String.valueOf(revenueType)));
		// The response is delivered through the CallBack and forwarded to the handler as a what =
		// 0 message.
		jsonService.getNetworkGetData(this, Urls.getHubCurrencyDetailsURL, param, true,
				new CallBack() {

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
	 * Created on the main thread as a field initializer, so the list, the total and the dialog are
	 * updated there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<EarnEntity> list = analysisJson(json);
					if (list != null && list.size() > 0) {
						// setList gets the new month's records, so the previous month's rows do
						// not stay on screen.
						adapter.setList(list);
						noDataLayout.setVisibility(View.GONE);
						exchangeList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						exchangeList.setVisibility(View.GONE);
					}
					// org.json's optDouble returns NaN when MonthMoney is missing or not numeric,
					// and String.valueOf turns that into "NaN". This resets it to the default.
					if (monthMoney.equals("NaN")) {
						monthMoney = "0.00";
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					exchangeList.setVisibility(View.GONE);
					// An empty response shows the no-data layout and a toast. monthMoney keeps the
					// "0.00" that commit set.
					StringUtil.toast(EarnActivity.this, "获取数据失败");
				}
				// The total is written on every path, after parsing, so it always reflects the
				// current request.
				exchangeMenoy.setText(monthMoney);

				StringUtil.closeOnLoadingDialog();
				break;

			default:
				break;
			}
		}

	};

	private List<EarnEntity> analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = null;
			JSONArray array = null;
			List<EarnEntity> list = null;
			result = object.optJSONObject("Results");
			if (result != null) {
				// The total is set before the RevenueDetails check, so a reply with Results but no
				// array still updates it while the list shows no data. String.valueOf(12.5) gives
				// "12.5", not "12.50".
				monthMoney = String.valueOf(result.optDouble("MonthMoney"));
				array = result.optJSONArray("RevenueDetails");
				if (array != null) {
					list = new ArrayList<EarnEntity>();
					JSONObject temporary = null;
					for (int i = 0; i < array.length(); i++) {
						temporary = array.optJSONObject(i);
						String imgUrl = temporary.optString("ImgUrl");
						String customerName = temporary.optString("CustomerName");
						String revenueDate = temporary.optString("RevenueDate");
						double money = temporary.optDouble("Money");
						String customerPhone = temporary.optString("CustomerPhone");
						// Every record gets the same fixed label and an empty string for the last
						// argument. Money may be NaN when that key is missing.
						EarnEntity en = new EarnEntity(imgUrl, customerName, revenueDate, money,
								customerPhone, "购买VIP", "");
						list.add(en);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
