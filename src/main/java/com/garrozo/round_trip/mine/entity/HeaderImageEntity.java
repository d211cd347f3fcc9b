/*
 * Holds an avatar upload outcome as a success flag and a result string, both fixed at
 * construction.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 上传头像的结果，result为新头像地址
 */
public class HeaderImageEntity {
	boolean success;
	String result;

	public boolean isSuccess() {
		return success;
	}
	public String getResult() {
		return result;
	}
	public HeaderImageEntity(boolean success, String result) {
		this.success = success;
		this.result = result;
	}
}
