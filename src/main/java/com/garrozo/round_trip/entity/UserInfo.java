/*
 * Holds the login result: user id, ticket, access flag and prompt. The avatar url, VIP flag,
 * feferees and userName are not set by either constructor. Only url and userName have setters.
 * Gson saves the fields directly.
 */
package com.garrozo.round_trip.entity;

/**
 * 登录用户信息，Gson保存到本地
 */
public class UserInfo {
	String id;
	String ticket;
	boolean isAccess;
	String promptMessage;
	boolean isVip;
	/** 头像地址 */
	String url;
	/** 推荐人 */
	String feferees;
	String userName;

	public String getId() {
		return id;
	}
	public String getTicket() {
		return ticket;
	}
	public boolean isAccess() {
		return isAccess;
	}
	public String getPromptMessage() {
		return promptMessage;
	}
	public boolean isVip() {
		return isVip;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFeferees() {
		return feferees;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * The success form sets only the id, ticket and result. isVip stays false and feferees stays
	 * null unless Gson fills them from saved JSON.
	 */
	public UserInfo(String id, String ticket, boolean isAccess, String promptMessage) {
		this.id = id;
		this.ticket = ticket;
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
	/**
	 * The failure form leaves id and ticket null.
	 */
	public UserInfo(boolean isAccess, String promptMessage) {
		this.isAccess = isAccess;
		this.promptMessage = promptMessage;
	}
}
