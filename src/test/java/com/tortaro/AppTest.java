/*
 * Sets up every Robolectric test of the app: ChurchServer started once per class, a GPS fix at LAT
 * and LON, a geocoder that answers with a Kochi address, and AsyncTasks queued on a paused
 * executor. Tests drive screens with start, fill and submit. settle alternates main-looper idling
 * with the queued background work so server replies reach the views before assertions. setUpDevice
 * clears the static state that outlives a single test.
 */
package com.tortaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;
import com.tortaro.activities.MainActivity;

import churchserver.ChurchServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The device as the tests set it up: a GPS fix in Kochi, a connection and the church server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.KochiGeocoder.class)
public abstract class AppTest {

	static final double LAT = 9.9312, LON = 76.2673;

	/** The geocoder answers with this place (none when null). */
	@Implements(Geocoder.class)
	public static class KochiGeocoder {
		/**
		 * Static so a test can set it to null for the no-address case; setUpDevice restores Kochi
		 * before each test.
		 */
		static Address place;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored.
			return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
		}
	}

	final PausedExecutorService background = new PausedExecutorService();
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		ChurchServer.start();
	}

	@Before
	public void setUpDevice() {
		// From here AsyncTask work waits in background until runAll, which lets tests check the
		// screen between a fetch and its result.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Address place = new Address(Locale.ENGLISH);
		place.setLocality("Kochi");
		place.setAdminArea("Kerala");
		place.setCountryName("India");
		KochiGeocoder.place = place;
		location(true);
		// These statics keep their values across tests in one run, so each is emptied here.
		LocationClient.geofences.clear();
		MainActivity.cname.clear();
		ChurchServer.messages.clear();
		Crouton.cancelAllCroutons();
	}

	void location(boolean on) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		// GPSTracker checks both providers, so turning both off makes canGetLocation false.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the background tasks and what they post back until nothing is left. */
	void settle() {
		// Idling runs what tasks posted to the main thread, which may queue more tasks; the loop
		// stops at the first runAll that finds nothing to run.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity to resumed and visible; settle then completes any background
		// work started during setup.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller.get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app, type));
	}

	void fill(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/** Presses submit once the last notice has gone. */
	void submit(Activity screen) {
		// Moving the clock 5 seconds lets timed main-thread work, such as a notice's removal, run
		// before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		screen.findViewById(R.id.btnSubmit).performClick();
		settle();
	}

	Intent nextStarted() {
		// Each call consumes one started intent, oldest first, and returns null when none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	/** True when a TextView in the window shows this text (a Crouton, say). */
	static boolean shows(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text) != null;
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Depth-first through the children; a view that is not a group ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
