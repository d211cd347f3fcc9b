// Stand-in for the Baidu navi SDK's NaviParaOption: start and end point of a navigation. The
// stand-in navigation never starts, so the points are not kept.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {

	public NaviParaOption startPoint(LatLng point) {
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		return this;
	}
}
