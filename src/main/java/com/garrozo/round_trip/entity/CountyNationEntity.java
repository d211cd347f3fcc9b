/*
 * Leaf of the state, city and county region tree. It holds a county id and name, set once in the
 * constructor and serialized along with its parent city.
 */
package com.garrozo.round_trip.entity;

import java.io.Serializable;

/**
 * 全国地区：区县
 */
public class CountyNationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int countyId;
	String countyName;

	public int getCountyId() {
		return countyId;
	}
	public String getCountyName() {
		return countyName;
	}
	public CountyNationEntity(int countyId, String countyName) {
		this.countyId = countyId;
		this.countyName = countyName;
	}
}
