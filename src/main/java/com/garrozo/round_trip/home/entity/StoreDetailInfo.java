/*
 * Holds one entry of the store-detail image strip. ImageAdapter prefixes url with Urls.URL when it
 * loads the image. It shows realName and jobTitle only when isEmp is true, so plain store images
 * can leave them empty. id has no getter.
 */
package com.garrozo.round_trip.home.entity;

import java.io.Serializable;

/**
 * 门店详情：员工(isEmp为true)或门店图片
 */
public class StoreDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String realName;
	String url;
	String jobTitle;
	boolean isEmp;

	public String getRealName() {
		return realName;
	}
	public String getUrl() {
		return url;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public boolean isEmp() {
		return isEmp;
	}
	public StoreDetailInfo(int id, String realName, String url, String jobTitle, boolean isEmp) {
		this.id = id;
		this.realName = realName;
		this.url = url;
		this.jobTitle = jobTitle;
		this.isEmp = isEmp;
	}
}
