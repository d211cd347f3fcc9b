/*
 * Shows a list of stores fetched from the server, filtered by area and ordered by distance or
 * rating. initData builds two popups: one from the locally stored region data, and one with two
 * fixed sort options. It then requests stores only when a saved location exists. getStoresData
 * sends latitude, longitude, rating and countyId as query parameters, and its callback posts the
 * raw JSON to handler, which parses it with analysisJson and either fills the adapter or shows the
 * no-data layout. Choosing an entry in either popup changes only countyId or rating and requests
 * again, so each query keeps the other filter's last value.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.adapter.StoreListAdapter;
import com.garrozo.round_trip.home.entity.CityEntity;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.home.entity.StateEntity;
import com.garrozo.round_trip.home.entity.StoreEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.ui.MyPopupWindow;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店列表
 */
public class StoreListActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	// 标题title
	private TextView topTitleText;
	// 地区和排序
	private TextView leftTxt, rightTxt;
	// 门店列表
	private ListView storeList;
	// 布局适配器
	private StoreListAdapter adapter;
	// 页面替代图
	private RelativeLayout noDataLayout;

	// 数据请求
	private JsonService jsonService;
	// 地区数据
	private StateEntity stateEntity;

	// 弹出框
	private MyPopupWindow popupWindow;
	private MyPopupWindow window;
	/**
	 * Starts as "0", the same id as the "全部地区" entry that initData puts first, so the first
	 * request covers all areas.
	 */
	private String countyId = "0";
	/**
	 * 0 asks for nearest first and 1 for highest rated. Only onItemClick changes it.
	 */
	private int rating = 0;
    //经纬度
	private String lat, lng;
	private MapLocationEntity mapLocationEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		ImageButton topMapBtn = (ImageButton) findViewById(R.id.top_map_btn);
		topMapBtn.setVisibility(View.VISIBLE);
		topMapBtn.setOnClickListener(this);
		leftTxt = (TextView) findViewById(R.id.store_left_txt);
		leftTxt.setOnClickListener(this);
		rightTxt = (TextView) findViewById(R.id.store_right_txt);
		rightTxt.setOnClickListener(this);
		storeList = (ListView) findViewById(R.id.store_list);
		storeList.setOnItemClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
	}

	private void initData() {
		String name = getIntent().getStringExtra("name");
		topTitleText.setText(name);
		adapter = new StoreListAdapter(this);
		storeList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		stateEntity = SharedPreferencesUtil.getStoreInfo(this);
		List<CityEntity> cityEntities;
		// The store totals of all cities are summed into a leading entry with id 0. For example,
		// cities with 3 and 5 stores give a "全部地区" entry with count 8. The entry is inserted at
		// index 0 of the list that stateEntity returned.
		if (stateEntity != null) {
			cityEntities = stateEntity.getCityEntities();
			int count = 0;
			for (int i = 0; i < cityEntities.size(); i++) {
				count = count + cityEntities.get(i).getStoreTotal();
			}
			cityEntities.add(0, new CityEntity(0, "全部地区", count));
			popupWindow = new MyPopupWindow(this, cityEntities, this);
		} else {
			popupWindow = new MyPopupWindow(this, null, this);
		}

		// The sort popup reuses CityEntity with id 0 and count 0. onItemClick tells these items
		// apart from area items only by their names, so these labels must match the strings
		// checked there.
		cityEntities = new ArrayList<CityEntity>();
		cityEntities.add(new CityEntity(0, "就近距离", 0));
		cityEntities.add(new CityEntity(0, "评价度高低", 0));
		window = new MyPopupWindow(this, cityEntities, this);
		
		mapLocationEntity = SharedPreferencesUtil.getLocationInfo(this);
		// Without a saved location no request is sent and the list keeps its initial content.
		if(mapLocationEntity != null){
			lat = mapLocationEntity.getLat();
			lng = mapLocationEntity.getLng();
			getStoresData(lat, lng, String.valueOf(rating), countyId);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.store_left_txt:
			popupWindow.showPopupWindow(arg0);
			break;
		case R.id.store_right_txt:
			window.showPopupWindow(arg0);
			break;
		case R.id.top_map_btn:
			Intent intent = new Intent(this, StoreMapActivity.class);
			// Hands the stores the adapter currently holds to the map screen, which reads them
			// back under the same "entity" key. The cast requires that list to be Serializable.
			intent.putExtra("entity", (Serializable) adapter.getList());
			startActivity(intent);
			break;
		}
	}

	/**
	 * 门店列表
	 */
	private void getStoresData(String lat, String lng, String rating, String countyId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("latitude", lat));
		param.add(new BasicNameValuePair("longitude", lng));
		param.add(new BasicNameValuePair("rating", rating));
		param.add(new BasicNameValuePair("countyId", countyId));
		// The response string is not used here; it is forwarded to handler as message 0, and all
		// view updates happen in handleMessage.
		jsonService.getNetworkGetData(this, Urls.getStoresURL, param, false, new CallBack() {
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				// An empty response, a null parse result and an empty store list all hide the list
				// and show the no-data layout. In those cases the adapter keeps its previous list.
				if (!TextUtils.isEmpty(json)) {
					List<StoreEntity> list = analysisJson(json);
					if (list != null && list.size() > 0) {
						adapter.setList(list);
						noDataLayout.setVisibility(View.GONE);
						storeList.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						storeList.setVisibility(View.GONE);
					}
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					storeList.setVisibility(View.GONE);
				}

				break;
			}
		}
	};

	/**
	 * Json解析
	 * 
	 * @param json
	 */
	private List<StoreEntity> analysisJson(String json) {
		// Returns null when the JSON cannot be parsed or has no "Results" object. Returns an empty
		// list when "Results" has no "Door" array. Otherwise it returns one StoreEntity per array
		// element, in array order.
		List<StoreEntity> list = null;
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.optJSONObject("Results");
			if (result != null) {
				list = new ArrayList<StoreEntity>();
				JSONArray array = result.optJSONArray("Door");
				if (array != null) {
					JSONObject obj;
					String id;
					String rating;
					String name;
					String phoneNumber;
					String startBusinessHours;
					String endBusinessHours;
					int reservationNumber;
					String status;
					Double longitude;
					Double latitude;
					String sResult;
					String stateCity;
					String provinceService;
					String detailsAddress;
					String imgUrl;
					StoreEntity en;
					// Missing fields take the org.json opt defaults: an empty string, 0 for
					// ReservationNumber and NaN for Longitude and Latitude.
					for (int i = 0; i < array.length(); i++) {
						obj = array.optJSONObject(i);
						id = obj.optString("Id");
						rating = obj.optString("Rating");
						name = obj.optString("Name");
						phoneNumber = obj.optString("PhoneNumber");
						startBusinessHours = obj.optString("StartBusinessHours");
						endBusinessHours = obj.optString("EndBusinessHours");
						reservationNumber = obj.optInt("ReservationNumber");
						status = obj.optString("Status");
						longitude = obj.optDouble("Longitude");
						latitude = obj.optDouble("Latitude");
						sResult = obj.optString("Result");
						stateCity = obj.optString("StateCity");
						provinceService = obj.optString("ProvinceService");
						detailsAddress = obj.optString("DetailsAddress");
						imgUrl = obj.optString("ImgUrl");
						en = new StoreEntity(id, rating, name, phoneNumber,
								startBusinessHours, endBusinessHours,
								reservationNumber, status, longitude, latitude,
								sResult, stateCity, provinceService,
								detailsAddress, imgUrl);
						list.add(en);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// One listener serves both popups and the store list, told apart by the AdapterView's id.
		// Both popups report as pop_list, so within that case the entry's name decides which popup
		// was used.
		switch (arg0.getId()) {
		case R.id.pop_list:
			CityEntity en = (CityEntity) arg0.getItemAtPosition(position);
			// A sort choice changes only rating and keeps the current countyId. Any other name is
			// an area entry, which changes countyId and keeps rating. For example, picking "评价度高低"
			// after an area with id 12 requests rating "1" with countyId "12".
			if("就近距离".equals(en.getCountyName())){
				rightTxt.setText("就近距离");
				rating = 0;
				getStoresData(lat, lng, String.valueOf(rating), countyId);
				window.dismiss();
			} else if("评价度高低".equals(en.getCountyName())){
				rightTxt.setText("评价度高低");
				rating = 1;
				getStoresData(lat, lng, String.valueOf(rating), countyId);
				window.dismiss();
			} else {
				leftTxt.setText(en.getCountyName());
				countyId = String.valueOf(en.getCountyId());
				getStoresData(lat, lng, String.valueOf(rating), countyId);
				popupWindow.dismiss();
			}
			break;
		case R.id.store_list:
			// Opens the tapped store's detail screen, passing the StoreEntity under "entity".
			StoreEntity entity = (StoreEntity) arg0.getItemAtPosition(position);
			Intent intent = new Intent(this, StoreDetailActivity.class);
			intent.putExtra("entity", entity);
			startActivity(intent);
			break;
		}
		
	}
}
