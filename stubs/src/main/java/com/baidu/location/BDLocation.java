// Stand-in for the Baidu location SDK's BDLocation: one location fix as LocationClient
// hands it to its listeners.
package com.baidu.location;

public class BDLocation {

	// GPS定位结果
	public static final int TypeGpsLocation = 61;
	// 离线定位结果
	public static final int TypeOffLineLocation = 66;
	// 网络定位结果
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private double latitude;
	private double longitude;
	private float radius;
	private String addrStr;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
