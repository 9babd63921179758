/*
 * Displays a map centred on the device's GPS position and draws routes from there to church
 * locations stored in the local database. onCreate reads the position, then requests a route for
 * every stored row, or only for the row matching an "id" extra, whenever the network check passes.
 * Each request runs in a location AsyncTask that calls the directions service and decodes the
 * returned polyline, then draws the route and its markers on the UI thread. Tapping a church
 * marker's info window opens ContactActivity with fields split from that marker's snippet.
 */
package com.tortaro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.db.DatabaseHandler;
import com.tortaro.db.Geo_Details;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AroundYouActivity extends FragmentActivity implements
		GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {
	/**
	 * The map is obtained lazily by setUpMapIfNeeded and stays null when the fragment returns no
	 * map. Every drawing call on it sits inside a try/catch.
	 */
	private GoogleMap mMap;

	TextView mChruchName, mChruchphone, mChruchStreet;
	int status;
	Button back_menu, btn_menu, mFindchruch;
	ConnectiveCheckingActivity connection;
	GeoPoint geoPoint;
	TextView lblDistance;
	GPSTracker gps;
	/**
	 * The device position is captured once in onCreate. When GPS is unavailable these stay at 0
	 * and mSource stays null.
	 */
	double nSlatitude, nSlongitude;
	String mSource, mDestination, nChruchName, nChruchStreet, nChruchPhone,
			nDlatitude, nDlongitude;

	String id;
	DatabaseHandler geo_db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_aroundyou);

		geo_db = new DatabaseHandler(this);
		connection = new ConnectiveCheckingActivity(this);
		// The map is set up synchronously here, so mMap is already assigned when the tasks'
		// onPostExecute later draws on the UI thread.
		setUpMapIfNeeded();

		back_menu = (Button) findViewById(R.id.back_menu);
		btn_menu = (Button) findViewById(R.id.btn_menu);
		// Both buttons only close the activity.
		back_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "click");
				finish();
			}
		});
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", "click");
				finish();
			}
		});
		// Latitude and longitude are read here for the route origin. They are read again later to
		// centre the camera and to place the fallback marker.
		gps = new GPSTracker(this);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			nSlatitude = gps.getLatitude();
			nSlongitude = gps.getLongitude();
			mSource = nSlatitude + "," + nSlongitude;
		} else {
			// The settings prompt does not stop onCreate, so the code below still runs with
			// mSource unset.
			gps.showSettingsAlert();
		}
		// Without an "id" extra, routes are drawn to all stored locations. With one, getid must
		// first confirm that the id exists, and then the list is scanned for the entry whose id
		// matches.
		id = getIntent().getStringExtra("id");
		if (id == null) {
			route();
		} else {
			if (geo_db.getid(id)) {

				List<Geo_Details> contacts = geo_db.getAllLocation();
				for (Geo_Details st : contacts) {
					if (id.equals(st.getid())) {
						String ntitle = st.getchruch();
						String ncity = st.getcity();
						String nstate = st.getstate();
						String ncountry = st.getcountry();
						String nlatitude = st.getlatitude();
						String nlongitude = st.getlongitude();
						String nemail = st.getemail();

						// check network connection
						if (connection.getConnection()) {

							// From Honeycomb on, execute runs tasks one at a time on a serial
							// executor, and the thread pool lets several route requests run in
							// parallel. Older versions already run execute in parallel.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								new location()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												ntitle, ncity, nstate,
												ncountry, nlatitude, nlongitude, nemail);
							} else {
								new location().execute(ntitle, ncity,
										nstate, ncountry, nlatitude, nlongitude, nemail);
							}
						}
					}
				}
			}
		}
		// This centres the map on the GPS position and zooms to level 16. If mMap is null the call
		// throws, and the empty catch leaves the map at its default view.
		try {

			CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(gps
					.getLatitude(), gps.getLongitude()));
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(16.0f);

			mMap.moveCamera(center);
			mMap.animateCamera(zoom);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries obtaining the map on each resume. Once mMap is set, the helper returns without
		// registering the listeners again.
		setUpMapIfNeeded();
	}

	/**
	 * Starts one location task per stored row. The seven fields are passed in the order
	 * doInBackground reads them: name, city, state, country, latitude, longitude, email.
	 */
	public void route() {
		try {

			List<Geo_Details> contacts = geo_db.getAllLocation();
			for (Geo_Details st : contacts) {

				String ntitle = st.getchruch();
				String ncity = st.getcity();
				String nstate = st.getstate();
				String ncountry = st.getcountry();
				String nlatitude = st.getlatitude();
				String nlongitude = st.getlongitude();
				String nemail = st.getemail();

				// check network connection
				if (connection.getConnection()) {

					// The executor is chosen here the same way and for the same reason as in
					// onCreate.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						new location().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, ntitle,
								ncity, nstate, ncountry, nlatitude,
								nlongitude, nemail);
					} else {
						new location().execute(ntitle, ncity, nstate,
								ncountry, nlatitude, nlongitude, nemail);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each instance fetches one route. Its parameters are positional, and index 3, the country, is
	 * never read.
	 */
	class location extends AsyncTask<String, String, String> {
		String name, city, state, email;

		JSONObject jsonc = null;
		JSONArray jArrayCal = null;
		JSONArray routesArray;
		List<LatLng> polyz;
		JSONObject poly;
		JSONObject route;
		Bitmap bmImg;

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg) {
			try {

				name = arg[0];

				city = arg[1];

				state = arg[2];

				email = arg[6];

				Log.i("", " coming ");

				// The destination is arg[4] and arg[5], the stored latitude and longitude joined
				// by a comma. The base address comes from the directions_url string resource.
				// Values are appended without URL encoding.
				String url = getString(R.string.directions_url) + "?origin="
						+ mSource
						+ "&destination="
						+ arg[4]
						+ ","
						+ arg[5]
						+ "&sensor=true";

				StringBuilder body = new StringBuilder();
				try {
					URL feedUrl = new URL(url);
					HttpURLConnection urlConnection = (HttpURLConnection) feedUrl
							.openConnection();
					// Only a 200 response fills body. Any other code leaves it empty, so the JSON
					// parse below throws into the general catch and polyz stays null.
					switch (urlConnection.getResponseCode()) {
					case HttpURLConnection.HTTP_OK:
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(
										urlConnection.getInputStream()), 8192);
						String line;
						while ((line = bufferedReader.readLine()) != null) {
							body.append(line);
						}
						bufferedReader.close();
					}
					// Only the first route is used, and only its overview polyline, which is a
					// single encoded string holding all of the route's points.
					routesArray = new JSONObject(body.toString()).getJSONArray("routes");
					if (routesArray.length() > 0) {
						route = routesArray.getJSONObject(0);
						String encoded = route.getJSONObject("overview_polyline").getString("points");
						polyz = decodePoly(encoded);
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// polyz is set only when a route was fetched and decoded. Otherwise only the
				// user's position is marked and the toast tells that no route was found.
				if (polyz != null) {

					int x = 0;
					// One two-point segment is drawn per consecutive pair, so n points give n-1
					// polylines. A one-point route draws no segment but still gets both markers.
					// An empty list makes get(0) below throw into the catch, so nothing more is
					// drawn.
					while (x < polyz.size() - 1) {

						LatLng l1 = polyz.get(x);
						LatLng l2 = polyz.get(x + 1);
						mMap.addPolyline(new PolylineOptions()
								.add(l1, l2)
								.width(5f).color(Color.rgb(41, 171, 239))
								.geodesic(true));

						x++;

					}

					// The markers go on the route's first and last decoded points, not on the raw
					// GPS and database coordinates.
					LatLng source = polyz.get(0);
					LatLng destination = polyz.get(polyz.size() - 1);
					BitmapDescriptor aIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.mark_blue);
					BitmapDescriptor nIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.mark_red);
					mMap.addMarker(new MarkerOptions()
							.position(source).title("You")
							.icon(nIcon));
					// The title joins name, city and state with '-', so a '-' inside any of
					// them adds extra parts.
					mMap.addMarker(new MarkerOptions().position(destination).title(
							name + "-" + city + "-" + state)
							.snippet(city + "-" + name + "-" + state + "-" + email).icon(aIcon));

				} else {
					BitmapDescriptor nIcon = BitmapDescriptorFactory
							.fromResource(R.drawable.mark_red);
					mMap.addMarker(new MarkerOptions().position(
							new LatLng(gps.getLatitude(), gps.getLongitude()))
							.title("You").icon(nIcon));
					Toast.makeText(getApplicationContext(),
							"No Church's Found ", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Decodes the polyline format. Each coordinate is a delta from the previous point, written
		 * as 5-bit chunks offset by 63, with bit 0x20 set on every chunk except the last.
		 */
		private List<LatLng> decodePoly(String encoded) {
			List<LatLng> poly = new ArrayList<LatLng>();
			int index = 0, len = encoded.length();
			int lat = 0, lng = 0;

			while (index < len) {
				int b, shift = 0, result = 0;
				do {
					// Subtracting 63 turns the character back into a chunk. Its low five bits are
					// placed at the current shift, least significant chunk first.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// This is zigzag sign decoding, where an odd result is negative: result 3 gives
				// ~(1) = -2, and result 4 gives 2.
				int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
				// lat and lng carry over between iterations, so each point is the running sum of
				// all deltas so far.
				lat += dlat;

				shift = 0;
				result = 0;
				do {
					// A string that ends mid-value makes charAt throw. The exception reaches a
					// catch in doInBackground, so polyz is never assigned and stays null.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
				lng += dlng;

				// The values are in units of 1e-5 degree, so a running total of 3850000 becomes
				// 38.5.
				LatLng p = new LatLng(lat / 1E5, lng / 1E5);
				poly.add(p);
			}

			return poly;
		}
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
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
	 * Enables the my-location layer and registers the map listeners.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		// Turns on the my-location layer and makes this activity the handler for info window
		// clicks and map clicks.
		mMap.setMyLocationEnabled(true);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMapClickListener(this);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// the user's own marker carries no church details
		if (marker.getSnippet() == null) {
			return;
		}
		// The snippet must split into at least four '-'-separated parts, or indexing details[3]
		// throws.
		String[] details = marker.getSnippet().split("-");
		// Parts are read by index from the snippet built in onPostExecute as
		// city-name-state-email, so details[1] is not used. The church name is taken whole from
		// the marker title.
		Intent intent = new Intent(this, ContactActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("address", details[0].trim());
		intent.putExtra("church", marker.getTitle());
		intent.putExtra("mobile", details[2].trim());
		intent.putExtra("email", details[3].trim());

		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up item closes this screen. The call still falls through to the superclass, so
		// other items keep their default handling.
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Left empty: the listener is registered in setUpMap, but map clicks have no effect.
	 */
	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * The four location callbacks have empty bodies. The position used here comes from the
	 * GPSTracker reads in onCreate.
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
}
