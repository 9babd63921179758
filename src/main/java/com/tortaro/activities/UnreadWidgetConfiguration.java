package com.tortaro.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tortaro.db.DatabaseHandler;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;

/**
 * Configuration activity for the widget. It only forwards to the map screen.
 */
public class UnreadWidgetConfiguration extends Activity {

	private static final String PREFS_NAME = "unread_widget_configuration.xml";
	private static final String PREF_PREFIX_KEY = "unread_widget.";
	private int mAppWidgetId = 0;
	DatabaseHandler geo_db;
	GPSTracker gps;
	ConnectiveCheckingActivity connection;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geo_db = new DatabaseHandler(this);
		connection = new ConnectiveCheckingActivity(this);
		gps = new GPSTracker(this);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			gps.getLatitude();
			gps.getLongitude();

		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}

		// getting widgetId
		Bundle extras = getIntent().getExtras();
		// Whenever the launching intent has extras, the widget is accepted, the map screen opens
		// and this activity finishes, whatever the widget id.
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId));
			Intent in = new Intent(UnreadWidgetConfiguration.this,
					PlacesMapActivity.class);
			startActivity(in);
			finish();

		}
		// if user didn't select widget, finish
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

	}
	/**
	 * Removes the per-widget entry stored under "unread_widget." plus the id. commit writes
	 * synchronously.
	 */
	public static void deleteWidgetConfiguration(Context context, int appWidgetId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.remove(PREF_PREFIX_KEY + appWidgetId);
		prefs.commit();
	}
}
