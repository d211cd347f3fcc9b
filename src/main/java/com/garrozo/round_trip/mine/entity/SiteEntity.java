/*
 * Holds an address string together with province, city and county ids.
 */
package com.garrozo.round_trip.mine.entity;

public class SiteEntity {
	/**
	 * Field names are capitalized, so setters assign without this because the lowercase parameters
	 * do not shadow them.
	 */
	String Address1;
	int StateProvinceId;
	int StateCityId;
	int CountyId;
	
	public int getStateProvinceId() {
		return StateProvinceId;
	}
	public void setStateProvinceId(int stateProvinceId) {
		StateProvinceId = stateProvinceId;
	}
	public int getStateCityId() {
		return StateCityId;
	}
	public void setStateCityId(int stateCityId) {
		StateCityId = stateCityId;
	}
	public int getCountyId() {
		return CountyId;
	}
	public void setCountyId(int countyId) {
		CountyId = countyId;
	}
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	/**
	 * Parameters are renamed on the way in: area goes to Address1, and proviceId, cityId and
	 * countyId go to StateProvinceId, StateCityId and CountyId.
	 */
	public SiteEntity(String area,int proviceId,int cityId,int countyId) {
		this.Address1 = area;
		this.StateProvinceId = proviceId;
		this.StateCityId = cityId;
		this.CountyId = countyId;
		}
	
	
}
