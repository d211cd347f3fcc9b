/*
 * Pairs a manufacturer name with its list of model names, both fixed at construction; the list is
 * stored and returned as passed.
 */
package com.garrozo.round_trip.mine.entity;

import java.util.List;

/**
 * 一个厂商和它的车型名称
 */
public class CarVehicleEntity {
	String man;
	List<String> carType;

	public String getMan() {
		return man;
	}
	public List<String> getCarType() {
		return carType;
	}
	public CarVehicleEntity(String man, List<String> carType) {
		this.man = man;
		this.carType = carType;
	}
}
