// Stand-in for the old WeChat SDK's IWXAPI implementation: no request ever reaches WeChat, so
// sendReq fails.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

class LocalWXAPI implements IWXAPI {

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return WXAPIFactory.wxAppInstalled;
	}

	// 只有安装了微信才支持
	@Override
	public boolean isWXAppSupportAPI() {
		return WXAPIFactory.wxAppInstalled;
	}

	@Override
	public boolean sendReq(PayReq req) {
		return false;
	}
}
