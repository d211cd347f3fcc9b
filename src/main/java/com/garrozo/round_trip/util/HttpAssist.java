/*
 * Uploads one file as the multipart form field file through HttpUtils.uploadData. The JSON reply
 * becomes a HeaderImageEntity holding the IsAccess flag and the Results.Url path.
 */
package com.garrozo.round_trip.util;

import android.content.Context;
import android.text.TextUtils;

import com.garrozo.round_trip.mine.entity.HeaderImageEntity;
import com.garrozo.round_trip.service.HttpUtils;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传
 */
public class HttpAssist {

	/**
	 * 以表单字段 file 上传文件，在调用线程里等待结果；请求失败或返回无法解析时为null
	 */
	public static HeaderImageEntity uploadFile(Context context, File file, String url) {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("file", new FileBody(file));
		String json = HttpUtils.uploadData(url, entity);
		// A null or empty reply counts as a failed request.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			// optBoolean gives false when IsAccess is missing, so such a reply reads as a refusal
			// instead of throwing.
			boolean isAccess = object.optBoolean("IsAccess");
			// Results.Url 为新头像的相对地址
			JSONObject results = object.optJSONObject("Results");
			// A missing Results object gives an empty path rather than null.
			String path = results != null ? results.optString("Url") : "";
			return new HeaderImageEntity(isAccess, path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
