package com.tortaro.geofence;

import com.google.android.gms.location.Geofence;

/**
 * A circular geofence around a church, built into a Location Services Geofence.
 */
public class SimpleGeofence {

	private final String mId;
	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final long mExpirationDuration;
	private final int mTransitionType;

	/**
	 * @param radius in metres
	 * @param expiration in milliseconds from now
	 * @param transition Geofence.GEOFENCE_TRANSITION_ENTER and/or _EXIT
	 */
	public SimpleGeofence(String geofenceId, double latitude, double longitude, float radius,
			long expiration, int transition) {
		mId = geofenceId;
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mExpirationDuration = expiration;
		mTransitionType = transition;
	}

	public Geofence toGeofence() {
		return new Geofence.Builder().setRequestId(mId).setTransitionTypes(mTransitionType)
				.setCircularRegion(mLatitude, mLongitude, mRadius)
				.setExpirationDuration(mExpirationDuration).build();
	}
}
