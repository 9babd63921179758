/*
 * When widgets are removed from the home screen, calls
 * UnreadWidgetConfiguration.deleteWidgetConfiguration once for each removed widget id.
 */
package com.tortaro.activities;

import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen widget; UnreadWidgetConfiguration configures it (res/xml/widget_info.xml).
 */
public class UnreadWidgetProvider extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// An empty id array does nothing.
		for (int appWidgetId : appWidgetIds) {
			UnreadWidgetConfiguration.deleteWidgetConfiguration(context, appWidgetId);
		}
	}
}
