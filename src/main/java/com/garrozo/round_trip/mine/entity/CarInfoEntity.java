/*
 * Describes one car belonging to a customer: its ids, license plate, three boolean flags and a
 * linked model object, all fixed by the constructor and changeable through accessors.
 */
package com.garrozo.round_trip.mine.entity;

public class CarInfoEntity {
	int id;
	int customer_Id;
	boolean isVipCar;
	String licensePlateNo;
	boolean isDefault;
	/**
	 * Only the reference is stored and the getter hands back that same object, so changes made
	 * through it are seen by every holder of this entity.
	 */
	CarModelEntity carModelEntity;
	boolean isShow;
	
	/**
	 * Boolean accessors follow the is/set pattern, so isShow pairs with setShow rather than
	 * setIsShow, and likewise for isVipCar and isDefault.
	 */
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCustomer_Id() {
		return customer_Id;
	}
	public void setCustomer_Id(int customer_Id) {
		this.customer_Id = customer_Id;
	}
	public boolean isVipCar() {
		return isVipCar;
	}
	public void setVipCar(boolean isVipCar) {
		this.isVipCar = isVipCar;
	}
	public String getLicensePlateNo() {
		return licensePlateNo;
	}
	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public CarModelEntity getCarModelEntity() {
		return carModelEntity;
	}
	public void setCarModelEntity(CarModelEntity carModelEntity) {
		this.carModelEntity = carModelEntity;
	}
	public CarInfoEntity(int id, int customer_Id, boolean isVipCar,String licensePlateNo,
			boolean isDefault, CarModelEntity carModelEntity,boolean isShow) {
		this.id = id;
		this.customer_Id = customer_Id;
		this.isVipCar = isVipCar;
		this.licensePlateNo = licensePlateNo;
		this.isDefault = isDefault;
		this.carModelEntity = carModelEntity;
		this.isShow = isShow;
	}
	
}
