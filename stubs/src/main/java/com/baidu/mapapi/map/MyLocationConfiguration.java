// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the user's position is shown
// (mode, direction on/off, custom marker); the stand-in map draws the custom marker.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.customMarker = customMarker;
	}
}
