// Stand-in for the Baidu map SDK's BaiduMap: the state of a MapView (markers, shown info
// window, zoom and centre, the user's position) and the listeners set on it.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state in plain fields that MapView reads when it lays out and draws; unlike the
 * Baidu SDK, no map data is fetched or shown, and addOverlay only ever builds markers.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private MapView mapView;
	List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	float zoom = 12;
	LatLng center = new LatLng(0, 0);
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate u) {
		if (!Float.isNaN(u.zoom)) {
			zoom = u.zoom;
		}
		if (u.target != null) {
			center = u.target;
		}
		mapView.requestLayout();
		mapView.invalidate();
	}

	// 无动画，直接移到新状态
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		mapView.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay(this);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	// 已添加的标记，按添加顺序
	public List<Marker> getMarkers() {
		return markers;
	}

	// 同一时间只显示一个信息窗
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		window.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.listener.onInfoWindowClick();
			}
		});
		mapView.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
