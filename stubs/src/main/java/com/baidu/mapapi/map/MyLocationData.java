// Stand-in for the Baidu map SDK's MyLocationData: the user's position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {

	float accuracy;
	double latitude;
	double longitude;

	public static class Builder {

		private MyLocationData data = new MyLocationData();

		public Builder accuracy(float accuracy) {
			data.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			data.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			data.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return data;
		}
	}
}
