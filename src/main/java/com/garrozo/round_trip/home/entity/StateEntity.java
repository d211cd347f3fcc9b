/*
 * Holds one state id and name with its list of CityEntity. Gson saves it directly. Only the county
 * list has a getter, so stateId and stateName are reached only through Gson or code in this
 * package.
 */
package com.garrozo.round_trip.home.entity;

import java.util.List;

/**
 * 地区和门店数量，Gson保存到本地。cityEntities里放的是区县
 */
public class StateEntity {
	int stateId;
	String stateName;
	List<CityEntity> cityEntities;

	public List<CityEntity> getCityEntities() {
		return cityEntities;
	}
	public StateEntity(int stateId, String stateName, List<CityEntity> cityEntities) {
		this.stateId = stateId;
		this.stateName = stateName;
		this.cityEntities = cityEntities;
	}
}
