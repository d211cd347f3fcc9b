/*
 * Persists login credentials and Gson-serialized entities in separate private preference files,
 * one JSON string per file under a fixed key. Each save writes synchronously with commit, and each
 * getter reads the same file and key back. A missing entry yields an empty string, which Gson
 * turns into null, so callers must check for null before using a restored object.
 */
package com.garrozo.round_trip.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrozo.round_trip.entity.StateNationEntity;
import com.garrozo.round_trip.entity.UserBasicInfo;
import com.garrozo.round_trip.entity.UserCenterInfo;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.home.entity.StateEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** * SharedPreferences 工具类 */
public class SharedPreferencesUtil{
	/** * 保存用户配置 */
	public static void saveUserConfiguration(Context context,String phoneNumber,String password,String ticket){
		// Writes all three keys in one commit, so they are saved together; LoginUtil reads
		// phoneNumber and password back for its periodic login.
		SharedPreferences.Editor editor = context.getSharedPreferences("user_configuration", Context.MODE_PRIVATE).edit();
//		用户名
		editor.putString("phoneNumber", phoneNumber);
//		密码
		editor.putString("password", password);
		editor.putString("ticket", ticket);
		editor.commit();
	}
	/** * 获取用户配置 */
	public static String getUserConfiguration(Context context,String text){
		// Returns an empty string, not null, when the key was never saved or has been cleared.
		return context.getSharedPreferences("user_configuration", Context.MODE_PRIVATE).getString(text, "");
	}
	/** * 移除用户配置 */
	public static void removeUserConfiguration(Context context){
		// Clears the whole file, removing all three credential keys at once.
		context.getSharedPreferences("user_configuration", Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	
	/** * 保存用户信息到本地 */
	public static void saveUserInfo(Context context, UserInfo userInfo){
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString("user", new Gson().toJson(userInfo));
		editor.commit();
	}
	/** * 获取用户信息从本地 */
	public static UserInfo getUserInfo(Context context){
		Gson gson = new Gson();
		// With no saved user, the empty default makes Gson return null.
		return gson.fromJson(context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user", ""), UserInfo.class);
	}
	/** * 清除本地用户信息 */
	public static void removeUserInfo(Context context){
		context.getSharedPreferences("user_info",Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	
	
	
	/** * 保存用户中心信息到本地 */
	public static void saveUserCenterInfo(Context context, UserCenterInfo userCenterInfo){
		// No matching remove method exists for this file; removeAllUserInfo clears it directly.
		SharedPreferences.Editor editor = context.getSharedPreferences("user_center_info", Context.MODE_PRIVATE).edit();
		editor.putString("userCenterInfo", new Gson().toJson(userCenterInfo));
		editor.commit();
	}
	/** * 获取用户中心信息从本地 */
	public static UserCenterInfo getUserCenterInfo(Context context){
		Gson gson = new Gson();
		return gson.fromJson(context.getSharedPreferences("user_center_info", Context.MODE_PRIVATE).getString("userCenterInfo", ""), UserCenterInfo.class);
	}
	
	/**
	 * Same pattern as saveUserInfo but in its own file, so clearing one kind of data leaves the
	 * others intact.
	 */
	public static void saveUserBasicInfo(Context context, UserBasicInfo userBasicInfo){
		SharedPreferences.Editor editor = context.getSharedPreferences("user_basic_info", Context.MODE_PRIVATE).edit();
		editor.putString("userBasicInfo", new Gson().toJson(userBasicInfo));
		editor.commit();
	}
	/** * 获取用户基本信息从本地 */
	public static UserBasicInfo getUserBasicInfo(Context context){
		Gson gson = new Gson();
		return gson.fromJson(context.getSharedPreferences("user_basic_info", Context.MODE_PRIVATE).getString("userBasicInfo", ""), UserBasicInfo.class);
	}
	/** * 清除本地用户基本信息 */
	public static void removeUserBasicInfo(Context context){
		context.getSharedPreferences("user_basic_info",Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	
	
	
	/** * 清除全部用户信息 */
	public static void removeAllUserInfo(Context context){
		// Clears the four user-related files. Location, store and area entries are left untouched.
		removeUserConfiguration(context);
		removeUserInfo(context);
		removeUserBasicInfo(context);
		context.getSharedPreferences("user_center_info",Context.MODE_PRIVATE).edit().clear().commit();
	}
	
	
	
	/**
	 * Overwrites the previous location each time; only one is kept.
	 */
	public static void saveLocationInfo(Context context, MapLocationEntity en){
		SharedPreferences.Editor editor = context.getSharedPreferences("location_info", Context.MODE_PRIVATE).edit();
		editor.putString("location", new Gson().toJson(en));
		editor.commit();
	}
	
	public static MapLocationEntity getLocationInfo(Context context){
		Gson gson = new Gson();
		return gson.fromJson(context.getSharedPreferences("location_info", Context.MODE_PRIVATE).getString("location", ""), MapLocationEntity.class);
	}
	
	/**
	 * Stores a single StateEntity under store; getStoreInfo returns null until this has been
	 * called.
	 */
	public static void saveStoreInfo(Context context, StateEntity entity){
		SharedPreferences.Editor editor = context.getSharedPreferences("store_info", Context.MODE_PRIVATE).edit();
		editor.putString("store", new Gson().toJson(entity));
		editor.commit();
	}
	
	public static StateEntity  getStoreInfo(Context context){
		Gson gson = new Gson();
		return gson.fromJson(context.getSharedPreferences("store_info", Context.MODE_PRIVATE).getString("store", ""), StateEntity.class);
	}
	
	public static void  saveAreaInfo(Context context, List<StateNationEntity> list)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("area_info", Context.MODE_PRIVATE).edit();
		Gson gson = new Gson();
		
		// The TypeToken keeps the element type that erasure drops from List. The same token is
		// built in getAreaInfo so the list reads back as StateNationEntity objects rather than
		// generic maps.
		Type type = new TypeToken<List<StateNationEntity>>(){}.getType();
		
		editor.putString("area", gson.toJson(list,type));
		editor.commit();
	}
	
	public static List<StateNationEntity> getAreaInfo(Context context){
		Gson gson = new Gson();
		
		Type type = new TypeToken<List<StateNationEntity>>(){}.getType();
		
		// Returns null, not an empty list, when no list was saved.
		return gson.fromJson(context.getSharedPreferences("area_info", Context.MODE_PRIVATE).getString("area", ""),type);
	}
}
