package com.tortaro.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortaro.activities.AlertActivity;

/**
 * Receives a push message and shows it in AlertActivity.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	/** The last message received, read by AlertActivity. */
	public static String message;

	@Override
	public void onReceive(Context context, Intent intent) {
		message = intent.getStringExtra("message");
		context.startActivity(new Intent(context, AlertActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
