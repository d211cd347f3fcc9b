/*
 * Carries one revenue entry for display: who it came from, when, how much, a description and a
 * type. It has plain accessors and no validation.
 */
package com.garrozo.round_trip.mine.entity;

public class EarnEntity {
	String imgUrl;
	String customerName;
	/**
	 * The date is kept as a String, so any formatting or parsing happens outside this class.
	 */
	String revenueDate;
	/**
	 * Stored as a double, so sums built from it follow double arithmetic; for example, 0.1 + 0.2
	 * evaluates to 0.30000000000000004.
	 */
	double money;
	String customerPhone;
	String content;
	String revenueType;
	
	public String getRevenueType() {
		return revenueType;
	}
	public void setRevenueType(String revenueType) {
		this.revenueType = revenueType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getRevenueDate() {
		return revenueDate;
	}
	public void setRevenueDate(String revenueDate) {
		this.revenueDate = revenueDate;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}
	/**
	 * Parameter order differs from the getter order: content and revenueType come last, after
	 * customerPhone, so callers must match this order rather than the field list.
	 */
	public EarnEntity(String imgUrl, String customerName, String revenueDate,
			double money, String customerPhone,String content,String revenueType) {
		this.imgUrl = imgUrl;
		this.customerName = customerName;
		this.revenueDate = revenueDate;
		this.money = money;
		this.customerPhone = customerPhone;
		this.content = content;
		this.revenueType = revenueType;
	}
	
}
