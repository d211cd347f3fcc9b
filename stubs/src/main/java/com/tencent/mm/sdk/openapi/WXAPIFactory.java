// Stand-in for the old WeChat SDK's WXAPIFactory: gives out IWXAPI handles. The phone has no
// WeChat app unless a test says otherwise with setWXAppInstalled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static boolean wxAppInstalled;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI();
	}

	public static void setWXAppInstalled(boolean installed) {
		wxAppInstalled = installed;
	}
}
