/*
 * Stand-in for Google Maps' CameraUpdate: a move to a point or a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	void applyTo(GoogleMap map) {
		if (target != null) {
			map.cameraTarget = target;
		}
		if (zoom != null) {
			map.zoom = zoom;
		}
	}
}
