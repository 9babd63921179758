/*
 * Covers the home screen, the church sync that fills DatabaseHandler and registers geofences,
 * stopping the alerts, and how the screens behave with no network or no location. Results are read
 * from shared static state: MainActivity.cname, the LocationClient.geofences map and the
 * DatabaseHandler rows. Starting MainActivity is what runs the sync, so a test that needs stored
 * churches starts it first, and a second start must leave the rows as they were.
 */
package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.android.gms.location.LocationClient;
import com.tortaro.activities.FindActivity;
import com.tortaro.activities.MainActivity;
import com.tortaro.activities.SearchActivity;
import com.tortaro.db.DatabaseHandler;
import com.tortaro.db.Geo_Details;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 home screen, J2 church sync and geofences, J3 stopping the alerts, J15 no connection or location. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsThePlaceAndOpensFindAndSearch() {
		MainActivity main = start(MainActivity.class);

		assertEquals("Your Present Location is :\n Kochi/Kerala/India",
				((TextView) main.findViewById(R.id.lblLocation)).getText().toString());
		assertEquals("Kochi", main.getSharedPreferences("TortaRo_Sharedpref", Context.MODE_PRIVATE)
				.getString("pcity", null));
		assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.anim_view)).getDrawable()).isRunning());
		assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.anim_view1)).getDrawable()).isRunning());

		// The Find and Search buttons each start the matching activity.
		main.findViewById(R.id.mFind).performClick();
		assertEquals(FindActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.mSearch).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void syncStoresTheKeptChurchesAndFencesThem() {
		DatabaseHandler db = new DatabaseHandler(app);
		// A row with id 1 is stored first; after the sync there are still 15 rows and row 0 holds
		// the synced church, so a synced church replaces the row with its id instead of adding a
		// second one.
		db.addLocation(new Geo_Details("1", "Old name", "", "", "", "1", "1", "", ""));

		start(MainActivity.class);

		assertEquals(16 * 5, MainActivity.cname.size());
		assertEquals("12 Broadway", MainActivity.cname.get(1));
		// the one at 0.000000 is skipped; the Sydney church, south of the equator, is kept
		List<Geo_Details> stored = db.getAll();
		assertEquals(15, stored.size());
		assertEquals("St. Mary's Church", stored.get(0).getchruch());
		assertEquals("12 Broadway", stored.get(0).getdistance());
		assertTrue(db.getid("15"));
		assertFalse(db.getid("16"));
		assertEquals(5, db.getAllLocation(10).size());

		// There is one geofence per stored church, keyed by the church id; the fence for id 1 sits
		// at St. Mary's coordinates with the asserted radius.
		assertEquals(15, LocationClient.geofences.size());
		Geofence.Circle fence = (Geofence.Circle) LocationClient.geofences.get("1");
		assertEquals(9.9816, fence.latitude, 1e-9);
		assertEquals(76.2799, fence.longitude, 1e-9);
		assertEquals(5000, fence.radius, 0);

		// Starting home again syncs again and must not duplicate rows.
		start(MainActivity.class);
		assertEquals(15, db.getAll().size());

		// the stored distance is compared as a number: 60 is within 500, 1000 is not
		db.addLocation(new Geo_Details("20", "Near", "", "", "", "1", "1", "60", ""));
		db.addLocation(new Geo_Details("21", "Far", "", "", "", "1", "1", "1000", ""));
		// getAllLocation() lists Near at index 15, after the 15 synced rows, and leaves out Far.
		// getAllLocation(n) is expected to give what follows the first n of that list: 15 - 10 = 5
		// earlier, and 16 - 15 = 1 now, which is the Near row.
		assertEquals("20", db.getAllLocation().get(15).getid());
		assertEquals(16, db.getAllLocation().size());
		assertEquals("20", db.getAllLocation(15).get(0).getid());
		assertEquals(1, db.getAllLocation(15).size());
	}

	@Test
	public void refusedGeofencesShowTheErrorAsAToast() {
		// With network location off, LocationClient answers an add with status 1000 and keeps
		// nothing, and the app reports that status in a toast.
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		start(MainActivity.class);

		assertTrue(LocationClient.geofences.isEmpty());
		assertEquals("Adding geofences failed, status 1000", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopAlertsRemovesEveryGeofenceAndRequestsInProgressAreRefused() {
		MainActivity main = start(MainActivity.class);
		assertEquals(15, LocationClient.geofences.size());
		// Home has already registered its 15 fences. LocationClient.connect calls onConnected only
		// on a later turn of the main looper, so the first request is still pending when the
		// second arrives, and the second is refused.
		main.onRegisterClicked();
		main.onRegisterClicked();
		assertEquals(main.getString(R.string.add_geofences_already_requested_error),
				ShadowToast.getTextOfLatestToast());
		settle();

		// The stop control is found by its label; the same double press checks that a removal in
		// progress refuses another, and once it finishes no fence is left.
		android.view.View stop = withText(main.getWindow().getDecorView(), main.getString(R.string.stop_alerts));
		stop.performClick();
		stop.performClick();
		assertEquals(main.getString(R.string.remove_geofences_already_requested_error),
				ShadowToast.getTextOfLatestToast());
		settle();

		assertTrue(LocationClient.geofences.isEmpty());
	}

	@Test
	public void withoutConnectionTheScreensWarnAndRequestNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		for (Class<? extends android.app.Activity> screen : new Class[] { MainActivity.class,
				FindActivity.class, SearchActivity.class }) {
			// Resetting before each start makes the latest dialog belong to the screen just
			// started.
			ShadowAlertDialog.reset();
			PullToRefreshListView list = (PullToRefreshListView) start(screen).findViewById(R.id.mList);
			assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			// A screen either has no mList or leaves its list without an adapter, so nothing was
			// loaded.
			assertTrue(list == null || list.getRefreshableView().getAdapter() == null);
		}
		// No sync ran, so the static cname list stayed empty.
		assertTrue(MainActivity.cname.isEmpty());
	}

	@Test
	public void withoutLocationHomeOffersTheLocationSettings() {
		location(false);

		start(MainActivity.class);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS settings", shadowOf(alert).getTitle());
		// Accepting the GPS settings dialog opens the system location settings, and that is the
		// only activity started.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		assertNull(nextStarted());
	}
}
