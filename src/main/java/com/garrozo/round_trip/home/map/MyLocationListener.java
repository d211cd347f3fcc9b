/*
 * Receives Baidu location results and saves accepted ones to shared preferences as a
 * MapLocationEntity; any other result shows a toast telling the user to check the network
 * connection.
 */
package com.garrozo.round_trip.home.map;

import android.content.Context;

import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationListener implements BDLocationListener{
	
	private Context context;
	
	public MyLocationListener(Context context) {
		this.context=context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		
		if (location!=null) {
			int locType=location.getLocType();
			// Only network, GPS and offline fixes are accepted; every other location type, like a
			// null location, goes to the failure toast.
			if (locType==BDLocation.TypeNetWorkLocation||locType==BDLocation.TypeGpsLocation||locType==BDLocation.TypeOffLineLocation) {
				
				String longitude=String.valueOf(location.getLongitude());
				String latitude=String.valueOf(location.getLatitude());
				String radius=String.valueOf(location.getRadius());
				
				String locationDes=location.getAddrStr();
                           
				// Longitude comes before latitude in this constructor, and all three numbers are
				// passed as decimal strings.
				MapLocationEntity en=new MapLocationEntity(longitude, latitude, locationDes, radius);
				
				SharedPreferencesUtil.saveLocationInfo(context, en);
				
			}else {
				StringUtil.toast(context, "定位失败,请检查网络是否连接");
			}
		}else{
			StringUtil.toast(context, "定位失败,请检查网络是否连接");
		}
	}

}
