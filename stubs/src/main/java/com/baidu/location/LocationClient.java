// Stand-in for the Baidu location SDK's LocationClient: the phone's location device. The fix
// comes from the system properties location.type, location.latitude, location.longitude,
// location.radius and location.address, and is handed to every registered listener on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler;

	// 一次定位：把当前位置交给所有监听者
	private Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(Integer.getInteger("location.type", BDLocation.TypeNetWorkLocation),
					Double.parseDouble(System.getProperty("location.latitude", "29.558833")),
					Double.parseDouble(System.getProperty("location.longitude", "106.550363")),
					Float.parseFloat(System.getProperty("location.radius", "40.0")),
					option.needAddress ? System.getProperty("location.address", "重庆市渝中区") : null);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
