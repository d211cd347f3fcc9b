/*
 * Provides the three-level area hierarchy of states, cities and counties, either from the
 * shared-preferences cache or from the backend. A network fetch parses the JSON into nested
 * entities and overwrites the cache only when it yields at least one state. It then reports the
 * result, or null, to the caller's handler as message 9.
 */
package com.garrozo.round_trip.mine.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrozo.round_trip.entity.CityNationEntity;
import com.garrozo.round_trip.entity.CountyNationEntity;
import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：获取地区管理者<br>
 * */ 
public class GetAreaManager {
	/**上下文*/
	private Context context;
	/**Handler*/
	private Handler handler;
	/**接口服务*/
	private JsonService jsonService = new JsonServiceImpl();
	
	/**
	 * The handler passed in is the only channel for getAreaData results, so its owner must handle
	 * message 9.
	 */
	public GetAreaManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 功能：从sharedpreferences中获取数据
	 * @return 地区列表
	 */
	public List<StateNationEntity> getAreaList(){
		// Reads only the cached copy; it makes no network call and reflects the last successful
		// getAreaData.
		return SharedPreferencesUtil.getAreaInfo(context);
	}
	
	/**
	 * 功能：从后台获取地区列表
	 */
	public void getAreaData(){
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The request carries no parameters, because the area list does not depend on the user.
		jsonService.getNetworkGetData(context, Urls.getAreaURL, param, false, new CallBack() {
			
			@Override
			public void receive(String json) {
				Message msg = new Message();
				
				if(!TextUtils.isEmpty(json)){
					List<StateNationEntity> enList = analysisJson(json);
					// An empty or unparsable response leaves the cache untouched, so getAreaList
					// keeps returning the previous data.
					if(enList != null && enList.size() > 0){
						SharedPreferencesUtil.saveAreaInfo(context, enList);
						
						msg.obj = enList;
					}else{
						msg.obj = null;
					}
				}else{
					msg.obj = null;
				}
				
				// The same message code is sent for success and for failure; the receiver tells
				// them apart by whether obj is null.
				msg.what = 9;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 功能：解析json
	 * @param xml json
	 * @return 地区列表
	 */
	private List<StateNationEntity> analysisJson(String xml) {
		// Returns null when parsing fails or when "Results" or "state" is missing. It returns an
		// empty list for an empty "state" array, which getAreaData then treats like a failure.
		List<StateNationEntity> list = null;
			
		try {
			JSONObject object = new JSONObject(xml);
			
			JSONObject result = object.optJSONObject("Results");
			if(result != null){
				JSONArray array = result.optJSONArray("state");
				
				if(array != null){
					list = new ArrayList<StateNationEntity>();
					for(int i = 0; i < array.length(); i++){
						JSONObject obj = array.optJSONObject(i);
						int stateId = obj.optInt("stateId");
						String stateName = obj.optString("stateName");
						
						List<CityNationEntity> entities = new ArrayList<CityNationEntity>();
						JSONArray arr = obj.optJSONArray("cities");
						// A state without a "cities" array and a city without a "counties" array
						// still get added, each with an empty child list.
						if(arr != null){
							for(int j = 0; j < arr.length(); j++){
								JSONObject ob = arr.optJSONObject(j);
								int cityId = ob.optInt("cityId");
								String cityName = ob.optString("cityName");
								
								List<CountyNationEntity> countyEntities = new ArrayList<CountyNationEntity>();
								JSONArray ar = ob.optJSONArray("counties");
								if(ar != null){
									for(int k = 0; k < ar.length(); k++){
										JSONObject o = ar.optJSONObject(k);
										int countyId = o.optInt("countyId");
										String countyName = o.optString("countyName");
										
										countyEntities.add(new CountyNationEntity(countyId, countyName));
									}
								}
								
								entities.add(new CityNationEntity(cityId, cityName, countyEntities));
							}
						}
						
						list.add(new StateNationEntity(stateId, stateName, entities));
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
