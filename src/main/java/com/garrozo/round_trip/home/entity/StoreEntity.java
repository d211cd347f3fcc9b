/*
 * Holds one store's list and detail data: id, rating, name, phone, opening hours, position,
 * distance text, area, address and image path. It is set once through the constructor and
 * serializable so it can travel in extras. reservationNumber, status and stateCity have no getters
 * and are reached only from inside this package.
 */
package com.garrozo.round_trip.home.entity;

import java.io.Serializable;

/**
 * 门店
 */
public class StoreEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	String id;
	/** 评分，数字文本 */
	String rating;
	String name;
	String phoneNumber;
	/**
	 * Opening hours are kept as text exactly as received; nothing here checks their format or
	 * order.
	 */
	String startBusinessHours;
	String endBusinessHours;
	int reservationNumber;
	String status;
	/**
	 * Boxed Double, so a store without a position can hold null; callers unboxing these must check
	 * for it.
	 */
	Double longitude;
	Double latitude;
	/** 距离 km */
	String sResult;
	String stateCity;
	/** 区域 */
	String provinceService;
	String detailsAddress;
	String imgUrl;

	public String getId() {
		return id;
	}
	public String getRating() {
		return rating;
	}
	public String getName() {
		return name;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getStartBusinessHours() {
		return startBusinessHours;
	}
	public String getEndBusinessHours() {
		return endBusinessHours;
	}
	public Double getLongitude() {
		return longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	/**
	 * Getter name kept as it stands for the sResult field.
	 */
	public String getsResult() {
		return sResult;
	}
	public String getProvinceService() {
		return provinceService;
	}
	public String getDetailsAddress() {
		return detailsAddress;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public StoreEntity(String id, String rating, String name, String phoneNumber,
			String startBusinessHours, String endBusinessHours,
			int reservationNumber, String status, Double longitude, Double latitude,
			String sResult, String stateCity, String provinceService,
			String detailsAddress, String imgUrl) {
		this.id = id;
		this.rating = rating;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.startBusinessHours = startBusinessHours;
		this.endBusinessHours = endBusinessHours;
		this.reservationNumber = reservationNumber;
		this.status = status;
		this.longitude = longitude;
		this.latitude = latitude;
		this.sResult = sResult;
		this.stateCity = stateCity;
		this.provinceService = provinceService;
		this.detailsAddress = detailsAddress;
		this.imgUrl = imgUrl;
	}
}
