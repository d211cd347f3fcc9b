/*
 * Holds an image URL together with a second URL named PagedUrl; both can be set through the
 * constructor or the setters.
 */
package com.garrozo.round_trip.home.entity;

public class ImageBean {
	 String imgUrl;
	 String PagedUrl;
	 
	 
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getPagedUrl() {
		return PagedUrl;
	}
	public void setPagedUrl(String pagedUrl) {
		PagedUrl = pagedUrl;
	}
	public ImageBean(String imgUrl, String pagedUrl) {
		super();
		this.imgUrl = imgUrl;
		PagedUrl = pagedUrl;
	}
	 
	 
	 
}
