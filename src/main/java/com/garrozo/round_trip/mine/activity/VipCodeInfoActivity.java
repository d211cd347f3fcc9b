/*
 * Shows a customer's membership cards. On each resume it fetches card data for the customer id
 * passed in the launching intent, and the network callback hands the JSON to a main-thread
 * Handler. The Handler parses it with analysisJson, fills VipInfoAdapter, switches between the
 * list and the no-data layout, and closes the loading dialog that initData opened. initView must
 * run before initData, because initData writes to views that initView looks up and attaches the
 * adapter to the ListView.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.adapter.VipInfoAdapter;
import com.garrozo.round_trip.mine.entity.VipCodeInfoEntity;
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

/**
 * 会员卡信息
 *
 */
public class VipCodeInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout noDataLayout;
	private ListView vipList;
	private VipInfoAdapter adapter;
	private JsonService jsonService;
	private TextView topTitleText;
	private String id;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info_layout);
		
		initView();
		initData();
	}
	
	
	/**
	 * The Handler is created as a field during construction, so it is bound to the main thread's
	 * looper, and the callback posts here so that view updates run on the UI thread. Empty JSON, a
	 * null list (a parse error or no Results) and an empty list all show the no-data layout. The
	 * loading dialog is closed in every one of these cases.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<VipCodeInfoEntity> list = analysisJson(json);
					if (list != null && list.size() > 0) {
						adapter.setList(list);
						vipList.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}else {
						vipList.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}else {
					vipList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				StringUtil.closeOnLoadingDialog();
				break;
			}
		}
	};
	
	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		ImageButton addBtn = (ImageButton) findViewById(R.id.top_add_btn);
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(this);
		
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		vipList = (ListView) findViewById(R.id.vip_list);
	}
	
	private void initData() {
		topTitleText.setText("会员卡信息");
		
		jsonService = new JsonServiceImpl();
		adapter = new VipInfoAdapter(this);
		vipList.setAdapter(adapter);
		
		// getStringExtra gives null when the launching intent has no "id" extra; this value is
		// later sent as customerId.
		id = getIntent().getStringExtra("id");
		// The dialog is shown only here in onCreate but closed by every what-0 message, so
		// refetches from later resumes run without it.
		StringUtil.showOnLoadingDialog(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate reloads the list each time the screen comes
		// back to the front, for example after AddVipCodeActivity finishes.
		getVipCodeInfoData(id);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.top_add_btn:
			Intent intent = new Intent(this, AddVipCodeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取会员码信息
	 * @param id
	 */
	private void getVipCodeInfoData(String id) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		jsonService.getNetworkGetData(this, Urls.getCustomerVipCardURL, param, true, new CallBack() {
			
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
	 * 解析json数据成List对象
	 * @param json
	 * @return
	 */
	private List<VipCodeInfoEntity> analysisJson(String json) {
		// This stays null if parsing throws or Results is absent. It becomes an empty list when
		// Results has no customerVipCards array.
		List<VipCodeInfoEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.optJSONObject("Results");
			if (result != null) {
				list = new ArrayList<VipCodeInfoEntity>();
				JSONArray array = result.optJSONArray("customerVipCards");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						// optInt yields 0 for a missing or non-numeric Id, so such a card gets id
						// "0"; the optString fields below default to an empty string.
						String id = String.valueOf(obj.optInt("Id"));
						String cardNo = obj.optString("CardNo");
						String pictureUrl = obj.optString("PictureUrl");
						String purchasingDate = obj.optString("PurchasingDate");
						String expirationDate = obj.optString("ExpirationDate");
						String licensePlateNo = obj.optString("LicensePlateNo");
						VipCodeInfoEntity infoEntity = new VipCodeInfoEntity(id, cardNo, purchasingDate, expirationDate, pictureUrl, licensePlateNo);
						list.add(infoEntity);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
