/*
 * Holds one order as TabAAdapter shows it; TabAAdapter picks the action buttons by comparing
 * orderStatus with fixed strings.
 */
package com.garrozo.round_trip.mine.entity;

import java.util.List;

/**
 * 订单
 */
public class OrderEntity {
	int id;
	String orderStatus;
	int productTotal;
	/**
	 * Boxed, so a null total would show in the price text as ¥null.
	 */
	Double orderTotal;
	List<OrderItemEntity> itemEntities;

	public int getId() {
		return id;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public int getProductTotal() {
		return productTotal;
	}
	public Double getOrderTotal() {
		return orderTotal;
	}
	public List<OrderItemEntity> getItemEntities() {
		return itemEntities;
	}
	public OrderEntity(int id, String orderStatus, int productTotal,
			Double orderTotal, List<OrderItemEntity> itemEntities) {
		this.id = id;
		this.orderStatus = orderStatus;
		this.productTotal = productTotal;
		this.orderTotal = orderTotal;
		this.itemEntities = itemEntities;
	}
}
