/*
 * Stand-in for Google Play services' LocationStatusCodes: the codes the LocationClient stand-in
 * answers with.
 */
package com.google.android.gms.location;

public final class LocationStatusCodes {
	public static final int SUCCESS = 0;
	/** Location Services can't watch geofences: network location is off. */
	public static final int GEOFENCE_NOT_AVAILABLE = 1000;
}
