// Stand-in for the Baidu navi SDK's BaiduMapNavigation: navigation runs in the map app, and
// the phone has none, so every request is refused.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption para, Context context)
			throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no map app installed for navigation");
	}
}
