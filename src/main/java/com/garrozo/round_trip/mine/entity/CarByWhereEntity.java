/*
 * Carries one car returned by a brand, model and displacement search. Getters expose only name, id
 * and brand image; the other fields are package-private and readable only from this package.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 按品牌、车型、排量查到的车
 */
public class CarByWhereEntity {
	String name;
	int carBrand_Id;
	String carBrand;
	String manufacturer;
	String vehicleModel;
	String cC;
	boolean published;
	boolean deleted;
	String createdOnUtc;
	String frontTireType;
	String afterTireType;
	int year;
	int id;
	/** 品牌图片，来自上一页 */
	String imgUrl;

	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	/**
	 * Takes all fourteen fields by position; several share a type, so callers must keep this exact
	 * order or values swap without any error.
	 */
	public CarByWhereEntity(String name, int carBrand_Id, String carBrand,
			String manufacturer, String vehicleModel, String cC, boolean published,
			boolean deleted, String createdOnUtc, String frontTireType,
			String afterTireType, int year, int id, String imgUrl) {
		this.name = name;
		this.carBrand_Id = carBrand_Id;
		this.carBrand = carBrand;
		this.manufacturer = manufacturer;
		this.vehicleModel = vehicleModel;
		this.cC = cC;
		this.published = published;
		this.deleted = deleted;
		this.createdOnUtc = createdOnUtc;
		this.frontTireType = frontTireType;
		this.afterTireType = afterTireType;
		this.year = year;
		this.id = id;
		this.imgUrl = imgUrl;
	}
}
