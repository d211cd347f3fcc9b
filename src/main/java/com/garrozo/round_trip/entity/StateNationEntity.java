/*
 * Root of the serializable region tree: a state id and name with its CityNationEntity list. Each
 * city in turn holds its counties.
 */
package com.garrozo.round_trip.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 全国地区：省
 */
public class StateNationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int stateId;
	String stateName;
	List<CityNationEntity> cities;

	public int getStateId() {
		return stateId;
	}
	public String getStateName() {
		return stateName;
	}
	public List<CityNationEntity> getCities() {
		return cities;
	}
	public StateNationEntity(int stateId, String stateName, List<CityNationEntity> cities) {
		this.stateId = stateId;
		this.stateName = stateName;
		this.cities = cities;
	}
}
