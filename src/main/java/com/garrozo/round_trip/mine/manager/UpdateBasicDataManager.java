/*
 * Sends a change to the customer's basic profile data and reports the server's reply to the
 * caller's handler as message 9. The reply is reduced to a ReturnInfo holding the access flag and
 * the prompt message, or null when the reply is empty or cannot be parsed.
 */
package com.garrozo.round_trip.mine.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.ReturnInfo;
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
 * description：更新基础资料管理者<br>
 * */ 
public class UpdateBasicDataManager {
	/**上下文*/
	private Context context;
	/**Handler*/
	private Handler handler;
	/**接口服务*/
	private JsonService jsonService = new JsonServiceImpl();
	
	public UpdateBasicDataManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 功能：设置基础资料（头像 昵称）
	 * @param id id
	 * @param option 要更改的类型
	 * @param value option对应的值
	 * @param authCode 客户授权码
	 * @param address 详细地址
	 * @param pId 地区ID
	 * @param cityId 城市ID
	 * @param countyId 区县ID
	 * @param address1 完整的地址
	 */
	public void setBasicData(String id, String option, String value, String authCode,
			String address, String pId, String cityId, String countyId, String address1){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The parameter names are capitalised here, unlike the lowercase "customerId" used by the
		// other requests.
		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("Options", option));
		param.add(new BasicNameValuePair("Value", value));
		param.add(new BasicNameValuePair("AuthCode", authCode));
		param.add(new BasicNameValuePair("StateProvinceId", pId));
		param.add(new BasicNameValuePair("StateCityId", cityId));
		param.add(new BasicNameValuePair("CountyId", countyId));
		param.add(new BasicNameValuePair("CompleteAddress", address1));
		// Unlike the other managers here, it calls getNetworkData rather than getNetworkGetData.
		jsonService.getNetworkData(context, Urls.setBasicDataURL, param, true, new CallBack() {
			
			@Override
			public void receive(String json) {
				Message msg = new Message();
				msg.what = 9;
				// A null obj means there was no usable reply, so the receiver must check for null
				// before reading it.
				msg.obj = analysisJson(json);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 功能：解析json数据
	 * @param json json
	 * @return ReturnInfo
	 */
	private ReturnInfo analysisJson(String json) {
		ReturnInfo info = null;
		
		if(TextUtils.isEmpty(json)){
			
		}else{
			try {
				JSONObject object = new JSONObject(json);
				boolean isAccess = object.optBoolean("IsAccess");
				// getString throws when "PromptMessage" is missing; the catch then returns null
				// instead of a ReturnInfo.
				String promptMessage = object.getString("PromptMessage");
				
				// IsAccess defaults to false when absent, so a reply without it reads as not
				// accepted.
				info = new ReturnInfo(isAccess, promptMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return info;
	}
}
