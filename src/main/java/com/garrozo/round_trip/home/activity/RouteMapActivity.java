package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 路线地图：起点为保存的定位，终点为门店（extras lat、lng）
 */
public class RouteMapActivity extends Activity implements View.OnClickListener {

	private TextView topTitleText;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 起点标识
	BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location_mine);
	// 终点（门店）标识
	BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_mark);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_map_layout);
		initView();
		initData();
	}

	private void initView() {
		topTitleText = (TextView) findViewById(R.id.top_title_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(12));
	}

	private void initData() {
		topTitleText.setText("路线");
		LatLng end = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(endIcon));
		LatLng center = end;
		// 没有定位时只显示门店
		MapLocationEntity en = SharedPreferencesUtil.getLocationInfo(this);
		if (en != null) {
			LatLng start = new LatLng(Double.parseDouble(en.getLat()), Double.parseDouble(en.getLng()));
			mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(startIcon));
			// 地图中心放在两点中间
			center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 释放地图资源
		mMapView.onDestroy();
		startIcon.recycle();
		endIcon.recycle();
		super.onDestroy();
	}
}
