/*
 * Middle level of the serializable region tree: StateNationEntity holds cities, and each city
 * holds its CountyNationEntity counties. The county list is kept by reference, so serializing a
 * city or a state writes its whole subtree.
 */
package com.garrozo.round_trip.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 全国地区：市
 */
public class CityNationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int cityId;
	String cityName;
	List<CountyNationEntity> counties;

	public int getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public List<CountyNationEntity> getCounties() {
		return counties;
	}
	public CityNationEntity(int cityId, String cityName, List<CountyNationEntity> counties) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.counties = counties;
	}
}
