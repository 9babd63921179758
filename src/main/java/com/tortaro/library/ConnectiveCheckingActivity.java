/*
 * Checks for an active, connected network and shows a plain "No Internet Connection" dialog; the
 * two calls are independent, and getConnection never shows the dialog by itself.
 */
package com.tortaro.library;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection and warns the user when it has none.
 */
public class ConnectiveCheckingActivity {

	private final Context context;

	public ConnectiveCheckingActivity(Context context) {
		this.context = context;
	}

	public boolean getConnection() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline here.
		return info != null && info.isConnected();
	}

	public void showalert() {
		new AlertDialog.Builder(context)
				.setTitle("No Internet Connection")
				.setMessage("Please connect to the internet and try again.")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
