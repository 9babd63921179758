/*
 * Stand-in for Google Play services' GooglePlayServicesClient: the connection callback that the
 * LocationClient stand-in calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}
}
