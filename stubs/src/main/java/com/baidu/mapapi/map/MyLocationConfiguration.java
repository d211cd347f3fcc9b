// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the user's position is shown
// (mode, direction on/off, custom marker).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	LocationMode mode;
	boolean enableDirection;
	BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		// null 为普通模式
		this.mode = mode != null ? mode : LocationMode.NORMAL;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
