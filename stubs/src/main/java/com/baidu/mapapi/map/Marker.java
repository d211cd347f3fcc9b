// Stand-in for the Baidu map SDK's Marker: a marker on a BaiduMap, keeping the options it
// was added with. performClick() is the user's tap on it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private BaiduMap map;
	MarkerOptions options;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	// 点击标记：交给地图的点击监听
	public boolean performClick() {
		return map.markerClickListener != null && map.markerClickListener.onMarkerClick(this);
	}
}
