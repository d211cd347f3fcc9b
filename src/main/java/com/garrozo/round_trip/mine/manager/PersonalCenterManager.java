/*
 * Loads the personal-center data for one customer and delivers it to the caller's handler as
 * message 0. The response is parsed into either a full UserCenterInfo or a reduced one holding
 * only the access flag and the prompt message. An empty or unparsable response is delivered as
 * null.
 */
package com.garrozo.round_trip.mine.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.UserCenterInfo;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：个人中心管理者<br>
 * */ 
public class PersonalCenterManager {
	/**上下文*/
	private Context context;
	/**Handler*/
	private Handler handler;
	/**接口服务*/
	private JsonService jsonService = new JsonServiceImpl();
	
	public PersonalCenterManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 功能：获取个人中心数据
	 * @param id 用户id
	 */
	public void getPersonalCenter(String id){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("customerId", id));
		// The request sends the user ID as "customerId"; parsing happens inside the callback, so
		// the handler receives a ready object rather than raw JSON.
		jsonService.getNetworkGetData(context, Urls.getPersonalCenterURL, param, true, new CallBack() {
			
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = analysisJson(json);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 功能：解析个人中心json
	 * @param json json
	 * @return UserCenterInfo
	 */
	private UserCenterInfo analysisJson(String json) {
		UserCenterInfo info = null;
		// An empty or null response skips parsing, and info stays null.
		if(TextUtils.isEmpty(json)){
			
		}else{
			try {
				JSONObject object = new JSONObject(json);
				boolean isAccess = object.optBoolean("IsAccess");
				// Unlike the opt calls, getString throws when "PromptMessage" is absent; the catch
				// below then leaves info null.
				String promptMessage = object.getString("PromptMessage");
				
				JSONObject obj = object.optJSONObject("Results");
				
				// IsAccess defaults to false when the key is missing, so a response without it
				// goes to the reduced branch.
				if(isAccess && obj != null ){
					JSONObject center = obj.optJSONObject("PersonalCenter");
					String userName = center.optString("UserName");
					String userPhone = center.optString("UserPhone");
					String userAvatar = center.optString("UserAvatar");
					String email = center.optString("Email");
					boolean isVip = center.optBoolean("IsVip");
					String currencyBalance = center.optString("CurrencyBalance");
					int totalFans = center.optInt("TotalFans");
					String oneFans = center.optString("OneFans");
					String twoFans = center.optString("TwoFans");
					String threeFans = center.optString("ThreeFans");
					int notRQuantity = center.optInt("NotRQuantity");
					
					info = new UserCenterInfo(userName, userPhone, userAvatar, email, isVip, currencyBalance, totalFans, oneFans, twoFans, threeFans, notRQuantity, isAccess, promptMessage);
				}else{
					// Keeps the server's prompt message, so the receiver can show why access
					// failed.
					info = new UserCenterInfo(isAccess, promptMessage);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return info;
	}
}
