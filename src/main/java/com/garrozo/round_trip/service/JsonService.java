/*
 * Asynchronous contract for server requests: each method returns nothing and delivers the response
 * text to a CallBack.
 */
package com.garrozo.round_trip.service;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 说明：获取服务端数据接口
 *
 */
public interface JsonService {

	/**
	 * 获取服务器回传的JSON数据
	 * 
	 * @param mContext
	 *            Context对象
	 * @param URL
	 *            请求网络的地址
	 * @param parameters
	 *            封装网络参数的集合
	 * @param callBack CallBack对象
	 */
	void getNetworkData(Context mContext, String URL,
						List<NameValuePair> parameters, boolean showlogin, CallBack callBack);
	
	/**
	 * GET counterpart of getNetworkData, with the same parameters and delivery.
	 */
	void getNetworkGetData(Context mContext, String URL,
						List<NameValuePair> parameters, boolean showlogin, CallBack callBack);
	
	/**
	 * Multipart upload variant; it has no login flag.
	 */
	void uploadData(Context context, final String URL,
            final MultipartEntity entity, final CallBack callBack);
}
