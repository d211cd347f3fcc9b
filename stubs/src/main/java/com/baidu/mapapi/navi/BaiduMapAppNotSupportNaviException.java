// Stand-in for the Baidu navi SDK's BaiduMapAppNotSupportNaviException: thrown when no map
// app on the phone can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
