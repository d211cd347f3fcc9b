/*
 * Shows a paged list of fans for one customer id at the level given in the starting intent, in an
 * XListView with pull-to-refresh and load-more. count holds the page index last requested.
 * initData, onRefresh and onLoadMore each increment it before calling getFansDetailData, and
 * onRefresh first resets it to 0 so it asks for page 1. Each response is posted to handler, which
 * stops the list's refresh and load indicators, clears the adapter's rows when page 1 arrives,
 * passes new rows to adapter.setList, and switches between the list and the no-data layout.
 */
package com.garrozo.round_trip.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.adapter.FansDetailAdapter;
import com.garrozo.round_trip.mine.entity.FansDetailEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.scroll.XListView;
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
 * 会员详情
 */
public class FansDetialsActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView topTitleText;
	private RelativeLayout noDataLayout;
	private XListView fansList;
	private JsonService jsonService;
	private FansDetailAdapter adapter;
	private String id;
	/**
	 * level picks the title and is sent with every request; count is 0 before any request, so the
	 * first request asks for page 1.
	 */
	private int level = 0, count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_layout);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) this.findViewById(R.id.top_title_text);

		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

		fansList = (XListView) this.findViewById(R.id.vip_list);
		// Load-more starts enabled, and handler turns it off once a page comes back short or
		// empty.
		fansList.setPullLoadEnable(true);
		fansList.setRefreshTime();
		fansList.setXListViewListener(this, 1);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		id = this.getIntent().getStringExtra("id");
		level = this.getIntent().getIntExtra("level", 0);
		// Any other level leaves the title unset.
		if (level == 1) {
			topTitleText.setText("轮行者A");
		} else if (level == 2) {
			topTitleText.setText("轮行者B");
		} else if (level == 3) {
			topTitleText.setText("轮行者C");
		}
		jsonService = new JsonServiceImpl();
		adapter = new FansDetailAdapter(this);
		fansList.setAdapter(adapter);
		// The loading dialog is closed in handler once the first response arrives.
		StringUtil.showOnLoadingDialog(this);
		getFansDetailData(id, level, ++count);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

	/**
	 * 获取粉丝详情
	 * 
	 * @param customerId
	 * @param level
	 * @param pageIndex
	 */
	private void getFansDetailData(String customerId, int level, int pageIndex) {
		// Level and page index go out as strings alongside the customer id, and the response comes
		// back as handler message 0.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", customerId));
		param.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		param.add(new BasicNameValuePair("level", String.valueOf(level)));
		jsonService.getNetworkGetData(this, Urls.getFansDetialsURL, param, true, new CallBack() {

			@Override
			public void receive(String result) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 解析json
	 * 
	 * @param jsonStr
	 */
	private List<FansDetailEntity> analysisJson(String jsonStr) {
		// Returns null when the text is not JSON or Results is missing, and an empty list when
		// Results has no FansDetials array.
		List<FansDetailEntity> list = null;
		try {
			JSONObject mainJsonObject = new JSONObject(jsonStr);
			JSONObject resultJSONObject = mainJsonObject.optJSONObject("Results");
			if (resultJSONObject != null) {
				list = new ArrayList<FansDetailEntity>();
				JSONArray fansArray = resultJSONObject.optJSONArray("FansDetials");
				if (fansArray != null) {
					for (int i = 0; i < fansArray.length(); i++) {
						JSONObject fansObject = fansArray.optJSONObject(i);
						String headPortraits = fansObject.optString("Url");
						String name = fansObject.optString("RealName");
						String phone = fansObject.optString("PhoneNumber");
						boolean isVip = fansObject.optBoolean("IsVip");
						String fansCount = fansObject.optString("FansCount");
						FansDetailEntity infoEntity = new FansDetailEntity(headPortraits, name, phone, isVip, fansCount);
						list.add(infoEntity);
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
		// Resetting to 0 makes the request ask for page 1, and the resulting count of 1 tells
		// handler to drop the old rows.
		count = 0;
		getFansDetailData(this.id, level, ++count);
	}

	@Override
	public void onLoadMore(int id) {
		getFansDetailData(this.id, level, ++count);
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				fansList.stopRefresh();
				fansList.stopLoadMore();
				fansList.setRefreshTime();
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					List<FansDetailEntity> list = analysisJson(result);
					if (list != null && list.size() > 0) {
						// A page of fewer than 10 rows is taken as the last one; for example, 7
						// rows turn load-more off, while 10 keep it on.
						if (list.size() < 10) {
							fansList.setPullLoadEnable(false);
						} else {
							fansList.setPullLoadEnable(true);
						}
						// On page 1 the old rows are cleared first, so a refresh replaces the
						// content instead of adding to it.
						if (count == 1) {
							adapter.getList().clear();
						}
						adapter.setList(list);
					}
					if (adapter.getList().size() != 0) {
						// Rows are already shown, but this page brought none, so there is nothing
						// further to load.
						if (list == null || list.size() == 0) {
							fansList.setPullLoadEnable(false);
						}
						noDataLayout.setVisibility(View.GONE);
						fansList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						fansList.setVisibility(View.GONE);
					}
				} else if (adapter.getList().size() != 0) {
					// A failed request keeps the rows shown, and the next load-more asks for the
					// same page again.
					count--;
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					fansList.setVisibility(View.GONE);
				}
				// Reached in every branch, so the dialog from initData closes even when the
				// request fails.
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
	};
}
