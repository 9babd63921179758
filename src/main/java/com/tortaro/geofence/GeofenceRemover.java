/*
 * Removes geofences from Location Services, either every one tied to a PendingIntent or those with
 * given ids, and reports the outcome through GeofenceUtils.broadcast. A request stores its target
 * and kind in fields, raises the in-progress flag and connects a new LocationClient. onConnected
 * then calls the matching removeGeofences, and both result callbacks end in onRemoved, which
 * broadcasts, lowers the flag and disconnects. Only one removal can run at a time.
 */
package com.tortaro.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.Arrays;
import java.util.List;

/**
 * Removes geofences from Location Services, all those of a PendingIntent or a list of ids, and
 * broadcasts the result (GeofenceUtils).
 */
public class GeofenceRemover implements GooglePlayServicesClient.ConnectionCallbacks,
		LocationClient.OnRemoveGeofencesResultListener {

	private final Activity mActivity;
	/**
	 * Set by remove and read in onConnected to choose removal by intent or by id list.
	 */
	private GeofenceUtils.REMOVE_TYPE mRequestType;
	private PendingIntent mCurrentIntent;
	private List<String> mCurrentGeofenceIds;
	private LocationClient mLocationClient;
	/**
	 * Raised in remove and lowered only by onRemoved or setInProgressFlag; a second request while
	 * it is raised throws.
	 */
	private boolean mInProgress = false;

	public GeofenceRemover(Activity activityContext) {
		mActivity = activityContext;
	}

	public void setInProgressFlag(boolean flag) {
		mInProgress = flag;
	}

	/** @throws UnsupportedOperationException while an earlier removal is in progress */
	public void removeGeofencesByIntent(PendingIntent requestIntent) {
		mCurrentIntent = requestIntent;
		remove(GeofenceUtils.REMOVE_TYPE.INTENT);
	}

	/** @throws UnsupportedOperationException while an earlier removal is in progress */
	public void removeGeofencesById(List<String> geofenceIds) {
		mCurrentGeofenceIds = geofenceIds;
		remove(GeofenceUtils.REMOVE_TYPE.LIST);
	}

	private void remove(GeofenceUtils.REMOVE_TYPE type) {
		if (mInProgress) {
			throw new UnsupportedOperationException();
		}
		mInProgress = true;
		mRequestType = type;
		// connect returns before the connection exists, so the removal itself waits for
		// onConnected.
		mLocationClient = new LocationClient(mActivity, this);
		mLocationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		if (mRequestType == GeofenceUtils.REMOVE_TYPE.INTENT) {
			mLocationClient.removeGeofences(mCurrentIntent, this);
		} else {
			mLocationClient.removeGeofences(mCurrentGeofenceIds, this);
		}
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent requestIntent) {
		// The by-intent result carries no ids, so the message reads "Geofences removed: all".
		onRemoved(statusCode, "all");
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		// Ids "a" and "b" give "Geofences removed: [a, b]".
		onRemoved(statusCode, Arrays.toString(geofenceRequestIds));
	}

	private void onRemoved(int statusCode, String removed) {
		if (statusCode == LocationStatusCodes.SUCCESS) {
			GeofenceUtils.broadcast(mActivity, GeofenceUtils.ACTION_GEOFENCES_DELETED,
					"Geofences removed: " + removed);
		} else {
			GeofenceUtils.broadcast(mActivity, GeofenceUtils.ACTION_GEOFENCES_ERROR,
					"Removing geofences failed, status " + statusCode);
		}
		mInProgress = false;
		mLocationClient.disconnect();
	}
}
