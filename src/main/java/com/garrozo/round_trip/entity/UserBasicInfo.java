/*
 * Holds the user's profile fields and the request's access flag and prompt. Gson reads and writes
 * the fields directly, so fields without getters are still saved. These include userAvatar and the
 * three region ids. Only phoneNumber and email can change after construction.
 */
package com.garrozo.round_trip.entity;

/**
 * 用户基本信息，Gson保存到本地
 */
public class UserBasicInfo {
	String userAvatar;
	String userName;
	String realName;
	/** true为男 */
	boolean sex;
	String address;
	/**
	 * Province, city and county ids have no getters; they are reached only through Gson or by code
	 * in this package.
	 */
	int stateProvinceId;
	int stateCityId;
	int countyId;
	String phoneNumber;
	String email;
	/** 推荐人电话 */
	String parentPhone;
	boolean isAccess;
	String promptMessage;

	public String getUserName() {
		return userName;
	}
	public String getRealName() {
		return realName;
	}
	public boolean isSex() {
		return sex;
	}
	public String getAddress() {
		return address;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * The setters for phone and email allow the stored copy to be updated without rebuilding the
	 * whole object.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getParentPhone() {
		return parentPhone;
	}
	public boolean isAccess() {
		return isAccess;
	}
	public String getPromptMessage() {
		return promptMessage;
	}
	public UserBasicInfo(String userAvatar, String userName, String realName,
			boolean sex, String address, int stateProvinceId, int stateCityId,
			int countyId, String phoneNumber, String email, String parentPhone,
			boolean isAccess, String promptMessage) {
		this.userAvatar = userAvatar;
		this.userName = userName;
		this.realName = realName;
		this.sex = sex;
		this.address = address;
		this.stateProvinceId = stateProvinceId;
		this.stateCityId = stateCityId;
		this.countyId = countyId;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.parentPhone = parentPhone;
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
	/**
	 * Result-only form. Every other field keeps its default, which is null for strings, 0 for ids
	 * and false for sex, so isAccess should be checked before the profile fields are used.
	 */
	public UserBasicInfo(boolean isAccess, String promptMessage) {
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
}
