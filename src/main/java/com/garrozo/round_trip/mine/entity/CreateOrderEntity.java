/*
 * Holds a newly created order's id, name, quantity and price together with the payment
 * configuration that came with it. The class is Serializable, so any field added must also be
 * serializable.
 */
package com.garrozo.round_trip.mine.entity;

import java.io.Serializable;

/**
 * 下单结果：支付宝配置和订单
 */
public class CreateOrderEntity implements Serializable {

	/**
	 * Kept fixed so instances serialized earlier still read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	String input_charset;
	String key;
	String partner;
	String private_key;
	String public_key;
	String seller_email;
	String sign_type;
	/** 订单号 */
	int id;
	String name;
	int quantity;
	/**
	 * Boxed Double, so the price is null until set, and unboxing it into a double would then
	 * throw.
	 */
	Double price;

	public void setInput_charset(String input_charset) {
		this.input_charset = input_charset;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}
	public void setPublic_key(String public_key) {
		this.public_key = public_key;
	}
	public void setSeller_email(String seller_email) {
		this.seller_email = seller_email;
	}
	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
}
