/*
 * Holds one booking record as sixteen plain values: ids, names, picture and image URLs, two time
 * strings, contact details, a license plate and two tire types. The single constructor sets every
 * value at once. Paired getters and setters then read or replace them one at a time, with no
 * checks, conversions or derived state between fields.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * The only constructor takes every field, so no no-argument constructor exists and creating an
 * instance always needs all sixteen values in the declared order.
 */
public class BespeakEntity {
	/**
	 * Fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the setters.
	 */
	int id;
	String serverName;
	String serverPicture;
	String storeName;
	String licensePlateNo;
	String name;
	int serverId;
	/**
	 * subscribeTime and subscribeTimeStr are stored independently; nothing here derives one from
	 * the other or keeps them in step, so updating one through its setter leaves the other
	 * unchanged.
	 */
	String subscribeTime;
	String subscribeTimeStr;
	String contactPerson;
	String contactPhone;
	/**
	 * The constructor always assigns this, so a 0 here means the caller passed 0 rather than that
	 * the field was left unset.
	 */
	int customer_Id;
	String imgUrl;
	String frontTireType;
	String afterTireType;
	String horseNomber;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerPicture() {
		return serverPicture;
	}
	public void setServerPicture(String serverPicture) {
		this.serverPicture = serverPicture;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getLicensePlateNo() {
		return licensePlateNo;
	}
	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getServerId() {
		return serverId;
	}
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	public String getSubscribeTime() {
		return subscribeTime;
	}
	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}
	public String getSubscribeTimeStr() {
		return subscribeTimeStr;
	}
	public void setSubscribeTimeStr(String subscribeTimeStr) {
		this.subscribeTimeStr = subscribeTimeStr;
	}
	public String getContactPerson() {
		return contactPerson;
	}
	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public int getCustomer_Id() {
		return customer_Id;
	}
	public void setCustomer_Id(int customer_Id) {
		this.customer_Id = customer_Id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getFrontTireType() {
		return frontTireType;
	}
	public void setFrontTireType(String frontTireType) {
		this.frontTireType = frontTireType;
	}
	
	public String getAfterTireType() {
		return afterTireType;
	}
	public void setAfterTireType(String afterTireType) {
		this.afterTireType = afterTireType;
	}
	public String getHorseNomber() {
		return horseNomber;
	}
	public void setHorseNomber(String horseNomber) {
		this.horseNomber = horseNomber;
	}
	/**
	 * Arguments map one to one onto the fields in declaration order; many adjacent parameters
	 * share the String type, so two of them swapped by a caller compile without complaint and land
	 * in the wrong fields.
	 */
	public BespeakEntity(int id, String serverName,String serverPicture,String storeName,
			String licensePlateNo,String name,int serverId,String subscribeTime,
			String subscribeTimeStr,String contactPerson,String contactPhone,
			int customer_Id,String imgUrl,String frontTireType,
			String afterTireType,String horseNomber) {
		// Calls Object's constructor explicitly, which is what Java would do implicitly anyway.
		super();
		this.id = id;
		this.serverName = serverName;
		this.serverPicture = serverPicture;
		this.storeName = storeName;
		this.licensePlateNo = licensePlateNo;
		this.name = name;
		this.serverId = serverId;
		this.subscribeTime = subscribeTime;
		this.subscribeTimeStr = subscribeTimeStr;
		this.contactPerson = contactPerson;
		this.contactPhone = contactPhone;
		this.customer_Id = customer_Id;
		this.imgUrl = imgUrl;
		this.frontTireType = frontTireType;
		this.afterTireType = afterTireType;
		this.horseNomber = horseNomber;
	}
	
}
