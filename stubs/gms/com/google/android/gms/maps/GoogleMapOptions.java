/*
 * Stand-in for Google Maps' GoogleMapOptions: the app sets these options and hands them to no map,
 * so they are not kept.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
		return this;
	}
}
