package com.tortaro.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Request kinds and the broadcast that reports a geofence request's result to MainActivity.
 */
public final class GeofenceUtils {

	public enum REQUEST_TYPE {
		ADD, REMOVE
	}

	public enum REMOVE_TYPE {
		INTENT, LIST
	}

	public static final String ACTION_GEOFENCES_ADDED = "com.tortaro.ACTION_GEOFENCES_ADDED";
	public static final String ACTION_GEOFENCES_DELETED = "com.tortaro.ACTION_GEOFENCES_DELETED";
	public static final String ACTION_GEOFENCES_ERROR = "com.tortaro.ACTION_GEOFENCES_ERROR";
	public static final String ACTION_GEOFENCE_TRANSITION = "com.tortaro.ACTION_GEOFENCE_TRANSITION";
	public static final String CATEGORY_LOCATION_SERVICES = "com.tortaro.CATEGORY_LOCATION_SERVICES";
	public static final String EXTRA_GEOFENCE_STATUS = "com.tortaro.EXTRA_GEOFENCE_STATUS";

	private GeofenceUtils() {
	}

	/** Sends the result inside the app, where MainActivity's receiver listens while shown. */
	static void broadcast(Context context, String action, String status) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action)
				.addCategory(CATEGORY_LOCATION_SERVICES).putExtra(EXTRA_GEOFENCE_STATUS, status));
	}
}
