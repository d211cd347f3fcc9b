/*
 * Runs HttpUtils requests on the ThreadManager pool and posts the response string to a CallBack on
 * the thread that owns handler. With no network, the GET and POST methods show a toast and deliver
 * "" instead. After a GET or POST, the response is parsed for IsAccess and PromptMessage. When
 * access is denied with prompt "-1", the callback is skipped and LoginActivity is started. The
 * context field is overwritten by each public call and read later by startLoginActivity, so the
 * most recent caller's context is used.
 */
package com.garrozo.round_trip.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.ReturnInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.util.StringUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class JsonServiceImpl implements JsonService {
	/**
	 * Set by every public method and read on the handler thread when the login screen is launched.
	 */
	private Context context;
	/**
	 * Opens the login screen with the extras isBack and isShowPrompt both set to true.
	 */
	private void startLoginActivity(){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("isBack", true);
		intent.putExtra("isShowPrompt", true);
		context.startActivity(intent);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startLoginActivity();
				break;
			}
		}
	};
	
	@Override
	public void getNetworkData(Context context, final String URL,
							   final List<NameValuePair> parameters, final boolean showLogin, final CallBack callBack) {
		this.context = context;
		// Even offline, the callback fires asynchronously through handler, with "".
		if (StringUtil.isNetworkConnected(context)) {
			getThreadManagerData(context, URL, parameters,callBack, false, showLogin);
		} else {
			StringUtil.toast(context, "没有连接网络");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.receive("");
				}
			});
		}
	}
	
	/**
	 * isGet picks HttpUtils.httpGetData or HttpUtils.getPostData; the rest of the flow is shared.
	 */
	private void getThreadManagerData(final Context context,
									  final String URL, final List<NameValuePair> parameters,
									  final CallBack callBack,final boolean isGet,  final boolean showLogin) {
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				// HttpUtils returns null on failure, so the callback can receive null here, unlike
				// the "" delivered when offline.
				String json = "";
				if(isGet){
					json = HttpUtils.httpGetData(context, URL, parameters, showLogin);
				}else{
					json = HttpUtils.getPostData(context, URL, parameters, showLogin);
				}
				
				ReturnInfo info = analysisJson(json);
				if(null != info){
					// 服务端返回"-1"时跳转到登录页，不再回调
					if(!info.isAccess()){
						// For example {"IsAccess":false,"PromptMessage":"-1"} sends message 0 and
						// the caller's callback is never invoked.
						if(info.getPromptMessage().equals("-1")){
							handler.sendEmptyMessage(0);
							return;
						}
					}
				}
				
				// Copied into a final local so the inner Runnable can capture it.
				final String finalJson = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.receive(finalJson);
					}
				});
			}
		});
	}
	
	@Override
	public void uploadData(Context context, final String URL, final MultipartEntity entity, final CallBack callBack) {
		this.context = context;
		// Uploads skip the connectivity check and the "-1" session check; the raw result, possibly
		// null, goes to the callback.
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final String json = HttpUtils.uploadData(URL,entity);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.receive(json);
					}
				});
			}
		});
	}

	@Override
	public void getNetworkGetData(Context context, final String URL,			
			final List<NameValuePair> parameters, final boolean showLogin, final CallBack callBack) {
		this.context = context;
		if (StringUtil.isNetworkConnected(context)) {
			getThreadManagerData(context, URL, parameters, callBack,true, showLogin);
		} else {
			StringUtil.toast(context, "没有连接网络");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.receive("");
				}
			});
		}
	}
	
	/**
	 * Returns null for empty input, invalid JSON or a missing PromptMessage, since getString
	 * throws. A missing IsAccess reads as false through optBoolean.
	 */
	private ReturnInfo analysisJson(String json){
		if(TextUtils.isEmpty(json)){
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			boolean isAccess = obj.optBoolean("IsAccess"); 
			String promptMessage = obj.getString("PromptMessage");
			ReturnInfo returnInfo = new ReturnInfo(isAccess, promptMessage);
			return returnInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
