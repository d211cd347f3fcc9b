/*
 * Holds one completed service record: its id, service name and picture, a review flag, a time
 * string, store, employee and rating. The constructor sets all of them together, and accessors
 * read or replace them.
 */
package com.garrozo.round_trip.mine.entity;

public class ServeRecordEntity {
	int serveRecordId;
	String serverName;
	String serverPicture;
	/**
	 * The field is capitalized while the parameters are not, so the setter and constructor assign
	 * it without this and still reach the field rather than the parameter.
	 */
	boolean HasReview;
	String serverOnGmt;
	String storeName;
	String employeeName;
	/**
	 * No range is enforced on rating; whatever int the caller passes is stored as is.
	 */
	int rating;
	
	public int getServeRecordId() {
		return serveRecordId;
	}
	public void setServeRecordId(int serveRecordId) {
		this.serveRecordId = serveRecordId;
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
	/**
	 * Exposed as isHasReview and setHasReview, following the is prefix for booleans.
	 */
	public boolean isHasReview() {
		return HasReview;
	}
	public void setHasReview(boolean hasReview) {
		HasReview = hasReview;
	}
	public String getServerOnGmt() {
		return serverOnGmt;
	}
	public void setServerOnGmt(String serverOnGmt) {
		this.serverOnGmt = serverOnGmt;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public ServeRecordEntity(int serveRecordId, String serverName,
			String serverPicture, boolean hasReview, String serverOnGmt,
			String storeName, String employeeName, int rating) {
		this.serveRecordId = serveRecordId;
		this.serverName = serverName;
		this.serverPicture = serverPicture;
		HasReview = hasReview;
		this.serverOnGmt = serverOnGmt;
		this.storeName = storeName;
		this.employeeName = employeeName;
		this.rating = rating;
	}
	
	
}
