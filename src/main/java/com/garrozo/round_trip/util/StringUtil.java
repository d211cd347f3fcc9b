/*
 * Static helpers shared by the screens: toasts, one app-wide loading dialog, MD5 and AES request
 * strings, network and version checks, phone and email patterns, a fast-click guard, and small
 * text and number conversions. The loading dialog and the last click time are static, so every
 * caller shares them.
 */
package com.garrozo.round_trip.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import com.garrozo.round_trip.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串、提示与校验工具
 */
public class StringUtil {
	/**
	 * At most one loading dialog exists, because showing a new one first closes the old one.
	 */
	private static Dialog loadingDialog;
	private static long lastClickTime;

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showOnLoadingDialog(Context context) {
		closeOnLoadingDialog();
		loadingDialog = new Dialog(context, R.style.myDialog);
		loadingDialog.setContentView(R.layout.onload_layout);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	public static void closeOnLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so a dialog the user cancelled is forgotten
		// too.
		loadingDialog = null;
	}

	/**
	 * MD5(小写十六进制)
	 */
	public static String Md5(String text) {
		return MD5.toMD5(text);
	}

	/**
	 * 登录用：以密码摘要为密钥对url做AES加密，Base64文本
	 */
	public static String getAESLoginString(String url, String password) {
		return aes(url, password);
	}

	/**
	 * 未登录接口：以APP_KEY为密钥对url做AES加密
	 */
	public static String getAESString(String url) {
		return aes(url, ConstsUtil.APP_KEY);
	}

	private static String aes(String text, String key) {
		try {
			// The key is the 16-byte MD5 of the key string, which is the length AES-128 needs, so
			// a key string of any length works.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			// NO_WRAP keeps the Base64 text on a single line.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network, which reads as offline.
		return info != null && info.isConnected();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure gives an empty string instead of an exception.
			return "";
		}
	}

	public static boolean isMobile(String phone) {
		// Matches 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 防止连续点击：距上次有效点击超过500毫秒时返回true，调用处据此执行
	 */
	public static boolean isNotFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: clicks at 1000 and 1300 ms give true then false. A rejected click does not move
		// lastClickTime, so a third click at 1600 passes.
		if (time - lastClickTime < 500) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * "yyyy年MM月" 转为接口使用的 "yyyy-MM"
	 */
	public static String replaceChar(String date) {
		// Turns "yyyy年MM月" into "yyyy-MM" by replacing 年 with a dash and dropping 月.
		return date.replace("年", "-").replace("月", "");
	}

	public static double subDouble(Double a, Double b) {
		// Going through the decimal text avoids binary rounding, so 0.3 - 0.1 gives 0.2 rather
		// than 0.19999999999999998.
		return new BigDecimal(a.toString()).subtract(new BigDecimal(b.toString())).doubleValue();
	}
}
