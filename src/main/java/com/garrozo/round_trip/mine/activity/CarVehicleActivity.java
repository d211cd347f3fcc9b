/*
 * Shows the groups and child entries fetched from the server for the brand id passed in the
 * intent, and opens CarDisplacementActivity for the child the user taps. onCreate wires the views,
 * then initData reads the brandId and imgUrl extras and sends a single GET request. The callback
 * only forwards the raw JSON to the handler, which parses it with analysisJson and then either
 * fills the adapter and expands every group or swaps in the no-data layout. brandId and imgUrl
 * stay in fields so onChildClick can pass them on together with the chosen child text.
 */
package com.garrozo.round_trip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.adapter.ExpandAdapger;
import com.garrozo.round_trip.mine.entity.CarVehicleEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVehicleActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener{
	private JsonService jsonService;

	private TextView topTitle;

	private ExpandAdapger adapter;

	private ExpandableListView carList;

	/**
	 * Both come from the launching intent and are forwarded unchanged to CarDisplacementActivity;
	 * brandId is also the CarBrandId request parameter.
	 */
	private String brandId;
	private String imgUrl;

	private RelativeLayout noDataLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitle = (TextView) findViewById(R.id.top_title_text);
		ImageButton backButton = (ImageButton) findViewById(R.id.top_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		carList = (ExpandableListView) findViewById(R.id.veh_list);
		// With FOCUS_AFTER_DESCENDANTS the list takes focus only when none of its focusable
		// children want it.
		carList.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		// A null indicator removes the default expand/collapse arrow from the group rows.
		carList.setGroupIndicator(null);
		carList.setOnChildClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

	}

	private void initData() {
		topTitle.setText("车系车型");
		// The adapter has to be attached before the request goes out, because the handler calls
		// adapter.setList when the reply arrives.
		adapter = new ExpandAdapger(this);
		carList.setAdapter(adapter);
		jsonService = new JsonServiceImpl();
		brandId = getIntent().getStringExtra("brandId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		getCarVehicle(brandId);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void getCarVehicle(String brandId) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CarBrandId", brandId));
		jsonService.getNetworkGetData(this, Urls.getCarsURL, param, false, new CallBack() {

			@Override
			public void receive(String json) {
				// what = 0 is the only case the handler acts on; any other value is ignored.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = json;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so view updates run there whatever thread the callback uses.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				if (!TextUtils.isEmpty(json)) {
					List<CarVehicleEntity> list = analysisJson(json);
					if (list != null && list.size() > 0) {
						adapter.setList(list);
						// Expanding every group shows all child entries at once, without the user
						// tapping each group.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							carList.expandGroup(i);
						}
					} else {
						// An empty Cars array, a missing Results or Cars key, or unparsable JSON
						// all end up here, because analysisJson returns either null or an empty
						// list.
						carList.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					carList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Returns one entity per element of Results.Cars, or null. Example:
	 * {"Results":{"Cars":[{"man":"A","carType":["x","y"]}]}} gives one entity with group "A" and
	 * children ["x","y"]. Malformed JSON is caught and logged, and also yields null.
	 */
	private List<CarVehicleEntity> analysisJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = null;
			JSONArray array = null;
			JSONObject temporary = null;
			result = object.optJSONObject("Results");
			if (result != null) {
				array = result.optJSONArray("Cars");
				if (array != null) {
					List<CarVehicleEntity> list = new ArrayList<CarVehicleEntity>();
					for (int i = 0; i < array.length(); i++) {
						temporary = array.optJSONObject(i);
						String man = temporary.optString("man");
						List<String> list2 = new ArrayList<String>();
						JSONArray arr = temporary.optJSONArray("carType");
						// A car without a carType array still becomes a group, just with an empty
						// child list.
						if (arr != null) {
							for (int j = 0; j < arr.length(); j++) {
								list2.add(arr.optString(j));
							}
						}
						CarVehicleEntity entity = new CarVehicleEntity(man, list2);
						list.add(entity);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		String text = adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent(this, CarDisplacementActivity.class);
		intent.putExtra("brandId", brandId);
		intent.putExtra("text", text);
		intent.putExtra("imgUrl", imgUrl);
		startActivity(intent);
		// Returning true marks the child click as handled.
		return true;
	}


}
