/*
 * Holds one message as id, title, send time and a read flag, all set in the constructor and read
 * through getters.
 */
package com.garrozo.round_trip.mine.entity;

/**
 * 我的消息
 */
public class MyMessageEntity {
	int id;
	String title;
	String sendTime;
	boolean isReading;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getSendTime() {
		return sendTime;
	}
	public boolean isReading() {
		return isReading;
	}
	public MyMessageEntity(int id, String title, String sendTime, boolean isReading) {
		this.id = id;
		this.title = title;
		this.sendTime = sendTime;
		this.isReading = isReading;
	}
}
