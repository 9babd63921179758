/*
 * Stand-in for Google Maps' Marker: a marker on the GoogleMap stand-in, with the icon it shows.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	public final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		this.options = options;
		this.icon = options.icon;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}
}
