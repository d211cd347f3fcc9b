/*
 * Pairs an int drawableId with an image name; the constructor sets both and setters can replace
 * them.
 */
package com.garrozo.round_trip.mine.entity;

public class ImgEntity {
	int drawableId;
	String imgName;
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public ImgEntity(int drawableId, String imgName) {
		this.drawableId = drawableId;
		this.imgName = imgName;
	}
	
}
