/*
 * Adds geofences to Location Services with one broadcast PendingIntent as their transition target,
 * and reports the outcome through GeofenceUtils.broadcast. addGeofences stores the list, raises
 * the in-progress flag and connects a new LocationClient. onConnected sends the add request, and
 * onAddGeofencesResult broadcasts success or the failing status, lowers the flag and disconnects.
 * A second addGeofences before the result arrives throws.
 */
package com.tortaro.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.Arrays;
import java.util.List;

/**
 * Registers geofences with Location Services and broadcasts the result (GeofenceUtils).
 */
public class GeofenceRequester implements GooglePlayServicesClient.ConnectionCallbacks,
		LocationClient.OnAddGeofencesResultListener {

	private final Activity mActivity;
	/**
	 * Built on first use by getRequestPendingIntent and then reused for every add from this
	 * instance.
	 */
	private PendingIntent mGeofencePendingIntent;
	private List<Geofence> mCurrentGeofences;
	private LocationClient mLocationClient;
	private boolean mInProgress = false;

	public GeofenceRequester(Activity activityContext) {
		mActivity = activityContext;
	}

	public void setInProgressFlag(boolean flag) {
		mInProgress = flag;
	}

	/** The intent Location Services sends on a geofence transition, made once. */
	public PendingIntent getRequestPendingIntent() {
		// Request code 0 with FLAG_UPDATE_CURRENT means another instance building the same intent
		// gets the same system PendingIntent, with its extras replaced.
		if (mGeofencePendingIntent == null) {
			Intent intent = new Intent(GeofenceUtils.ACTION_GEOFENCE_TRANSITION)
					.addCategory(GeofenceUtils.CATEGORY_LOCATION_SERVICES)
					.setPackage(mActivity.getPackageName());
			// mutable: Location Services adds the transition to it
			mGeofencePendingIntent = PendingIntent.getBroadcast(mActivity, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		return mGeofencePendingIntent;
	}

	/**
	 * Connects to Location Services and adds the geofences.
	 *
	 * @throws UnsupportedOperationException while an earlier request is in progress
	 */
	public void addGeofences(List<Geofence> geofences) throws UnsupportedOperationException {
		// Cleared only by onAddGeofencesResult or setInProgressFlag, so a request that never
		// reports back blocks later ones until the owner resets the flag.
		if (mInProgress) {
			throw new UnsupportedOperationException();
		}
		mInProgress = true;
		mCurrentGeofences = geofences;
		mLocationClient = new LocationClient(mActivity, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mLocationClient.addGeofences(mCurrentGeofences, getRequestPendingIntent(), this);
	}

	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
		// Any status other than SUCCESS goes out on ACTION_GEOFENCES_ERROR with its numeric value
		// in the message.
		if (statusCode == LocationStatusCodes.SUCCESS) {
			GeofenceUtils.broadcast(mActivity, GeofenceUtils.ACTION_GEOFENCES_ADDED,
					"Geofences added: " + Arrays.toString(geofenceRequestIds));
		} else {
			GeofenceUtils.broadcast(mActivity, GeofenceUtils.ACTION_GEOFENCES_ERROR,
					"Adding geofences failed, status " + statusCode);
		}
		mInProgress = false;
		mLocationClient.disconnect();
	}
}
