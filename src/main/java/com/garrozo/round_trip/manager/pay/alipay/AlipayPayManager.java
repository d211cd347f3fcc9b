/*
 * Builds an order string from the fields set by setParams, signs it, and hands it to the Alipay
 * SDK's PayTask on a pooled thread. setParams must run before pay, because getOrderInfo reads
 * those fields. The SDK's result string is then handled on the UI thread, where getValue pulls out
 * resultStatus to choose the toast.
 */
package com.garrozo.round_trip.manager.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.garrozo.round_trip.service.ThreadManager;
import com.garrozo.round_trip.util.ConstsUtil;
import com.garrozo.round_trip.util.MD5;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

/**
 * 支付宝支付：生成订单信息，调用支付宝SDK，提示支付结果
 */
public class AlipayPayManager {

	private Activity activity;
	private String subject;// 商品名称
	private String body;// 商品描述
	private String price;// 价格
	private String orderId;// 订单号

	public AlipayPayManager(Activity activity) {
		this.activity = activity;
	}

	public void setParams(String subject, String body, String price, String orderId) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.orderId = orderId;
	}

	/**
	 * 支付宝SDK会阻塞，在子线程调用，结果回到主线程提示
	 */
	public void pay() {
		String orderInfo = getOrderInfo();
		// The sign is the MD5 of the order string with the partner key appended. It is added as
		// sign and sign_type pairs in the same quoted key="value" form.
		final String payInfo = orderInfo + "&sign=\"" + MD5.toMD5(orderInfo + ConstsUtil.PARTNER_KEY)
				+ "\"&sign_type=\"MD5\"";
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(payInfo);
				// Toasts touch the UI, so the result is handled on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null status, which occurs when the key is absent, falls through to the
						// failure toast.
						String resultStatus = getValue(result, "resultStatus");
						if ("9000".equals(resultStatus)) {
							StringUtil.toast(activity, "支付成功");
						} else if ("8000".equals(resultStatus)) {
							// 支付结果以服务端通知为准
							StringUtil.toast(activity, "支付结果确认中");
						} else {
							StringUtil.toast(activity, "支付失败");
						}
					}
				});
			}
		});
	}

	private String getOrderInfo() {
		// The field order and quoting here produce the exact string that gets signed, so any
		// change here changes the sign.
		return "partner=\"" + ConstsUtil.PARTNER_ID + "\"&seller_id=\"" + ConstsUtil.PARTNER_ID
				+ "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&notify_url=\"" + Urls.paymentAliPayNotifyURL
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	/**
	 * 结果格式：resultStatus={9000};memo={...};result={...}
	 */
	private String getValue(String result, String key) {
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={")) {
				// Skips the key and "={" and drops the closing brace, so resultStatus={9000}
				// yields 9000.
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}
}
