/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (no build of
 * Play services that this app compiles against is served): only the status the app reads.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
