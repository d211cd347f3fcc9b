/*
 * Shows the logged-in customer's referral (fan) statistics and coin totals, and lets the user
 * filter them by a date range or share a recommendation link. getCustomerFans sends the request,
 * and the callback posts the JSON to a Handler, which runs analysisJson. That parse also sets the
 * totalMoney and monetary fields, which the Handler then writes to the coin views. The list always
 * starts with a header row of labels, followed by the three tier rows when parsing succeeds. The
 * first fetch happens in initData with empty dates; the search button validates both dates before
 * fetching again.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.mine.adapter.WheelAdapter;
import com.garrozo.round_trip.mine.entity.FansEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.CustomShareDialog;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的轮行
 *
 */
public class WheelWalkerActivity extends Activity implements View.OnClickListener {
	
	private TextView topTitleText;
	private RelativeLayout wheeLayout;
	private TextView wheelCountTxt;
	private EditText startTimeTxt;
	private EditText endTimeTxt;
	private TextView getGold;
	private TextView loseGold;
	private ListView wheelList;
	private WheelAdapter adapter;
	private UserInfo userInfo;
	private JsonService jsonService;
	private String id;
	/**
	 * analysisJson writes these fields as a side effect, and the Handler reads them afterwards.
	 * They keep their previous values (initially 0.0) when the response has no customer object.
	 */
	private Double totalMoney = 0.0;
	private Double monetary = 0.0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheel_walker_layout);
		
		initView();
		initData();
		
	}
	
	
	/**
	 * The Handler is created during construction, so it is bound to the main thread's looper and
	 * the views here are updated on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				List<FansEntity> list = new ArrayList<FansEntity>();
				// The label row goes first so the adapter shows column headings even when the
				// request fails and no data rows follow.
				FansEntity en = new FansEntity("推荐轮行者", "合格轮行者", "获得轱币");
				list.add(en);
				
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<FansEntity> entities = analysisJson(json);
					if (entities != null && entities.size() > 0) {
						list.addAll(entities);
						// entities.get(0) is the tier "1" entry built in analysisJson, so the
						// count label shows that tier's figure. On failure the label keeps its
						// previous text.
						wheelCountTxt.setText(entities.get(0).getText1() + "个");
					}
				}
				adapter.setList(list);
				
				// String.valueOf renders a Double such as 12.5 as "12.5". A value that optDouble
				// could not read is NaN and shows as "NaN".
				getGold.setText(String.valueOf(totalMoney));
				loseGold.setText(String.valueOf(monetary));
				break;
			}
		}
	};
	
	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		wheeLayout = (RelativeLayout) findViewById(R.id.wheel_layout);
		wheeLayout.setOnClickListener(this);
		wheelCountTxt = (TextView) findViewById(R.id.wheel_count_txt);
		startTimeTxt = (EditText) findViewById(R.id.wheel_start_time);
		endTimeTxt = (EditText) findViewById(R.id.wheel_end_time);
		
		getGold = (TextView) findViewById(R.id.wheel_get_gold);
		loseGold = (TextView) findViewById(R.id.wheel_lose_gold);
		Button wheelSearchBtn = (Button) findViewById(R.id.wheel_search_btn);
		wheelSearchBtn.setOnClickListener(this);
		
		Button wheelBtn = (Button) findViewById(R.id.wheel_btn);
		wheelBtn.setOnClickListener(this);
		
		wheelList = (ListView) findViewById(R.id.wheel_list);
	}
	
	private void initData() {
		topTitleText.setText("我的轮行者");
		
		adapter = new WheelAdapter(this);
		wheelList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		userInfo = SharedPreferencesUtil.getUserInfo(this);
		if (userInfo != null) {
			id = userInfo.getId();
		}
		// The initial load sends empty start and end times, and it runs with id null when no user
		// info is stored.
		getCustomerFans(id, "", "");
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.wheel_layout:
			Intent intent = new Intent(this, FansDetialsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.wheel_search_btn:
			String startTime = startTimeTxt.getText().toString().trim();
			if (TextUtils.isEmpty(startTime)) {
				StringUtil.toast(this, "开始时间不能为空");
				return;
			}
			// Both dates must parse in yyyy-MM-dd (e.g. 2015-09-01) before they are compared.
			if (!DateManager.isFormatDate(startTime, "yyyy-MM-dd")) {
				StringUtil.toast(this, "时间格式不对，正确格式为2015-09-01");
				return;
			}
			String endTime = endTimeTxt.getText().toString().trim();
			if (TextUtils.isEmpty(endTime)) {
				StringUtil.toast(this, "结束时间不能为空");
				return;
			}
			if (!DateManager.isFormatDate(endTime, "yyyy-MM-dd")) {
				StringUtil.toast(this, "时间格式不对，正确格式为2015-09-01");
				return;
			}
			// The search proceeds only when compareDate returns -1; any other result shows the
			// end-after-start message.
			if (DateManager.compareDate(startTime, endTime, "yyyy-MM-dd") != -1) {
				StringUtil.toast(this, "结束时间要大于开始时间");
				return;
			}
			getCustomerFans(id, startTime, endTime);
			break;
		case R.id.wheel_btn:
			// The share dialog is created only when isNotFastDoubleClick returns true, so taps
			// rejected by that check do nothing.
			if (StringUtil.isNotFastDoubleClick()) {
				String shareTitle = "重庆出大趋势了，你还不晓得嘛！";
				String shareContent = "快来加入我们吧！";
				String titleUrl = Urls.faceToRecommendationURL + "";
				String imgUrl = "";
				new CustomShareDialog(WheelWalkerActivity.this, shareTitle, shareContent, titleUrl ,imgUrl);
			}
			break;
		}
	}
	
	
	
	/**
	 * 获取会员粉丝数量接口
	 * @param id
	 * @param beginTime
	 * @param endTime
	 */
	private void getCustomerFans(String id, String beginTime, String endTime) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		param.add(new BasicNameValuePair("startTime", beginTime));
		param.add(new BasicNameValuePair("endTime", endTime));
		jsonService.getNetworkGetData(this, Urls.getCustomerFansURL, param, true, new CallBack() {
			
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
	 * 解析json数据成实体类
	 * @param json
	 * @return
	 */
	private List<FansEntity> analysisJson(String json) {
		// Returns null when Results is absent or when any exception is thrown, including a
		// malformed body or an absent fans, "1", "2" or "3" object. Otherwise the list holds
		// exactly three entries in tier order 1, 2, 3.
		List<FansEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			object.optBoolean("IsAccess");
			// getString throws when PromptMessage is missing, which sends control to the catch and
			// makes the method return null.
			object.getString("PromptMessage");
			JSONObject result = object.optJSONObject("Results");
			
			if (result != null) {
				list = new ArrayList<FansEntity>();
				JSONObject customer = result.optJSONObject("customer");
				if (customer != null) {
					totalMoney = customer.optDouble("TotalMoney");
					monetary = customer.optDouble("Monetary");
				}
				
				JSONObject fans = result.optJSONObject("fans");
				JSONObject fans1 = fans.optJSONObject("1");
				int totalFans1 = fans1.optInt("TotalFans");
				int effectiveFans1 = fans1.optInt("EffectiveFans");
				Double money1 = fans1.optDouble("Money");
				// Each tier row is built from TotalFans, EffectiveFans and Money; for example 5, 3
				// and 1.5 become "5", "3" and "1.5", and a missing count becomes "0" through
				// optInt.
				FansEntity en1 = new FansEntity(String.valueOf(totalFans1), String.valueOf(effectiveFans1), String.valueOf(money1));
				list.add(en1);
				
				JSONObject fans2 = fans.optJSONObject("2");
				int totalFans2 = fans2.optInt("TotalFans");
				int effectiveFans2 = fans2.optInt("EffectiveFans");
				Double money2 = fans2.optDouble("Money");
				FansEntity en2 = new FansEntity(String.valueOf(totalFans2), String.valueOf(effectiveFans2), String.valueOf(money2));
				list.add(en2);
				
				JSONObject fans3 = fans.optJSONObject("3");
				int totalFans3 = fans3.optInt("TotalFans");
				int effectiveFans3 = fans3.optInt("EffectiveFans");
				Double money3 = fans3.optDouble("Money");
				FansEntity en3 = new FansEntity(String.valueOf(totalFans3), String.valueOf(effectiveFans3), String.valueOf(money3));
				list.add(en3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
