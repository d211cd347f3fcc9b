/*
 * Lists the coins one customer earned in one month for one revenue type, fetched page by page from
 * a server endpoint. initData reads the customer id, title and type from the Intent, sets the
 * month index to the current month and asks for page 1. The month arrows, pull-to-refresh and
 * load-more all call commit, whose callback posts the raw response to handler. The handler parses
 * it with analysisJson, which also sets monthMoney as a side effect, then fills the adapter and
 * switches between the list and the empty view. pageCount, count and monthMoney are shared by the
 * click handlers, the list callbacks and the handler.
 */
package com.garrozo.round_trip.mine.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.activity.BaseActivity;
import com.garrozo.round_trip.mine.adapter.EarnNewAdapter;
import com.garrozo.round_trip.mine.entity.EarnEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.scroll.XListView;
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
 * 赚取的轱辘币的具体记录页面
 */
public class EarnNewActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private JsonService jsonService;
	private TextView topTitleText,noTxt;
	private ImageView earnLeft, earnRight;
	private XListView exchangeList;
	private TextView earnTime, earnStr, exchangeMenoy;
	/**
	 * Holds the page last requested; every request pre-increments it, so setting it to 0 before
	 * commit asks for page 1, and the handler treats 1 as the first page.
	 */
	private int pageCount = 0;
	/**
	 * monthMoney is the total shown in exchangeMenoy; analysisJson writes it from TotalWheelCoin
	 * and a month change resets it to "0.00".
	 */
	private String id, monthMoney = "0.00";
	private RelativeLayout noDataLayout;
	private EarnNewAdapter adapter;
	/**
	 * initData sets it to the current month number minus one, so in March it starts at 2; it is
	 * then passed to DateManager.getCalendarMonthDate.
	 */
	private int count = 0;// 月份的左移右移,用来从集合里面取月份
	private int revenueType ;//收益类型

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:// 获取服务器数据
					exchangeList.stopRefresh();
					exchangeList.stopLoadMore();
					exchangeList.setRefreshTime();
					String json = (String) msg.obj;
					if (!TextUtils.isEmpty(json)) {
						// Clearing before the new rows are added makes a refresh or month change
						// replace the list instead of adding to the rows already shown.
						if (pageCount == 1) adapter.getList().clear();
						List<EarnEntity> list = analysisJson(json);
						if (null != list && list.size() > 0) {
							// A page with fewer than 20 rows is taken as the last one and disables
							// load-more; exactly 20 rows keeps load-more on.
							if (list.size() < 20)
								exchangeList.setPullLoadEnable(false);
							else
								exchangeList.setPullLoadEnable(true);
							adapter.setList(list);
						}
						if (adapter.getList().size() != 0) {
							// Rows are already listed but this page brought none, or could not be
							// parsed, so load-more is switched off.
							if (list == null || list.size() == 0){
								exchangeList.setPullLoadEnable(false);
							}
							noDataLayout.setVisibility(View.GONE);
							exchangeList.setVisibility(View.VISIBLE);
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							exchangeList.setVisibility(View.GONE);
						}
						// A total of "NaN" is shown as 0.00 instead.
						if(monthMoney.equals("NaN")){
							monthMoney= "0.00";
						}
					}else{
						// On an empty response, only the first page shows the empty view and a
						// toast; a failed later page keeps the rows already listed and is asked
						// for again by the next load-more.
						if (pageCount == 1) {
							noDataLayout.setVisibility(View.VISIBLE);
							exchangeList.setVisibility(View.GONE);
							StringUtil.toast(EarnNewActivity.this, "获取数据失败");
						}else if(pageCount>1){
							pageCount--;
							noDataLayout.setVisibility(View.GONE);
							exchangeList.setVisibility(View.VISIBLE);
						}
					}
					// monthMoney is only replaced when a response has "Results"; a month change
					// first sets it to 0.00, so a failed request leaves the month's last total.
					exchangeMenoy.setText(monthMoney);
					// Closes the dialog that commit opened, whether or not the request returned
					// data.
					StringUtil.closeOnLoadingDialog();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.earn_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) this
				.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) this.findViewById(R.id.top_title_text);

		earnStr = (TextView) this.findViewById(R.id.earn_str);
		earnTime = (TextView) this.findViewById(R.id.earn_time);
		earnLeft = (ImageView) this.findViewById(R.id.earn_left);
		earnLeft.setOnClickListener(this);
		earnRight = (ImageView) this.findViewById(R.id.earn_right);
		earnRight.setOnClickListener(this);
		exchangeMenoy = (TextView) this.findViewById(R.id.exchange_menoy);
		exchangeList = (XListView) this.findViewById(R.id.exchange_list);
		exchangeList.setPullLoadEnable(true);
		exchangeList.setRefreshTime();
		exchangeList.setXListViewListener(this,1);
		noDataLayout = (RelativeLayout) this.findViewById(R.id.no_earn_layout);
		noTxt = (TextView) findViewById(R.id.no_txt);
	}

	private void initData() {
		String str = getIntent().getStringExtra("text");//标题
		topTitleText.setText(str);
		jsonService = new JsonServiceImpl();
		id = getIntent().getStringExtra("id");
		revenueType = getIntent().getIntExtra("type", 0);
		// Types 1–3, 4–6, 7 and 8 each get their own label and empty-list text; any other type
		// keeps the layout's defaults.
		if(revenueType==1 || revenueType==2 || revenueType==3){//系统赠送的
			earnStr.setText("当月获赠轱币: ");
			noTxt.setText("暂无系统赠送的轱币");
		}else if(revenueType==4 || revenueType==5 || revenueType==6){//轮行者帮我赚的
			earnStr.setText("当月轮行者帮我赚的轱币: ");
			noTxt.setText("暂无轮行者帮我赚的轱币");
		}else if(revenueType==7){//看完广告我赚的
			earnStr.setText("当月看广告赚的轱币: ");
			noTxt.setText("暂无看广告我赚的轱币");
		}else if(revenueType==8){//抢赞赚的
			earnStr.setText("当月抢赞赚的轱币: ");
			noTxt.setText("暂无抢赞赚的轱币");
		}
		adapter = new EarnNewAdapter(EarnNewActivity.this);
		exchangeList.setAdapter(adapter);
		count = Integer.parseInt(DateManager.getDate(System.currentTimeMillis(), "MM"))-1;
		String time = DateManager.getCalendarMonthDate(count);
		earnTime.setText(time);
		// The pre-increment turns pageCount from 0 into 1, so the first request is page 1.
		commit(id, StringUtil.replaceChar(time) , ++pageCount);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.top_back_btn:
				finish();// 返回
				break;
			case R.id.earn_left:// 月份-1
				// count is lowered before the lookup; paging and the total are reset, so the
				// earlier month loads from page 1.
				String time = DateManager.getCalendarMonthDate(--count);
				earnTime.setText(time);
				pageCount = 0;
				monthMoney = "0.00";
				commit(id, StringUtil.replaceChar(time), ++pageCount);
				break;
			case R.id.earn_right:// 月份+1
				// count is advanced before the check; if DateManager.isExcessCalendarMonth rejects
				// it, the increment is undone and a toast shown, so count never stays past the
				// allowed month.
				if (DateManager.isExcessCalendarMonth(++count)) {
					String time2 = DateManager.getCalendarMonthDate(count);
					earnTime.setText(time2);
					pageCount = 0;
					monthMoney = "0.00";
					commit(id,StringUtil.replaceChar(time2), ++pageCount);
				}else {
					count-- ;
					StringUtil.toast(this, ConstsUtil.earnNewMessageString);
				}
				break;
		}
	}

	/**
	 * 获取当月收益明细
	 */
	private void commit(String id, String date, int page) {
		// Shown on every request; the handler closes it when the callback's message arrives.
		StringUtil.showOnLoadingDialog(EarnNewActivity.this);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("date", date));
		param.add(new BasicNameValuePair("thisPage", String.valueOf(page)));
		param.add(new BasicNameValuePair("revenueType", String.valueOf(revenueType)));
		// Sent with every page, not only page 1, so any response may replace monthMoney.
		param.add(new BasicNameValuePair("isRetTotalCoin",String.valueOf(true)));
		jsonService.getNetworkGetData(this, Urls.getMyPurseEachDetailsDataURL,
				param, true, new CallBack() {
					@Override
					public void receive(String result) {
						// Views are not touched in the callback; the result goes to the handler as
						// message 0, and a null or empty result reaches its empty-response branch.
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 解析JSon
	 */
	private List<EarnEntity> analysisJson(String result) {
		List<EarnEntity> list = null;
		JSONObject json;
		try {
			json = new JSONObject(result);
			// Returns null when Results or RevenueDetails is missing or the text is not valid
			// JSON; an empty array gives an empty list, and the handler treats both the same.
			JSONObject obj = json.optJSONObject("Results");
			if (null != obj) {
				//当前月份，所有想赚的轱辘币
				monthMoney = obj.optString("TotalWheelCoin");
				JSONArray arr = obj.optJSONArray("RevenueDetails");
				if (null != arr) {
					list = new ArrayList<EarnEntity>();
					JSONObject jObj;
					for (int i = 0; i < arr.length(); i++) {
						jObj = arr.optJSONObject(i);
						String img = jObj.optString("AdImgUrl");
						String name = jObj.optString("CustomerName");
						String gainDate = jObj.optString("Date");
						String gainTime = jObj.optString("Time");
						// optDouble yields NaN when WheelCoin is missing or not numeric.
						double menoy = jObj.optDouble("WheelCoin");
						String mp = jObj.optString("PhoneNumber");
						EarnEntity en = new EarnEntity(img, name, gainDate,
								menoy, mp, gainTime, String.valueOf(revenueType));
						list.add(en);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onRefresh(int id) {
		// Reloads the month shown in earnTime from page 1, converting its text with
		// StringUtil.replaceChar as the month buttons do.
		pageCount = 0;
		commit(this.id, StringUtil.replaceChar(earnTime.getText().toString()), ++pageCount);
	}

	@Override
	public void onLoadMore(int id) {
		// Asks for the next page of the month shown; if that page comes back empty, the handler
		// lowers pageCount again so it is requested once more.
		commit(this.id, StringUtil.replaceChar(earnTime.getText().toString()), ++pageCount);
	}
}
