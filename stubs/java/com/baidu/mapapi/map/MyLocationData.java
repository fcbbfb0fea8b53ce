// Stand-in for the Baidu Map SDK's MyLocationData (com.baidu.mapapi.map.MyLocationData, Map SDK 3.x): the
// position shown by the my-location layer.
package com.baidu.mapapi.map;

/**
 * A position with accuracy (metres) and direction (degrees).
 */
public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float accuracy;
	public final float direction;

	private MyLocationData(Builder builder) {
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
		this.accuracy = builder.accuracy;
		this.direction = builder.direction;
	}

	/**
	 * Collects the values of a MyLocationData.
	 */
	public static class Builder {
		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;

		public Builder() {
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
