/*
 * Runs the discover page. One pull-to-refresh list holds two header views: the nearest grab-praise
 * activity with its countdown, and a grid of ad types. onCreate and onRefresh each send two GET
 * requests. Their callbacks only post the raw JSON to handler, with what 0 for ad types and 1 for
 * the activity. handleMessage parses the JSON and updates the views. A tap on the head image opens
 * LimitedPraiseActivity. A tap on a grid item opens GrabPraiseActivity with that type's id and
 * name.
 */
package com.garrozo.round_trip.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.activity.GrabPraiseActivity;
import com.garrozo.round_trip.find.activity.LimitedPraiseActivity;
import com.garrozo.round_trip.find.adapter.FindImageAdapter;
import com.garrozo.round_trip.find.entity.FindImageEntity;
import com.garrozo.round_trip.find.entity.LimitePraise;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoaderManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.MyGridView;
import com.garrozo.round_trip.ui.scroll.XListView;
import com.garrozo.round_trip.util.MyCount;
import com.garrozo.round_trip.util.Urls;
import com.garrozo.round_trip.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现：顶部为最近的限时抢赞活动，下面是广告类型列表
 */
public class FindActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Has no row adapter; all visible content lives in the two header views added in initView.
	 */
	private XListView bodyLayout;
	private FindImageAdapter adapter;
	private ImageView headImg;
	private View headStartLayout;
	private View headEndLayout;
	private TextView timeTxt;
	private TextView hour;
	private TextView minute;
	private TextView second;
	/**
	 * The current head countdown, if any. It is replaced on every activity response.
	 */
	private MyCount myCount;
	private JsonService jsonService;
	private ImgLoaderManager imgLoaderManager = new ImgLoaderManager(R.drawable.icon_find_head);

	/**
	 * Created as a field during activity construction, so handleMessage runs on the main thread
	 * whatever thread the network callbacks use.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = (String) msg.obj;
			switch (msg.what) {
			case 0: // 广告类型
				// The refresh indicator stops before parsing, so it ends even when the response is
				// empty or can't be parsed. In those cases the grid keeps its previous list.
				bodyLayout.stopRefresh();
				bodyLayout.setRefreshTime();
				if (!TextUtils.isEmpty(json)) {
					List<FindImageEntity> list = analysisTypeJson(json);
					if (list != null) {
						adapter.setList(list);
					}
				}
				break;
			case 1: // 最近的抢赞活动
				// An empty or unparsable response gives null, which hides the whole head area.
				LimitePraise en = TextUtils.isEmpty(json) ? null : analysisActivityJson(json);
				initHead(en);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_layout);
		initView();
		jsonService = new JsonServiceImpl();
		// The two requests are independent, and each response updates only its own part of the
		// page.
		getFoundType();
		getRecentActivity();
	}

	private void initView() {
		TextView topTitleText = (TextView) findViewById(R.id.top_title_text);
		topTitleText.setText("发现");
		bodyLayout = (XListView) findViewById(R.id.find_body);
		// Both headers are inflated without a parent because the list, not a layout, holds them.
		View headView = LayoutInflater.from(this).inflate(R.layout.find_head_layout, null);
		headImg = (ImageView) headView.findViewById(R.id.find_head_img);
		headImg.setOnClickListener(this);
		headStartLayout = headView.findViewById(R.id.find_head_start_layout);
		headEndLayout = headView.findViewById(R.id.find_head_end_layout);
		timeTxt = (TextView) headView.findViewById(R.id.time_txt);
		hour = (TextView) headView.findViewById(R.id.time_hour);
		minute = (TextView) headView.findViewById(R.id.time_minute);
		second = (TextView) headView.findViewById(R.id.time_second);
		View bodyView = LayoutInflater.from(this).inflate(R.layout.find_body_layout, null);
		MyGridView findList = (MyGridView) bodyView.findViewById(R.id.find_list);
		adapter = new FindImageAdapter(this);
		findList.setAdapter(adapter);
		findList.setOnItemClickListener(this);
		// 整页内容都放在头部，列表只提供下拉刷新
		bodyLayout.addHeaderView(headView);
		bodyLayout.addHeaderView(bodyView);
		bodyLayout.setPullLoadEnable(false);
		bodyLayout.setRefreshTime();
		// The id 1 is passed back to onRefresh and onLoadMore, which both ignore it.
		bodyLayout.setXListViewListener(this, 1);
		bodyLayout.setAdapter(null);
	}

	private void getFoundType() {
		jsonService.getNetworkGetData(this, Urls.getFoundTypeURL,
				new ArrayList<NameValuePair>(), false, new CallBack() {
					@Override
					public void receive(String json) {
						// Forwards the raw response as what 0; parsing and view changes happen in
						// handleMessage.
						handler.sendMessage(handler.obtainMessage(0, json));
					}
				});
	}

	private void getRecentActivity() {
		jsonService.getNetworkGetData(this, Urls.getRecentGrabPraiseActivityURL,
				new ArrayList<NameValuePair>(), false, new CallBack() {
					@Override
					public void receive(String json) {
						// Forwards the raw response as what 1 to the activity branch of
						// handleMessage.
						handler.sendMessage(handler.obtainMessage(1, json));
					}
				});
	}

	/**
	 * 显示活动图片和状态：进行中倒计时到结束，未开始倒计时到开始，已结束显示结束；没有活动时都不显示
	 */
	private void initHead(LimitePraise en) {
		// Stops the previous countdown first, so a refresh never leaves two timers writing into
		// the same TextViews.
		if (myCount != null) {
			myCount.cancel();
		}
		// Both state layouts are hidden first, so only the one that matches the new state becomes
		// visible.
		headStartLayout.setVisibility(View.GONE);
		headEndLayout.setVisibility(View.GONE);
		if (en == null) {
			headImg.setVisibility(View.GONE);
			return;
		}
		headImg.setVisibility(View.VISIBLE);
		imgLoaderManager.showImageView(headImg, Urls.URL + en.getImgesUrl());
		// An ended activity shows the static end layout and starts no timer.
		if (en.getTimeType() == 2) {
			headEndLayout.setVisibility(View.VISIBLE);
		} else {
			headStartLayout.setVisibility(View.VISIBLE);
			// A running activity counts toward its end, and one not yet started counts toward its
			// start.
			timeTxt.setText(en.getTimeType() == 0 ? "距结束" : "距开始");
			// MyCount gets the millisecond gap worked out in analysisActivityJson and 1000. set
			// then hands it the hour, minute and second views, with null as the last argument.
			myCount = new MyCount(en.getTime(), 1000);
			myCount.set(hour, minute, second, null);
			myCount.start();
		}
	}

	/**
	 * 解析广告类型 Results.foundTypes[]{Id, TypeName, TypeImgUrl}，失败时为null
	 */
	private List<FindImageEntity> analysisTypeJson(String json) {
		try {
			// If Results is missing, the result is null and the grid is left as it was. If Results
			// is present but has no foundTypes array, the result is an empty list, which still
			// clears the grid.
			JSONObject results = new JSONObject(json).optJSONObject("Results");
			if (results != null) {
				List<FindImageEntity> list = new ArrayList<FindImageEntity>();
				JSONArray array = results.optJSONArray("foundTypes");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					// optString gives empty text for a missing key, so an entry without TypeImgUrl
					// still becomes an item.
					list.add(new FindImageEntity(obj.optString("Id"),
							obj.optString("TypeName"), obj.optString("TypeImgUrl")));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析最近的活动 Results.grabPraiseActivity{Id, Name, ImgesUrl, ActivityStartTime,
	 * ActivityEndTime, CurrentDate}，没有活动或失败时为null
	 */
	private LimitePraise analysisActivityJson(String json) {
		try {
			JSONObject results = new JSONObject(json).optJSONObject("Results");
			JSONObject obj = results != null ? results.optJSONObject("grabPraiseActivity") : null;
			if (obj != null) {
				String activityStartTime = obj.optString("ActivityStartTime");
				String activityEndTime = obj.optString("ActivityEndTime");
				String currentDate = obj.optString("CurrentDate");
				String format = "yyyy-MM-dd HH:mm:ss";
				// Keeps the first 19 characters, in the form yyyy-MM-ddTHH:mm:ss. This drops any
				// fraction or zone suffix, and turning T into a space makes the text match format.
				String startTime = activityStartTime.substring(0, 19).replace("T", " ");
				String endTime = activityEndTime.substring(0, 19).replace("T", " ");
				String nowTime = currentDate.substring(0, 19).replace("T", " ");
				// 0进行中(计到结束)，1未开始(计到开始)，2已结束
				int timeType = 2;
				long time = 0;
				// Branch order decides the state. Say the start is 10:00 and the end is 12:00 on
				// the same day. A now of 09:30 gives 1, with time set from the gap to the start. A
				// now of 11:00 gives 0, with the gap to the end. A now of 12:30 falls through to 2
				// with time 0.
				if (DateManager.compareDate(nowTime, startTime, format) < 0) {
					timeType = 1;
					time = DateManager.timeDifference(startTime, nowTime, format).getTime();
				} else if (DateManager.compareDate(endTime, nowTime, format) > 0) {
					timeType = 0;
					time = DateManager.timeDifference(endTime, nowTime, format).getTime();
				}
				// The untrimmed server strings are stored, not the 19-character forms, and
				// hasGrabPraise is always false here.
				return new LimitePraise(obj.optInt("Id"), obj.optString("Name"),
						obj.optString("ImgesUrl"), activityStartTime, activityEndTime,
						currentDate, timeType, time, false);
			}
		} catch (Exception e) {
			// 时间不足19位时 substring 也会抛出异常
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_head_img:
			// The head image opens the activity page without any extras.
			startActivity(new Intent(this, LimitedPraiseActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position comes from the grid inside the header, so it indexes the grid's own adapter
		// and not the outer list.
		FindImageEntity en = (FindImageEntity) adapter.getItem(position);
		Intent intent = new Intent(this, GrabPraiseActivity.class);
		// itemId is the type's id string and name is its type name; GrabPraiseActivity reads them
		// by these keys.
		intent.putExtra("itemId", en.getId());
		intent.putExtra("userId", UserUtil.getUserInfo(this));
		intent.putExtra("name", en.getTypeName());
		startActivity(intent);
	}

	@Override
	public void onRefresh(int id) {
		// Sends both requests again. Only the ad-type response stops the refresh indicator, so it
		// ends when that response arrives, whatever happens to the activity response.
		getFoundType();
		getRecentActivity();
	}

	/** 加载更多已关闭，不会回调 */
	@Override
	public void onLoadMore(int id) {
	}
}
