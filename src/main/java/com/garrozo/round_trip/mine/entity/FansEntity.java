/*
 * Holds one table row as three display strings that WheelAdapter writes into its three cells in
 * order.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 轮行者表格的一行：推荐人数、合格人数、获得轱币(表头行放标题)
 */
public class FansEntity {
	String text1;
	String text2;
	String text3;

	public String getText1() {
		return text1;
	}
	public String getText2() {
		return text2;
	}
	public String getText3() {
		return text3;
	}
	public FansEntity(String text1, String text2, String text3) {
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}
}
