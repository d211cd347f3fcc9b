/*
 * Holds a county id, its name and its store count. PopWindowTextAdapter shows the count in
 * brackets only when it is above 0.
 */
package com.garrozo.round_trip.home.entity;

/**
 * 区县和其门店数量
 */
public class CityEntity {
	int countyId;
	String countyName;
	int storeTotal;

	public int getCountyId() {
		return countyId;
	}
	public String getCountyName() {
		return countyName;
	}
	public int getStoreTotal() {
		return storeTotal;
	}
	public CityEntity(int countyId, String countyName, int storeTotal) {
		this.countyId = countyId;
		this.countyName = countyName;
		this.storeTotal = storeTotal;
	}
}
