// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of zoom level or centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	// NaN / null: 不改变
	float zoom = Float.NaN;
	LatLng target;
}
