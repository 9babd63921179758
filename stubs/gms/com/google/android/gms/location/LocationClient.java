/*
 * Stand-in for Google Play services' com.google.android.gms.location.LocationClient (Location
 * Services, a device service). It connects on the next turn of the main looper, keeps the app's
 * geofences in `geofences` and answers adds and removals with Location Services' status codes:
 * an add is refused with GEOFENCE_NOT_AVAILABLE while network location is off.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {

	public interface OnAddGeofencesResultListener {
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public interface OnRemoveGeofencesResultListener {
		void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
	}

	/** The registered geofences by request id, as Location Services holds them. */
	public static final Map<String, Geofence> geofences = new LinkedHashMap<String, Geofence>();
	private static final Map<String, PendingIntent> intents = new HashMap<String, PendingIntent>();

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
	}

	public void addGeofences(List<Geofence> list, PendingIntent intent,
			OnAddGeofencesResultListener listener) {
		String[] ids = new String[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).getRequestId();
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			listener.onAddGeofencesResult(LocationStatusCodes.GEOFENCE_NOT_AVAILABLE, ids);
			return;
		}
		for (Geofence geofence : list) {
			geofences.put(geofence.getRequestId(), geofence);
			intents.put(geofence.getRequestId(), intent);
		}
		listener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
	}

	public void removeGeofences(PendingIntent intent, OnRemoveGeofencesResultListener listener) {
		for (Iterator<String> ids = geofences.keySet().iterator(); ids.hasNext();) {
			if (intent.equals(intents.get(ids.next()))) {
				ids.remove();
			}
		}
		listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, intent);
	}

	public void removeGeofences(List<String> ids, OnRemoveGeofencesResultListener listener) {
		geofences.keySet().removeAll(ids);
		listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
				ids.toArray(new String[0]));
	}
}
