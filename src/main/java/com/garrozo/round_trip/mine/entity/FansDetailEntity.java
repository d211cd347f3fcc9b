/*
 * Holds one follower's profile details for display, set by the constructor and exposed through
 * getters and setters.
 */
package com.garrozo.round_trip.mine.entity;

public class FansDetailEntity {
	String headPortraits;
	String name;
	String phone;
	boolean isVip;
	/**
	 * The count is a String, so numeric comparison or arithmetic needs parsing first.
	 */
	String fansCount;
	public String getHeadPortraits() {
		return headPortraits;
	}
	public void setHeadPortraits(String headPortraits) {
		this.headPortraits = headPortraits;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * This boolean getter uses the get prefix rather than is, pairing with setIsVip.
	 */
	public boolean getIsVip() {
		return isVip;
	}
	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public FansDetailEntity(String headPortraits, String name, String phone,
			boolean isVip, String fansCount) {
		this.headPortraits = headPortraits;
		this.name = name;
		this.phone = phone;
		this.isVip = isVip;
		this.fansCount = fansCount;
	}
	
	
}
