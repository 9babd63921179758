package com.tortaro.utility;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.tortaro.R;
import com.tortaro.activities.AboutActivity;
import com.tortaro.activities.AroundYouActivity;
import com.tortaro.activities.FeedbackActivity;
import com.tortaro.activities.PlacesMapActivity;
import com.tortaro.library.GPSTracker;

import java.util.List;
import java.util.Locale;

/**
 * Base of the app's screens: the saved preferences, the current place and the options menu with
 * the text-size choice.
 */
public class Utilities extends AppCompatActivity {

	/** The app's one preferences file, also read by PlacesMapActivity. */
	private static final String SharedPref_filename = "TortaRo_Sharedpref";

	/** Index 0, 1 and 2 are the "small", "medium" and "large" text sizes. */
	protected int[] style = { R.style.FontStyle_Small, R.style.FontStyle_Medium,
			R.style.FontStyle_Large };
	protected int[] styleheader = { R.style.FontStyle_title_small,
			R.style.FontStyle_title_medium, R.style.FontStyle_title_large };

	/** The saved value, or "" when none is saved. */
	public String LoadPref(String key) {
		return getSharedPreferences(SharedPref_filename, MODE_PRIVATE).getString(key, "");
	}

	public void SavePref(String key, String value) {
		getSharedPreferences(SharedPref_filename, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Looks up the city, state and country of the GPS position and saves them as "pcity", "pstate"
	 * and "pcountry"; without a position it asks the user to turn location on.
	 */
	public void location() {
		GPSTracker gps = new GPSTracker(this);
		if (!gps.canGetLocation()) {
			gps.showSettingsAlert();
			return;
		}
		try {
			List<Address> addresses = new Geocoder(this, Locale.ENGLISH).getFromLocation(
					gps.getLatitude(), gps.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				SavePref("pcity", address.getLocality());
				SavePref("pstate", address.getAdminArea());
				SavePref("pcountry", address.getCountryName());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.utilities, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_aroundyou:
			startActivity(new Intent(this, AroundYouActivity.class));
			return true;
		case R.id.menu_map:
			startActivity(new Intent(this, PlacesMapActivity.class));
			return true;
		case R.id.menu_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			return true;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		case R.id.menu_small:
			return setTextSize("small");
		case R.id.menu_medium:
			return setTextSize("medium");
		case R.id.menu_large:
			return setTextSize("large");
		}
		return super.onOptionsItemSelected(item);
	}

	/** Saves the size and rebuilds the screen, whose onCreate applies it. */
	private boolean setTextSize(String size) {
		SavePref("textsize", size);
		recreate();
		return true;
	}
}
