/*
 * Stand-in for Google Play services' com.google.android.gms.location.Geofence and its Builder.
 * The built geofence is the stand-in's own Circle, which keeps what it was given.
 */
package com.google.android.gms.location;

public interface Geofence {

	String getRequestId();

	final class Builder {
		private String requestId;
		private int transitionTypes;
		private double latitude;
		private double longitude;
		private float radius;
		private long expirationDuration;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			this.expirationDuration = durationMillis;
			return this;
		}

		/**
		 * Builds without any check here, while Play services' build throws
		 * IllegalArgumentException when the request id, region, transitions or expiration were not
		 * set.
		 */
		public Geofence build() {
			return new Circle(this);
		}
	}

	final class Circle implements Geofence {
		public final String requestId;
		public final int transitionTypes;
		public final double latitude;
		public final double longitude;
		public final float radius;
		public final long expirationDuration;

		Circle(Builder builder) {
			requestId = builder.requestId;
			transitionTypes = builder.transitionTypes;
			latitude = builder.latitude;
			longitude = builder.longitude;
			radius = builder.radius;
			expirationDuration = builder.expirationDuration;
		}

		@Override
		public String getRequestId() {
			return requestId;
		}
	}
}
