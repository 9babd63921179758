/*
 * Stand-in for the old Maps add-on's com.google.android.maps.GeoPoint: the app declares fields of
 * this type and never makes one.
 */
package com.google.android.maps;

public class GeoPoint {
}
