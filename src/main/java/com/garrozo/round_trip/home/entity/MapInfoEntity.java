/*
 * Pairs a Baidu map LatLng with a StoreEntity, both given to the constructor and replaceable
 * through setters; the class is Serializable with a fixed serialVersionUID.
 */
package com.garrozo.round_trip.home.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class MapInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	LatLng latLng;
	StoreEntity storeEntity;
	
	public LatLng getLatLng() {
		return latLng;
	}
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}
	public StoreEntity getStoreEntity() {
		return storeEntity;
	}
	public void setStoreEntity(StoreEntity storeEntity) {
		this.storeEntity = storeEntity;
	}
	
	public MapInfoEntity(LatLng ll, StoreEntity en) {
		this.latLng=ll;
		this.storeEntity=en;
	}
	
	
}
