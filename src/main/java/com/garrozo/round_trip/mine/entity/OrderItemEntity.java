/*
 * Describes one product line inside an order; productId has no getter and is readable only within
 * this package.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 订单里的商品
 */
public class OrderItemEntity {
	int productId;
	String imgUrl;
	String productName;
	String description;
	/**
	 * Boxed Double, so the price may be null and must be checked before unboxing.
	 */
	Double oldPrice;
	int quantity;

	public String getImgUrl() {
		return imgUrl;
	}
	public String getProductName() {
		return productName;
	}
	public String getDescription() {
		return description;
	}
	public Double getOldPrice() {
		return oldPrice;
	}
	public int getQuantity() {
		return quantity;
	}
	public OrderItemEntity(int productId, String imgUrl, String productName,
			String description, Double oldPrice, int quantity) {
		this.productId = productId;
		this.imgUrl = imgUrl;
		this.productName = productName;
		this.description = description;
		this.oldPrice = oldPrice;
		this.quantity = quantity;
	}
}
