/*
 * Describes one issued card: a string id, card number, purchase and expiry dates, picture URL and
 * license plate. All are set by the constructor and reachable through getters and setters.
 */
package com.garrozo.round_trip.mine.entity;

public class VipCodeInfoEntity {
	/**
	 * Unlike the int ids of the other entities in this package, this id is a String.
	 */
	String id;
	String cardNo;
	/**
	 * Both dates are plain Strings; no ordering between purchase and expiry is checked.
	 */
	String purchasingDate;
	/**
	 * Capitalized, so the setter and constructor assign it without this because the lowercase
	 * parameter does not shadow it.
	 */
	String ExpirationDate;
	String pictureUrl;
	String licensePlateNo;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getPurchasingDate() {
		return purchasingDate;
	}
	public void setPurchasingDate(String purchasingDate) {
		this.purchasingDate = purchasingDate;
	}
	public String getExpirationDate() {
		return ExpirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		ExpirationDate = expirationDate;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getLicensePlateNo() {
		return licensePlateNo;
	}
	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}
	public VipCodeInfoEntity(String id, String cardNo, String purchasingDate,
			String expirationDate, String pictureUrl, String licensePlateNo) {
		this.id = id;
		this.cardNo = cardNo;
		this.purchasingDate = purchasingDate;
		ExpirationDate = expirationDate;
		this.pictureUrl = pictureUrl;
		this.licensePlateNo = licensePlateNo;
	}
	
	
}
