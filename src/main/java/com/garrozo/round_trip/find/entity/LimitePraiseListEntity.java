/*
 * Serializable record of one grab entry: customer name, amount, and grab time held as a string.
 */
package com.garrozo.round_trip.find.entity;

import java.io.Serializable;

/**
 * description:抢赞列表实体类
 */
public class LimitePraiseListEntity implements Serializable{
	/**
	 * Fixed at 1, so serialized instances stay readable while the fields keep this shape.
	 */
	private static final long serialVersionUID = 1L;
	String CustomerName;
	/**
	 * Boxed, so it can be null.
	 */
	Double Money;
	String GrabTime;
	
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		this.CustomerName = customerName;
	}
	public Double getMoney() {
		return Money;
	}
	public void setMoney(Double money) {
		this.Money = money;
	}
	public String getGrabTime() {
		return GrabTime;
	}
	public void setGrabTime(String grabTime) {
		this.GrabTime = grabTime;
	}
	public LimitePraiseListEntity(String customerName, Double money,
			String grabTime) {
		super();
		CustomerName = customerName;
		Money = money;
		GrabTime = grabTime;
	}
}
