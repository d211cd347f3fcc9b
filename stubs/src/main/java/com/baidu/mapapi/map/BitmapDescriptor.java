// Stand-in for the Baidu map SDK's BitmapDescriptor: the picture of a marker or info window,
// kept as its source (a drawable resource or a view).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	int resId;
	View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	// 释放图片来源
	public void recycle() {
		resId = 0;
		view = null;
	}
}
