/*
 * Shows one month of exchange records for the customer id passed in the intent, together with that
 * month's total. initData picks a starting month offset from the clock, and the arrow buttons move
 * that offset one step back or forward before each fetch. commit() clears the total, shows a
 * loading dialog and requests the month. The network callback hands the raw text to the handler,
 * which parses it through analysisJson, fills the adapter or shows the empty layout, writes the
 * total and closes the dialog. totalMoney is shared state: commit resets it, analysisJson
 * overwrites it, and the handler displays it.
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
import com.garrozo.round_trip.mine.adapter.MyWalletExchAdapter;
import com.garrozo.round_trip.mine.entity.BankEchangeEntity;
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

/**
 * 我的钱包-兑换
 */
public class MyWalletExchangeActivity extends Activity implements View.OnClickListener{

	private TextView topTitleText, earnTime; // 顶部标题、时间
	private ImageView earnLeft, earnRight; // 上下月
	private TextView exchangeMenoy; // 兑换金额
	private ListView exchangeList; // 兑换记录列表
	private MyWalletExchAdapter adapter; // 适配器 
	private JsonService jsonService;
	private String id;
	private String totalMoney = "0.00";
	private RelativeLayout noDataLayout;
	private String text; // 时间
	/**
	 * Month offset passed to DateManager; it starts at the current month number minus one, and
	 * each arrow click changes it by one.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_exchange_layout);
		initView();
		initData();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		ImageButton backBtn = (ImageButton)findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView)findViewById(R.id.top_title_text);
		earnTime = (TextView)findViewById(R.id.earn_time);
		earnLeft = (ImageView)findViewById(R.id.earn_left);
		earnLeft.setOnClickListener(this);
		earnRight = (ImageView)findViewById(R.id.earn_right);
		earnRight.setOnClickListener(this);
		exchangeMenoy = (TextView)findViewById(R.id.exchange_menoy);
		exchangeList = (ListView)findViewById(R.id.exchange_list);
		noDataLayout = (RelativeLayout)findViewById(R.id.no_data_layout);
	}
	
	private void initData(){
		topTitleText.setText("兑换记录");
		adapter = new MyWalletExchAdapter(this);
		exchangeList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		
		id = getIntent().getStringExtra("id");
		// The two-digit month string is parsed as an int, so in March "03" gives 3 and count
		// starts at 2.
		count = Integer.parseInt(DateManager.getDate(System.currentTimeMillis(), "MM"))- 1;
		text = DateManager.getCalendarMonthDate(count);
		earnTime.setText(text);
		// The displayed label goes through StringUtil.replaceChar before being sent as the date
		// parameter, so the label and the request value can differ in format.
		commit(id, StringUtil.replaceChar(text));
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.earn_left:
			// Pre-decrement so the new offset is used both for the label and for the request;
			// going back has no lower limit here.
			String textLeft = DateManager.getCalendarMonthDate(--count);
			earnTime.setText(textLeft);
			commit(id, StringUtil.replaceChar(textLeft));
			break;
		case R.id.earn_right:
			// count is advanced first and then checked; when DateManager rejects it, the decrement
			// below restores the previous offset so the shown month and count stay in step.
			if (DateManager.isExcessCalendarMonth(++count)) {
				String textRight = DateManager.getCalendarMonthDate(count);
				earnTime.setText(textRight);
				commit(id, StringUtil.replaceChar(textRight));
			}else {
				--count;
				StringUtil.toast(this, ConstsUtil.earnNewMessageString);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The no-argument Handler uses the Looper of the thread that builds the activity, so responses
	 * arriving in receive() are applied to the views on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String)msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<BankEchangeEntity> bankList = analysisJson(json);
					// A null list (no Results, no RevenueDetails, or unparsable JSON) and an empty
					// array both show the no-data layout.
					if (bankList != null && bankList.size() > 0) {
						adapter.setList(bankList);
						noDataLayout.setVisibility(View.GONE);
						exchangeList.setVisibility(View.VISIBLE);
					}else {
						noDataLayout.setVisibility(View.VISIBLE);
						exchangeList.setVisibility(View.GONE);
					}
					// A "NaN" total from the server is shown as 0.00.
					if (totalMoney.equals("NaN")) {
						totalMoney = "0.00";
					}
				}else {
					noDataLayout.setVisibility(View.VISIBLE);
					exchangeList.setVisibility(View.GONE);
					StringUtil.toast(MyWalletExchangeActivity.this, "获取数据失败");
				}
				// Runs on both the success and failure paths, so the total is written and the
				// dialog closed once per response.
				exchangeMenoy.setText(totalMoney);
				StringUtil.closeOnLoadingDialog();
				break;
			default:
				break;
			}
		};
	};
	
	private void commit(String id, String date){
		// Reset before each request so a response without Results shows 0.00 instead of the
		// previous month's total.
		totalMoney = "0.00";
		StringUtil.showOnLoadingDialog(this);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("date", date));
		jsonService.getNetworkGetData(this, Urls.getMyPurseEachDetailsDataURL, param, true, new CallBack() {
			@Override
			public void receive(String text) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = text;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	private List<BankEchangeEntity> analysisJson(String json){
		List<BankEchangeEntity> list = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject obj = jsonObject.optJSONObject("Results");
			if (obj != null) {
				// Side effect: sets the shared total that the handler shows after this method
				// returns.
				totalMoney = obj.optString("TotalWheelCoin");
				JSONArray array = obj.optJSONArray("RevenueDetails");
				if (array != null) {
					list = new ArrayList<BankEchangeEntity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject json_item = array.optJSONObject(i);
						String Date = json_item.optString("Date"); // 时间
						String BankCardIconUrl = json_item.optString("BankCardIconUrl"); // 银行卡logo
						String WheelCoin = json_item.optString("WheelCoin"); // 金额数量
						String CardTailNumber = json_item.optString("CardTailNumber"); // 银行卡尾号
						String CardType = json_item.optString("CardType"); // 银行卡类型
						
						String CardName = json_item.optString("CardName"); // 银行名
						String StatusImgUrl = json_item.optString("StatusImgUrl"); // 状态图片
						// The constructor takes its arguments in a different order from the JSON
						// reads: name, type, tail number, amount, card icon, status icon, date.
						BankEchangeEntity en = new BankEchangeEntity(CardName, CardType, CardTailNumber, WheelCoin, BankCardIconUrl, StatusImgUrl, Date);
						list.add(en);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor throws here, before list is assigned, so a parse
			// error returns null and the caller shows the empty state.
			e.printStackTrace();
		}
		return list;
	}
	
}
