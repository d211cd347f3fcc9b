/*
 * Lists time-limited praise activities, fetched as one page of up to 100 items. Each item is drawn
 * as a row inside the header view of a pull-to-refresh XListView. initData and onRefresh request
 * the same page, and the response reaches the handler as message 0. The handler stops the refresh
 * indicator, closes the loading dialog, and either rebuilds the rows or shows the no-data layout.
 * analysisJson sorts each activity into timeType 0, 1 or 2 by comparing the server's current time
 * with its start and end; initListLimitLayout turns that into a start icon, a running countdown or
 * an end icon, and a tap opens the detail page with the item.
 */
package com.garrozo.round_trip.find.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.entity.LimitePraise;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.MyCount;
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
 * 限时抢赞 主页
 */
public class LimitedPraiseActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private TextView topTitleText;
	private ImgLoaderManager imgLoaderManager = new ImgLoaderManager();
	private JsonService jsonService;
	private XListView bodyLayout;
	/**
	 * Holds every row; it is the list's header rather than an adapter item.
	 */
	private View bodyView;
	/**
	 * Container for the row views, cleared on each rebuild.
	 */
	private LinearLayout limitLayout;
	private RelativeLayout noDataLayout;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Called first on every response, so the pull indicator ends even when the request
				// failed.
				bodyLayout.stopRefresh();
                bodyLayout.setRefreshTime();
				String json = (String) msg.obj;
				// An empty response, a null list (parse failure or no Results) and a list with
				// zero items all show noDataLayout.
				if (!TextUtils.isEmpty(json)) {
					List<LimitePraise> limitList = analysisJson(json);
					if (limitList != null && limitList.size() > 0) {
						bodyView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						initListLimitLayout(limitList);
					} else {
						bodyView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					bodyView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limit_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton topBackBtn = (ImageButton) findViewById(R.id.top_back_btn);
		topBackBtn.setVisibility(View.VISIBLE);
		topBackBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		bodyLayout = (XListView) findViewById(R.id.limit_body);
		bodyView = LayoutInflater.from(this).inflate(
				R.layout.limit_body_layout, null);
		limitLayout = (LinearLayout) bodyView.findViewById(R.id.limit_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		// With a null adapter, the header is the list's only content, and pull-to-refresh still
		// works on it.
		bodyLayout.addHeaderView(bodyView);
		// Pull-up loading is off, which matches the empty onLoadMore.
		bodyLayout.setPullLoadEnable(false);
		bodyLayout.setRefreshTime();
		bodyLayout.setXListViewListener(this,1);
        bodyLayout.setAdapter(null);
	}

	private void initData() {
		topTitleText.setText("限时抢赞");
        jsonService = new JsonServiceImpl();
        StringUtil.showOnLoadingDialog(this);
        // Only pageIndex 1 with pageSize 100 is ever requested, here and in onRefresh.
        getActivityData(100,1);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

	private void getActivityData(int pageSize, int pageIndex) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		param.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		jsonService.getNetworkGetData(this,
				Urls.getGrabPraiseActivityURL, param, false,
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

	private void initListLimitLayout(List<LimitePraise> pList) {
		// Clearing first keeps a refresh from appending a second copy of every row.
		limitLayout.removeAllViews();
		for (int i = 0; i < pList.size(); i++) {
			final LimitePraise en = pList.get(i);
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.limit_prise_item_layout, null);
			limitLayout.addView(convertView);
			ImageView img = (ImageView) convertView.findViewById(R.id.limit_img);
			ImageView end_img = (ImageView) convertView.findViewById(R.id.limit_end_img);
			ImageView start_img = (ImageView) convertView.findViewById(R.id.limit_start_img);
			TextView hour = (TextView) convertView.findViewById(R.id.time_hour);
			TextView minute = (TextView) convertView.findViewById(R.id.time_minute);
			TextView second = (TextView) convertView.findViewById(R.id.time_second);
			// This local shadows the field and means the row's countdown container, not the list
			// container.
			LinearLayout limitLayout = (LinearLayout) convertView.findViewById(R.id.limit_layout);
			View limitTopView = convertView.findViewById(R.id.limit_top_view);
			// The top spacer is shown on the first row only.
			if(i == 0){
				limitTopView.setVisibility(View.VISIBLE);
			}else{
				limitTopView.setVisibility(View.GONE);
			}
			// Type 0 shows the start icon, type 1 shows a running countdown, type 2 shows the end
			// icon; any other value leaves the layout defaults.
			int timeType = en.getTimeType();
			if(timeType == 0){
				end_img.setVisibility(View.GONE);
				start_img.setVisibility(View.VISIBLE);
				start_img.setBackgroundResource(R.drawable.icon_do_start);
				limitLayout.setVisibility(View.GONE);
			}else if(timeType == 1){
				end_img.setVisibility(View.GONE);
				start_img.setVisibility(View.GONE);
				limitLayout.setVisibility(View.VISIBLE);
				long time = en.getTime();
				// Each type-1 row gets its own MyCount, started with the item's stored time and
				// 1000, and it writes into that row's hour, minute and second views.
				MyCount myCount = new MyCount(time, 1000);
				myCount.set(hour, minute, second, null);
				myCount.start();
			}else if(timeType == 2){
				end_img.setVisibility(View.VISIBLE);
				start_img.setVisibility(View.GONE);
				limitLayout.setVisibility(View.GONE);
			}
			imgLoaderManager.showImageView(img, Urls.URL + en.getImgesUrl());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LimitedPraiseActivity.this,
							LimitedPraiseDetailActivity.class);
					// The whole item goes to the detail page as the "en" extra.
					intent.putExtra("en", en);
					startActivity(intent);
				}
			});
		}
	}

	private List<LimitePraise> analysisJson(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			// A missing Results gives null; Results without the array gives an empty list. Both
			// end in the no-data layout.
			JSONObject ResultsObject = object.optJSONObject("Results");
			if (ResultsObject != null) {
				List<LimitePraise> limitList = new ArrayList<LimitePraise>();
				JSONArray grabPraiseActivitiesArr = ResultsObject.optJSONArray("grabPraiseActivities");
				for (int i = 0; grabPraiseActivitiesArr != null && i < grabPraiseActivitiesArr.length(); i++) {
					JSONObject grabPraiseActivitiesObj = grabPraiseActivitiesArr.optJSONObject(i);
					int id = grabPraiseActivitiesObj.optInt("Id");
					String name = grabPraiseActivitiesObj.optString("Name");
					String imgesUrl = grabPraiseActivitiesObj.optString("ImgesUrl");
					String activityStartTime = grabPraiseActivitiesObj.optString("ActivityStartTime");
					String activityEndTime = grabPraiseActivitiesObj.optString("ActivityEndTime");
					String CurrentDate = grabPraiseActivitiesObj.optString("CurrentDate");
					//格式化之后的开始时间
					String formatStartTime = activityStartTime.substring(0, 19).replace("T", " ");
					//格式化之后的结束时间
					String formatendTime = activityEndTime.substring(0, 19).replace("T", " ");
					String formatCurrentTime = CurrentDate.substring(0, 19).replace("T", " ");
					// The arguments are ordered current-vs-start and end-vs-current.
					int startTimeCompare = DateManager.compareDate(formatCurrentTime,formatStartTime, "yyyy-MM-dd HH:mm:ss");
					int endTimeCompare = DateManager.compareDate(formatendTime, formatCurrentTime, "yyyy-MM-dd HH:mm:ss");
					int timeType = 0;
					long time = 0;
					// Both comparisons positive gives type 0, with time from end and current. A
					// negative start comparison gives type 1, with time from start and current.
					// Anything else, such as a zero start comparison, gives type 2 and time 0.
					if(startTimeCompare > 0 && endTimeCompare > 0){
						timeType = 0;
						time = DateManager.timeDifference(formatendTime, formatCurrentTime, "yyyy-MM-dd HH:mm:ss").getTime();
					}else if(startTimeCompare < 0){
						timeType = 1;
						time = DateManager.timeDifference(formatStartTime, formatCurrentTime, "yyyy-MM-dd HH:mm:ss").getTime();
					}else{
						timeType = 2;
					}
						
					
					LimitePraise En = new LimitePraise(id, name,
							imgesUrl, activityStartTime, activityEndTime,CurrentDate,timeType,time,false);
					limitList.add(En);
				}
				return limitList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void onRefresh(int id) {
		// Pulling down reloads the same single page and rebuilds every row.
		getActivityData(100,1);
	}

	@Override
	public void onLoadMore(int id) {
		
	}
}
