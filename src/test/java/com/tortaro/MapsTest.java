/*
 * Checks the map screen, the route screen and the widget setup by reading the GoogleMap that
 * SupportMapFragment hands out in this build. That map draws nothing and instead keeps its
 * markers, polylines, camera and listeners in public fields. A tap on an info window is imitated
 * by calling onInfoWindowClickListener directly, and the contact intent it starts is then read
 * with nextStarted. Church rows for the route screen come from the sync that starting MainActivity
 * performs.
 */
package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.tortaro.activities.AroundYouActivity;
import com.tortaro.activities.ContactActivity;
import com.tortaro.activities.MainActivity;
import com.tortaro.activities.PlacesMapActivity;
import com.tortaro.activities.UnreadWidgetConfiguration;
import com.tortaro.activities.UnreadWidgetProvider;

import churchserver.ChurchServer;

import java.util.List;

import org.junit.Test;

/** J9 map of all churches, J10 routes around you, J12 the widget. */
public class MapsTest extends AppTest {

	/**
	 * The fragment holds one map for its whole life, so each call returns the same map with
	 * everything added so far.
	 */
	static GoogleMap map(FragmentActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * A title with no marker fails the test with an AssertionError at the lookup, rather than
	 * returning null for a later step to trip over.
	 */
	static Marker marker(GoogleMap map, String title) {
		for (Marker marker : map.markers) {
			if (marker.getTitle().equals(title)) {
				return marker;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void mapShowsEveryChurchAndOpensItsContact() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// viewid 1 and progress 15 are saved map settings; the test expects them to give the
		// hybrid type and zoom 15.
		app.getSharedPreferences("TortaRo_Sharedpref", Context.MODE_PRIVATE).edit()
				.putInt("viewid", 1).putInt("progress", 15).commit();

		GoogleMap map = map(start(PlacesMapActivity.class));

		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
		assertEquals(15, map.zoom, 0);
		assertEquals(LAT, map.cameraTarget.latitude, 1e-9);
		// every church with coordinates, and the user
		assertEquals(16, map.markers.size());
		// The user's marker is red and church markers are blue; a church's snippet joins address,
		// city, state, country and email with commas.
		assertEquals(R.drawable.mark_red, marker(map, "You").icon.resourceId);
		Marker church = marker(map, "St. Mary's Church");
		assertEquals(R.drawable.mark_blue, church.icon.resourceId);
		assertEquals("12 Broadway,Kochi,Kerala,India,stmarys.kochi@example.org", church.getSnippet());

		// Tapping the user's info window starts nothing; tapping a church's opens its contact form
		// with the church's details as extras and the latitude as a string.
		map.onInfoWindowClickListener.onInfoWindowClick(marker(map, "You"));
		assertNull(nextStarted());
		map.onInfoWindowClickListener.onInfoWindowClick(church);
		Intent contact = nextStarted();
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("St. Mary's Church", contact.getStringExtra("church"));
		assertEquals("Kerala", contact.getStringExtra("state"));
		assertEquals("stmarys.kochi@example.org", contact.getStringExtra("email"));
		assertEquals("9.9816", contact.getStringExtra("lat"));
	}

	@Test
	public void aroundYouDrawsARouteToEachStoredChurch() {
		// Starting home first runs the sync that stores the churches the route screen reads.
		start(MainActivity.class);

		GoogleMap all = map(start(AroundYouActivity.class));
		// With no id extra there is one route per stored church, 15 in all, and 30 markers, two
		// for each route.
		assertEquals(15, all.polylines.size());
		assertEquals(30, all.markers.size());

		// With id 1 only that church's route is drawn, from the user's position to the church's
		// coordinates.
		GoogleMap one = map(start(AroundYouActivity.class,
				new Intent(app, AroundYouActivity.class).putExtra("id", "1")));
		List<LatLng> route = one.polylines.get(0).getPoints();
		assertEquals(1, one.polylines.size());
		assertEquals(LAT, route.get(0).latitude, 1e-5);
		assertEquals(LON, route.get(0).longitude, 1e-5);
		assertEquals(9.9816, route.get(route.size() - 1).latitude, 1e-5);
		assertEquals(76.2799, route.get(route.size() - 1).longitude, 1e-5);

		one.onInfoWindowClickListener.onInfoWindowClick(marker(one, "You"));
		assertNull(nextStarted());
		one.onInfoWindowClickListener.onInfoWindowClick(marker(one, "St. Mary's Church-Kochi-Kerala"));
		Intent contact = nextStarted();
		assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("Kochi", contact.getStringExtra("address"));
		assertEquals("Kerala", contact.getStringExtra("mobile"));
		assertEquals("stmarys.kochi@example.org", contact.getStringExtra("email"));

		// Starting home above already saved the place, so one press sends, and the email taken
		// from the marker reaches the posted form.
		ContactActivity form = start(ContactActivity.class, contact);
		fill(form, R.id.txtName, "Anna");
		fill(form, R.id.txtPhone, "555 0100");
		fill(form, R.id.txtMessage, "Hello");
		submit(form);
		assertTrue(shows(form, form.getString(R.string.hint_success)));
		assertEquals("stmarys.kochi@example.org", ChurchServer.messages.get(0).get("email"));
	}

	@Test
	public void widgetConfigurationOpensTheMapAndDeletionForgetsIt() {
		// Configuring widget 7 opens the map and finishes with RESULT_OK and the same id in the
		// result.
		UnreadWidgetConfiguration configure = start(UnreadWidgetConfiguration.class,
				new Intent(app, UnreadWidgetConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertEquals(PlacesMapActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(7, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		// Without a widget id the screen finishes at once and starts nothing.
		assertTrue(start(UnreadWidgetConfiguration.class).isFinishing());
		assertNull(nextStarted());

		SharedPreferences prefs = app.getSharedPreferences("unread_widget_configuration.xml", 0);
		prefs.edit().putString("unread_widget.7", "set").commit();
		// Deleting widget 7 must remove its unread_widget.7 entry, which leaves the preference
		// file empty.
		new UnreadWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		assertTrue(prefs.getAll().isEmpty());
	}
}
