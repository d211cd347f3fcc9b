// Stand-in for the Alipay SDK's PayTask: hands an order string to the Alipay app and answers
// with its result string. No Alipay app is reached here, so every payment answers unpaid
// (resultStatus 6001) unless a test sets another status with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}

	public static void setResultStatus(String status) {
		resultStatus = status;
	}
}
