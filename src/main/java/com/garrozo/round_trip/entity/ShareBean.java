/*
 * Name and drawable resource id for one share target; ShareAdapter binds them into a row's text
 * and icon.
 */
package com.garrozo.round_trip.entity;

/**
 * 分享列表的一项：名称和图标
 */
public class ShareBean {
	String name;
	int imgId;

	public String getName() {
		return name;
	}
	public int getImgId() {
		return imgId;
	}
	public ShareBean(String name, int imgId) {
		this.name = name;
		this.imgId = imgId;
	}
}
