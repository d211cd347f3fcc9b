/*
 * Fetches the latest Android version record from the server and parses it. An instance built with
 * a Context runs getVersionData, and its anayVersion turns the JSON into a second instance, made
 * through the private constructor, that carries only version and apkUrl. Both roles share one
 * class, so getVersion and getApkUrl return null on the instance built with a Context.
 */
package com.garrozo.round_trip.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测：获取服务端最新的安卓版本号和安装包地址
 */
public class VersionManager {

	private Context context;
	private String version;
	private String apkUrl;

	public interface VersionCallBack {
		/** 在主线程回调服务端返回的数据 */
		void callBack(String json);
	}

	public VersionManager(Context context) {
		this.context = context;
	}

	private VersionManager(String version, String apkUrl) {
		this.version = version;
		this.apkUrl = apkUrl;
	}

	/**
	 * 获取最新版本信息，JsonServiceImpl在创建它的线程回调
	 */
	public void getVersionData(final VersionCallBack versionCallBack) {
		JsonService jsonService = new JsonServiceImpl();
		// The request sends an empty parameter list, and the result string is forwarded unchanged;
		// parsing is left to anayVersion.
		jsonService.getNetworkGetData(context, Urls.getAndroidLatestVersionURL,
				new ArrayList<NameValuePair>(), false, new CallBack() {

					@Override
					public void receive(String result) {
						versionCallBack.callBack(result);
					}
				});
	}

	/**
	 * 解析版本信息：Results.Version、Results.ApkUrl，返回空数据或IsAccess为false时返回null
	 */
	public VersionManager anayVersion(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.optJSONObject("Results");
			// optBoolean treats a missing IsAccess as false, so both a false flag and a missing
			// Results object give null. Missing Version or ApkUrl values become empty strings
			// through optString.
			if (object.optBoolean("IsAccess") && result != null) {
				return new VersionManager(result.optString("Version"), result.optString("ApkUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getVersion() {
		return version;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
