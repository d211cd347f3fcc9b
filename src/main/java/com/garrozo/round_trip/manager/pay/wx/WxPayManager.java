/*
 * Builds a WeChat PayReq from the fields set by setParams and sends it through the injected
 * IWXAPI. checkWXAppSupportAPI shows a toast when payment is unavailable and is meant to be called
 * first. The request is signed with an MD5 over its own fields plus API_KEY, so every field must
 * be filled before the sign line runs.
 */
package com.garrozo.round_trip.manager.pay.wx;

import android.content.Context;

import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.MD5;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Random;

/**
 * 微信支付：生成支付请求并通过IWXAPI发给微信
 */
public class WxPayManager {

	private Context context;
	private IWXAPI msgApi;
	private String subject;// 商品名称
	private String total_fee;// 金额(分)
	private String orderId;// 订单号

	public WxPayManager(Context context, IWXAPI msgApi) {
		this.context = context;
		this.msgApi = msgApi;
	}

	/**
	 * 是否安装了支持支付的微信
	 */
	public boolean checkWXAppSupportAPI() {
		boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
		if (!isPaySupported) {
			StringUtil.toast(context, "未安装微信或微信版本不支持支付");
		}
		return isPaySupported;
	}

	public void setParams(String subject, String total_fee, String orderId) {
		this.subject = subject;
		this.total_fee = total_fee;
		this.orderId = orderId;
	}

	public void startPayExecute() {
		PayReq req = new PayReq();
		req.appId = ConstsUtil.APP_ID;
		req.partnerId = ConstsUtil.PARTNER_ID;
		// 没有向微信下单的接口，用本系统订单号
		req.prepayId = orderId;
		req.packageValue = "body=" + subject + "&notify_url=" + Urls.wxPayNotifyURL + "&out_trade_no=" + orderId
				+ "&total_fee=" + total_fee;
		// The nonce is the MD5 hex of a random integer from 0 to 9999.
		req.nonceStr = MD5.toMD5(String.valueOf(new Random().nextInt(10000)));
		// Whole seconds since the epoch: a millisecond time of 1500000000123 becomes 1500000000.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Keys are joined in alphabetical order with the key appended last, and the hex digest is
		// upper-cased.
		req.sign = MD5.toMD5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + ConstsUtil.API_KEY).toUpperCase();
		// A false return from sendReq shows the failure toast; the payment outcome itself is not
		// handled here.
		if (!msgApi.sendReq(req)) {
			StringUtil.toast(context, "微信支付失败");
		}
	}
}
