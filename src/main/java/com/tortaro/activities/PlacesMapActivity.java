/*
 * Shows a map of places with the user's position, loads every place from the server, and opens a
 * contact screen when a place's info window is tapped. onCreate reads the saved map type and zoom
 * from preferences and sets up the map when Google Play services report success. It then centres
 * the camera on the GPS position and starts getlist if a connection exists. getlist fetches the
 * full list on a background thread and, on the main thread, adds one red marker for the user and
 * one blue marker per place. Each place's details travel in its marker snippet as comma-joined
 * text, which onInfoWindowClick splits back into fields.
 */
package com.tortaro.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;
import com.tortaro.library.JSONParser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesMapActivity extends FragmentActivity implements
		GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {

	/**
	 * Filled by getlist on its background thread, then passed to onPostExecute, which reads it
	 * back as the churches argument.
	 */
	ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	public SharedPreferences spref;
	public SharedPreferences.Editor editor;
	/**
	 * Preference file holding the "viewid" map type and the "progress" zoom level.
	 */
	public String SharedPref_filename = "TortaRo_Sharedpref";
	private int mSelectedMapType;
	private int progress;
	double latitude, longitude;
	ConnectiveCheckingActivity connection;
	JSONParser jParser;
	String jsonlist;
	Drawable drawable_user;
	GPSTracker gps;
	String lat, lon;
	GeoPoint geoPoint;
	TextView tv_map;
	int status;
	private GoogleMap mMap;
	GoogleMapOptions options = new GoogleMapOptions();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_places);
		spref = getSharedPreferences(SharedPref_filename, MODE_PRIVATE);
		editor = spref.edit();

		// get info from the SharedPreferences
		mSelectedMapType = spref.getInt("viewid", 0);
		// Defaults: map type 0 (normal) and zoom level 12 when nothing has been saved.
		progress = spref.getInt("progress", 12);

		// Kept in a field because onCreate tests it twice: once before setting up the map and
		// again before loading places.
		status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
				getBaseContext());
		// connection check
		connection = new ConnectiveCheckingActivity(this);
		if (status == ConnectionResult.SUCCESS) {
			setUpMapIfNeeded();
		} else {
			Toast.makeText(getApplicationContext(),
					"Google Play Service is Not Available", Toast.LENGTH_LONG)
					.show();
		}
		// The GPS tracker is created whether or not the map exists, because both the camera
		// position and the user's marker read it.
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
		// Any exception here, for example when mMap was never obtained, is ignored and the camera
		// keeps its default view.
		try {
			CameraUpdate position = CameraUpdateFactory.newLatLng(new LatLng(
					gps.getLatitude(), gps.getLongitude()));
			// The zoom is animated after the instant move, so the map jumps to the user and then
			// zooms to the saved level, such as 12.
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(progress);

			mMap.moveCamera(position);
			mMap.animateCamera(zoom);

		} catch (Exception e) {

		}

		// Places are loaded only when both the network and Play services are available; without a
		// connection only an alert is shown.
		if (connection.getConnection()) {
			if (status == ConnectionResult.SUCCESS) {
				new getlist().execute();
				maplist.clear();

			}

		} else {
			connection.showalert();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// the user's own marker carries no church details
		if (marker.getSnippet() == null) {
			return;
		}
		// The snippet is laid out as address,city,state,country,email, so "A,B,C,D,E" gives s[0]=A
		// (address), s[2]=C (state), s[3]=D (country). The -1 limit keeps empty trailing fields,
		// so an empty email still leaves five parts.
		String[] s = marker.getSnippet().split(",", -1);
		Intent in = new Intent(PlacesMapActivity.this, ContactActivity.class);

		in.putExtra("address", s[0].trim());
		in.putExtra("church", marker.getTitle());
		in.putExtra("city", s[1].trim());
		// The country is read from index 3 and the state from index 2, which matches the order
		// getlist uses to build the snippet.
		in.putExtra("country", s[3].trim());
		in.putExtra("state", s[2].trim());
		in.putExtra("email", s[4].trim());
		in.putExtra("lat", Double.toString(marker.getPosition().latitude));
		in.putExtra("lon", Double.toString(marker.getPosition().longitude));
		startActivity(in);
	}

	/**
	 * The location callbacks are left empty, so the map does not follow live updates from this
	 * listener.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/***** Get All Places *****/
	class getlist extends
			AsyncTask<ArrayList<String>, Void, ArrayList<HashMap<String, String>>> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so both run on the same task
		 * instance.
		 */
		private ProgressDialog dialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(PlacesMapActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				ArrayList<String>... params) {
			// Spaces in the configured base URL are replaced by "+" before the request.
			String url=(getString(R.string.main_url)+"/all").replaceAll(
					" ", "+");
			jParser = new JSONParser();
			jsonlist = jParser
					.getJSONFromUrl(url,
							PlacesMapActivity.this);
			try {

				JSONObject jchurchlist = new JSONObject(jsonlist);

				JSONArray jchurcharray = jchurchlist
						.getJSONArray("query");

				// Each entry in the "query" array becomes one map of string fields; if parsing
				// fails partway, the places added so far are kept.
				for (int i = 0; i < jchurcharray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject c = jchurcharray.getJSONObject(i);

					String id = c.optString("id");

					// Commas are removed from these four fields because the snippet uses commas to
					// separate fields, and a stray comma would shift the split indexes in
					// onInfoWindowClick.
					String city = c.optString("city")
							.replace(",", "");
					String state = c.optString("state").replace(
							",", "");
					String church = c.optString("church");
					String address = c.optString("address")
							.replace(",", "");
					String country = c.optString("country")
							.replace(",", "");
					String lat = c.optString("lat");
					String lon = c.optString("lon");
					String email = c.optString("email");
					// Places whose coordinates are exactly "0.000000" are skipped, so they get no
					// marker.
					if (!lat.equals("0.000000") && !lon.equals("0.000000")) {

						map.put("church", church);
						map.put("city", city);
						map.put("state", state);
						map.put("country", country);
						map.put("address", address);
						map.put("id", id);
						map.put("lat", lat);
						map.put("lon", lon);
						map.put("email", email);

						maplist.add(map);
					}

				}
			} catch (Exception e) {

			}

			return maplist;

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> churches) {

			dialog.dismiss();

			// marker images
			BitmapDescriptor circleb = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_blue);
			BitmapDescriptor circler = BitmapDescriptorFactory
					.fromResource(R.drawable.mark_red);

			// Markers, including the user's own, are drawn only when at least one place was
			// loaded.
			if (churches.size() > 0) {

				// The user's marker has a title but no snippet, and onInfoWindowClick uses the
				// missing snippet to ignore taps on it.
				mMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(gps.getLatitude(), gps
										.getLongitude()))
						.title("You").icon(circler));

				for (int i = 0; i < churches.size(); i++) {

					mMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(Double.parseDouble(churches.get(
											i).get("lat")), Double
											.parseDouble(churches.get(i).get(
													"lon"))))
							.title(churches.get(i).get("church"))
							.snippet(
									churches.get(i)
											.get("address")
											+ ","
											+ churches.get(i).get(
													"city")
											+ ","
											+ churches.get(i).get(
													"state")
											+ ","
											+ churches.get(i).get(
													"country")
											+ ","
											+ churches.get(i).get("email"))
							.icon(circleb));

				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Called from both onCreate and onResume; the null check ensures the map is fetched and
	 * configured only once.
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * Applies the saved map type and registers this activity as the info-window and map click
	 * listener.
	 */
	private void setUpMap() {
		// The map type and the listeners are set before the permission check, so they work even
		// when location is not granted.
		setMapType(mSelectedMapType);
		mMap.setOnInfoWindowClickListener(this);

		// Setting a click event handler for the map
		mMap.setOnMapClickListener(this);

		// the location layer needs one of the location permissions
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(
								this,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// This point is reached only when fine or coarse location permission is granted, and only
		// then is the my-location layer enabled.
		mMap.setMyLocationEnabled(true);
		options.compassEnabled(true);
		options.rotateGesturesEnabled(true);
		options.tiltGesturesEnabled(true);
		options.zoomControlsEnabled(true);
		mMap.setMyLocationEnabled(true);
	}

	@Override
	public void onMapClick(LatLng point) {

	}

	/**
	 * Maps the saved index to a map type: 0 normal, 1 hybrid, 2 satellite, 3 terrain. Any other
	 * value leaves the type unchanged.
	 */
	void setMapType(int type) {
		switch (type) {
		case 0:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			break;

		case 1:
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

			break;
		case 2:
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

			break;
		case 3:
			mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

			break;
		}
	}
}
