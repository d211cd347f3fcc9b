/*
 * Builds one Baidu LocationClient on the application context when the process starts and registers
 * a MyLocationListener with it. The public field stays null until onCreate has run.
 */
package com.garrozo.round_trip;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.garrozo.round_trip.home.map.MyLocationListener;

/**
 * 应用：持有定位客户端，定位结果由MyLocationListener保存
 */
public class MyApplication extends Application {
	public LocationClient mLocationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener(getApplicationContext()));
	}
}
