/*
 * Holds one grab-praise activity. timeType and time are worked out from the server's start, end
 * and current times when it is parsed, so the countdown length is fixed at parse time. After that
 * it does not follow the device clock. All fields are set once in the constructor, and the class
 * is serializable so it can travel in extras.
 */
package com.garrozo.round_trip.find.entity;

import java.io.Serializable;

/**
 * description:抢赞活动实体类
 */
public class LimitePraise implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
	String imgesUrl;
	/** 时间都是服务器原文 yyyy-MM-ddTHH:mm:ss */
	String activityStartTime;
	String activityEndTime;
	String currentDate;
	/** 0进行中，1未开始，2已结束 */
	int timeType;
	/** 倒计时毫秒 */
	long time;
	/**
	 * Whether the user has already grabbed a praise. It is set as false when the activity is
	 * parsed on the discover page.
	 */
	boolean hasGrabPraise;

	public int getId() {
		return id;
	}
	public String getImgesUrl() {
		return imgesUrl;
	}
	public String getActivityStartTime() {
		return activityStartTime;
	}
	public String getCurrentDate() {
		return currentDate;
	}
	public int getTimeType() {
		return timeType;
	}
	/**
	 * Zero for an ended activity, because the parser leaves time at 0 in that case.
	 */
	public long getTime() {
		return time;
	}
	public boolean isHasGrabPraise() {
		return hasGrabPraise;
	}
	public LimitePraise(int id, String name, String imgesUrl,
			String activityStartTime, String activityEndTime, String currentDate,
			int timeType, long time, boolean hasGrabPraise) {
		this.id = id;
		this.name = name;
		this.imgesUrl = imgesUrl;
		this.activityStartTime = activityStartTime;
		this.activityEndTime = activityEndTime;
		this.currentDate = currentDate;
		this.timeType = timeType;
		this.time = time;
		this.hasGrabPraise = hasGrabPraise;
	}
}
