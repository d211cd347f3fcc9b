/*
 * Shows the stores passed in from the list screen as markers on a Baidu map, together with the
 * user's position taken from the saved location or from fixed default coordinates. onCreate needs
 * initView, initData and initOverlay in that order: initView obtains mBaiduMap and the info-window
 * views, initData reads the store list extra, and initOverlay uses both to add markers and pair
 * each position with its store. setShowInfoWindow fills one shared view with a store's photo,
 * name, hours and address and wraps it in an info window. Tapping that window opens the store's
 * detail screen. The map view is paused, resumed and destroyed along with the activity.
 */
package com.garrozo.round_trip.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.home.entity.MapInfoEntity;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.home.entity.StoreEntity;
import com.garrozo.round_trip.manager.DateManager;
import com.garrozo.round_trip.manager.ImgLoader;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店地图显示
 */
public class StoreMapActivity extends Activity implements OnClickListener {
	// 标题title
	private TextView topTitleText;
	// 地图控件
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Cache directory handed to ImgLoader for store pictures.
	 */
	private String fileName = FileUtil.getUserCachePath();
	// 自定义定位坐标
	BitmapDescriptor location = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_map_location_mine);
	// 门店定位标识
	BitmapDescriptor icon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_map_mark);
	// 门店数据
	private List<StoreEntity> entities;

	// 门店信息展示
	private View windowView;
	private ImageView winImg;
	private TextView winTitle, winTime, winAddr;
	// 多个位置标识数据
	private List<MapInfoEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_map_layout);
		initView();
		initData();
		initOverlay();
	}

	private void initView() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.top_back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		topTitleText = (TextView) findViewById(R.id.top_title_text);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One inflated view is shared by every info window. setShowInfoWindow rewrites its fields
		// before each window is built from it.
		windowView = inflater.inflate(R.layout.map_window_layout, null);
		windowView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		winImg = (ImageView) windowView.findViewById(R.id.win_img);
		winTitle = (TextView) windowView.findViewById(R.id.win_title);
		winTime = (TextView) windowView.findViewById(R.id.win_time);
		winAddr = (TextView) windowView.findViewById(R.id.win_addr);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 设置默认缩放
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Hides any open window first, so at most one store's details are shown.
						mBaiduMap.hideInfoWindow();
						LatLng ll = marker.getPosition();
						for (int i = 0; i < list.size(); i++) {
							// Matches by reference: only the exact LatLng object stored in list
							// for a store counts.
							if (ll == list.get(i).getLatLng()) {
								mBaiduMap
										.showInfoWindow(setShowInfoWindow(list
												.get(i)));
							}
						}
						// Returning true marks the marker click as handled.
						return true;
					}
				});
	}

	private void initData() {
		topTitleText.setText("门店地图");
		entities = (List<StoreEntity>) getIntent().getSerializableExtra(
				"entity");
		// 设置自定义定位标识
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(null,
				true, location));
		// 定位数据
		MapLocationEntity en = SharedPreferencesUtil.getLocationInfo(this);
		// 无定位数据时使用默认坐标
		if (en == null) {
			// These strings are parsed below as latitude, longitude and accuracy, so they must be
			// numeric. The third value is not read here.
			en = new MapLocationEntity("106.550363", "29.558833", "", "40.0");
		}
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(Float.parseFloat(en.getRadius()))
				// 设置定位数据的精度信息，单位：米
				.direction(100)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.latitude(Double.parseDouble(en.getLat()))
				.longitude(Double.parseDouble(en.getLng())).build();
		mBaiduMap.setMyLocationData(locData);
		// Centres the map on the same coordinates that were given to the location layer.
		LatLng ll = new LatLng(Double.parseDouble(en.getLat()),
				Double.parseDouble(en.getLng()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	private void initOverlay() {
		list = new ArrayList<MapInfoEntity>();
		if (entities != null) {
			// 添加位置标识
			StoreEntity storeEntity;
			LatLng latLng;
			OverlayOptions option;
			for (int i = 0; i < entities.size(); i++) {
				storeEntity = entities.get(i);
				latLng = new LatLng(storeEntity.getLatitude(),
						storeEntity.getLongitude());
				option = new MarkerOptions().position(latLng).icon(icon);
				mBaiduMap.addOverlay(option);
				list.add(new MapInfoEntity(latLng, storeEntity));
			}
		}
		// With at least one store, the first store's window is opened at start.
		if (list.size() > 0) {
			mBaiduMap.showInfoWindow(setShowInfoWindow(list.get(0)));
		}
	}

	/**
	 * 显示定位位置信息
	 */
	private InfoWindow setShowInfoWindow(final MapInfoEntity en) {
		// When loadImg returns null, the default picture is shown. A bitmap passed to refresh
		// later goes through handler as message 0 and replaces it on winImg.
		Bitmap bitmap = ImgLoader.getInstance().loadImg(0,
				Urls.URL + en.getStoreEntity().getImgUrl(),
				fileName, new ImgLoader.ImgCallback() {
					@Override
					public void refresh(Bitmap bitmap) {
						if (bitmap != null) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bitmap;
							handler.sendMessage(msg);
						}
					}
				});
		if (bitmap != null) {
			winImg.setImageBitmap(bitmap);
		} else {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_pic_default_4);
			winImg.setImageBitmap(b);
		}

		winTitle.setText(en.getStoreEntity().getName());
		// Both business-hour values are formatted by DateManager and joined as "start - end".
		winTime.setText("营业时间："
				+ DateManager.formartTaskTime(en.getStoreEntity()
						.getStartBusinessHours())
				+ " - "
				+ DateManager.formartTaskTime(en.getStoreEntity()
						.getEndBusinessHours()));
		winAddr.setText("地址：" + en.getStoreEntity().getDetailsAddress());
		// Anchored at the store's position with a y offset of -80. The click opens detail for the
		// store captured in en.
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(windowView), en.getLatLng(),
				-80, new OnInfoWindowClickListener(){
					@Override
					public void onInfoWindowClick() {
						Intent intent = new Intent(StoreMapActivity.this, StoreDetailActivity.class);
						intent.putExtra("entity", en.getStoreEntity());
						startActivity(intent);
					}
				});
		return mInfoWindow;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Updates the shared image view with the picture that arrived after the window was
				// built.
				winImg.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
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
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 释放地图资源
		mMapView.onDestroy();
		mMapView = null;
		// 回收 bitmap 资源
		icon.recycle();
		location.recycle();
		super.onDestroy();
	}

}
