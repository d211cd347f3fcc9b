/*
 * Describes a car model with brand and manufacturer details; only name, brand image and vehicle
 * model have getters.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 车型
 */
public class CarModelEntity {
	int id;
	String name;
	int carBrandId;
	String carBrandName;
	String carBrandImage;
	String manufacturer;
	String vehicleModel;
	String cC;
	int year;

	public String getName() {
		return name;
	}
	public String getCarBrandImage() {
		return carBrandImage;
	}
	public String getVehicleModel() {
		return vehicleModel;
	}
	/**
	 * The empty constructor leaves numbers at zero and strings null, so the getters can return
	 * null.
	 */
	public CarModelEntity() {
	}
	public CarModelEntity(int id, String name, int carBrandId, String carBrandName,
			String carBrandImage, String manufacturer, String vehicleModel, String cC, int year) {
		this.id = id;
		this.name = name;
		this.carBrandId = carBrandId;
		this.carBrandName = carBrandName;
		this.carBrandImage = carBrandImage;
		this.manufacturer = manufacturer;
		this.vehicleModel = vehicleModel;
		this.cC = cC;
		this.year = year;
	}
}
