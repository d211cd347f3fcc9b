/*
 * Holds one location result as text, so callers must parse lng, lat and radius before doing any
 * math. locationDes has no getter; Gson still saves and restores it from the field.
 */
package com.garrozo.round_trip.home.entity;

/**
 * 定位结果，Gson保存到本地。经纬度和半径都是数字文本
 */
public class MapLocationEntity {
	String lng;
	String lat;
	/** 地址描述 */
	String locationDes;
	String radius;

	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
	public String getRadius() {
		return radius;
	}
	public MapLocationEntity(String lng, String lat, String locationDes, String radius) {
		this.lng = lng;
		this.lat = lat;
		this.locationDes = locationDes;
		this.radius = radius;
	}
}
