/*
 * Reads the stored user and per-key configuration through SharedPreferencesUtil, and prepares a
 * login password with a salted double MD5 before StringUtil.getAESLoginString processes it
 * together with the request address.
 */
package com.garrozo.round_trip.util;

import android.content.Context;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.UserInfo;

public class UserUtil {

	/**
	 * 查询用户ID
	 */
	public static String getUserInfo(Context context) {
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(context);
		// A missing user and an empty id both yield "", so callers should test the result for
		// emptiness, not for null.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
			return "";
		} else {
			return userInfo.getId();
		}
	}

	public static String getUserConfiguration(Context context, String key) {
		return SharedPreferencesUtil.getUserConfiguration(context, key);
	}

	/**
	 * 密码加密处理: MD5(MD5(密码)+盐) 再交给 StringUtil.getAESLoginString
	 */
	public static String getAESPasswordString(String url, String password) {

		password = StringUtil.Md5(StringUtil.Md5(password) + "PASSWORD_SALT");

		return StringUtil.getAESLoginString(url, password);
	}

}
