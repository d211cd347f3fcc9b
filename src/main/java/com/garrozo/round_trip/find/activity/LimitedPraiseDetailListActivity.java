/*
 * Lists the claims made in one timed grab event. onCreate shows a loading dialog and requests the
 * details for the grabId extra. The callback posts the response to the handler as message 0, which
 * parses it with analysisJson and either fills the adapter or swaps the list for the no-data
 * layout.
 */
package com.garrozo.round_trip.find.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.find.adapter.LimitedPraiseListAdapter;
import com.garrozo.round_trip.find.entity.LimitePraiseListEntity;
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

public class LimitedPraiseDetailListActivity extends Activity implements
		OnClickListener {
	private TextView topTitleText;

	private ListView detList;
	private RelativeLayout noDataLayout;

	private JsonService jsonService;

	private LimitedPraiseListAdapter adapter;

	/**
	 * Only message 0 is handled, and the loading dialog is closed whatever the response, including
	 * an empty one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				if(!TextUtils.isEmpty(str)){
					List<LimitePraiseListEntity> list = analysisJson(str);
					// A null list (parse error or missing Results) and an empty one both replace
					// the list with the no-data layout.
					if(list!=null && list.size() > 0){
						adapter.setList(list);
					}else{
						detList.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}else{
					detList.setVisibility(View.GONE);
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
		setContentView(R.layout.limit_detail_list_layout);
		initView();
		initData();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);;
		topTitleText = (TextView) this.findViewById(R.id.top_title_text);

		detList = (ListView) this.findViewById(R.id.det_list);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}

	private void initData() {
		topTitleText.setText("详情");
		jsonService = new JsonServiceImpl();

		adapter = new LimitedPraiseListAdapter(LimitedPraiseDetailListActivity.this);
		detList.setAdapter(adapter);
		StringUtil.showOnLoadingDialog(this);
		// 0 is used when the extra is missing, and the request is still sent with that id.
		int grabId = getIntent().getIntExtra("grabId", 0);
		getActivityData(grabId);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			this.finish();
			break;
		}
	}

	private void getActivityData(int grabPraiseActivityId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("grabPraiseActivityId", String.valueOf(grabPraiseActivityId)));
		// false is passed here where the event request in LimitedPraiseDetailActivity passes true.
		// The loading dialog shown in initData is closed by the handler once this callback posts.
		jsonService.getNetworkGetData(this, Urls.getGrabPraiseActivityDetailsURL, param, false, new CallBack() {
			@Override
			public void receive(String str) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = str;
				handler.sendMessage(msg);
			}
			
		});
	}

	private List<LimitePraiseListEntity> analysisJson(String json) {
		// The list stays null when Results is missing or parsing fails. An empty or missing array gives an
		// empty list. The handler treats both as no data.
		List<LimitePraiseListEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			JSONObject obj = object.optJSONObject("Results");
			if(obj != null){
				list = new ArrayList<LimitePraiseListEntity>();
				JSONArray jsonArray = obj.optJSONArray("grabPraiseActivity");
			
				// The null check sits in the loop condition, so a missing grabPraiseActivity array
				// leaves the list empty rather than null.
				for(int i = 0; jsonArray != null && i < jsonArray.length(); i ++){
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					String customerName = jsonObj.optString("CustomerName");
					// optDouble yields NaN when Money is absent, so such an entry carries NaN into
					// the adapter.
					Double money = jsonObj.optDouble("Money");
					String grabTime = jsonObj.optString("GrabTime");
					list.add(new LimitePraiseListEntity(customerName, money, grabTime));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return list;
	}


}
