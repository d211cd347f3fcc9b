/*
 * Holds one ad type on the discover page: its id, name and image path. These are parsed from
 * foundTypes and shown in the grid, and the id is passed on as the itemId extra when an item is
 * tapped.
 */
package com.garrozo.round_trip.find.entity;

/**
 * description:发现精彩的广告类型
 */
public class FindImageEntity {
	/** 类型id，即foundTypeId */
	String id;
	String typeName;
	String typeImgUrl;

	public String getId() {
		return id;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getTypeImgUrl() {
		return typeImgUrl;
	}
	public FindImageEntity(String id, String typeName, String typeImgUrl) {
		this.id = id;
		this.typeName = typeName;
		this.typeImgUrl = typeImgUrl;
	}
}
