/*
 * Holds the personal-centre summary: name, phone, avatar, email, VIP flag, balance, fan counts and
 * unread count, plus the request's access flag and prompt. Gson saves the fields directly. id is
 * not in either constructor and is filled through setId.
 */
package com.garrozo.round_trip.entity;

/**
 * 个人中心信息，Gson保存到本地
 */
public class UserCenterInfo {
	/** 用户id，保存前由个人中心写入 */
	String id;
	String userName;
	String userPhone;
	String userAvatar;
	String email;
	boolean isVip;
	/** 轱币余额 */
	String currencyBalance;
	int totalFans;
	/**
	 * The three per-level fan values are text, while totalFans is an int. No check ties their sum
	 * to totalFans.
	 */
	String oneFans;
	String twoFans;
	String threeFans;
	/** 未读消息数 */
	int notRQuantity;
	boolean isAccess;
	String promptMessage;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * Getter for isVip, named as it stands.
	 */
	public boolean isIsVip() {
		return isVip;
	}
	public String getCurrencyBalance() {
		return currencyBalance;
	}
	public int getTotalFans() {
		return totalFans;
	}
	public String getOneFans() {
		return oneFans;
	}
	public String getTwoFans() {
		return twoFans;
	}
	public String getThreeFans() {
		return threeFans;
	}
	public int getNotRQuantity() {
		return notRQuantity;
	}
	public boolean isAccess() {
		return isAccess;
	}
	public String getPromptMessage() {
		return promptMessage;
	}
	public UserCenterInfo(String userName, String userPhone, String userAvatar,
			String email, boolean isVip, String currencyBalance, int totalFans,
			String oneFans, String twoFans, String threeFans, int notRQuantity,
			boolean isAccess, String promptMessage) {
		this.userName = userName;
		this.userPhone = userPhone;
		this.userAvatar = userAvatar;
		this.email = email;
		this.isVip = isVip;
		this.currencyBalance = currencyBalance;
		this.totalFans = totalFans;
		this.oneFans = oneFans;
		this.twoFans = twoFans;
		this.threeFans = threeFans;
		this.notRQuantity = notRQuantity;
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
	/**
	 * Failure form. id and all profile fields stay null, and totalFans, notRQuantity and isVip
	 * stay 0 or false.
	 */
	public UserCenterInfo(boolean isAccess, String promptMessage) {
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
}
