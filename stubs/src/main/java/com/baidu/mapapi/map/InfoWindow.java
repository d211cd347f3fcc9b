// Stand-in for the Baidu map SDK's InfoWindow: a view shown above a map point; a tap on it
// reaches its OnInfoWindowClickListener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	View view;
	LatLng position;
	int yOffset;
	OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.view = bd.view;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
