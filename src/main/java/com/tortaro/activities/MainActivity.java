package com.tortaro.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.animation.AnimationView;
import com.tortaro.animation.AnimationView1;
import com.tortaro.db.DatabaseHandler;
import com.tortaro.db.Geo_Details;
import com.tortaro.geofence.GeofenceRemover;
import com.tortaro.geofence.GeofenceRequester;
import com.tortaro.geofence.GeofenceUtils;
import com.tortaro.geofence.SimpleGeofence;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;
import com.tortaro.library.JSONParser;
import com.tortaro.utility.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. It shows the device's current place, downloads every church, caches them in the
 * local database and registers a geofence around each one it keeps.
 */
public class MainActivity extends Utilities implements View.OnClickListener {

	TextView lblLocation;
	ImageView mFind, mSearch;
	DatabaseHandler geo_db;
	GPSTracker gps;
	private DecimalFormat mLatLngFormat;
	private DecimalFormat mRadiusFormat;
	private AsyncTask<Void, Void, Void> mRegisterTask;
    AnimationView anim_view;
    AnimationView1 anim_view1;
	JSONParser jParser;
    String jsonlist;
    String Fontsize;
    ConnectiveCheckingActivity connection;
    ArrayList<HashMap<String, String>> maplist=new ArrayList<HashMap<String,String>>();
    /**
     * Index 0, 1 and 2 match the "small", "medium" and "large" text-size preferences checked
     * further down. The same order holds for `styleheader`.
     */
    int[] style = {R.style.FontStyle_Small,R.style.FontStyle_Medium,R.style.FontStyle_Large};
    int[] styleheader = {R.style.FontStyle_title_small,R.style.FontStyle_title_medium,R.style.FontStyle_title_large};

	/*
	 * Use to set an expiration time for a geofence. After this amount of time
	 * Location Services stops tracking the geofence.
	 */
	private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

	/*
	 * Geofence expiration time in milliseconds
	 */
	private static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS
			* DateUtils.HOUR_IN_MILLIS;


	private GeofenceRequester mGeofenceRequester;

	private GeofenceRemover mGeofenceRemover;

	List<Geofence> mCurrentGeofences;

	private GeofenceUtils.REQUEST_TYPE mRequestType;

	private GeofenceSampleReceiver mBroadcastReceiver;

	private List<String> mGeofenceIdsToRemove;

	private GeofenceUtils.REMOVE_TYPE mRemoveType;

	private IntentFilter mIntentFilter;
	
	private String regId = "";
	private String SENDER_ID = "YOUR_SENDER_ID";
	public String strIMEI;
	/**
	 * These static lists are shared by every instance and only ever appended to here. getitem adds
	 * five entries per church record.
	 */
	public static ArrayList<String> cname = new ArrayList<String>();
	public static ArrayList<String> caddress = new ArrayList<String>();
	 public static ArrayList<String> ccity = new ArrayList<String>();
	 public static ArrayList<String> cstate = new ArrayList<String>();
	 public static ArrayList<String> ccountry = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		connection = new ConnectiveCheckingActivity(MainActivity.this);
		Fontsize = LoadPref("textsize");
		gps = new GPSTracker(MainActivity.this);
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
		}else
		{

			gps.showSettingsAlert();
		}
		 getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bottom_bar));
	        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>360lace</font>"));
		anim_view  = (AnimationView)findViewById(R.id.anim_view);
		anim_view.loadAnimation("ic_anim", 4, 0, 0);
		anim_view.playAnimation();
		
		anim_view1 = (AnimationView1)findViewById(R.id.anim_view1);
		anim_view1.loadAnim("ic_anim", 4, 0, 0);
		anim_view1.playAnim();
		
		geo_db = new DatabaseHandler(this);
		lblLocation = (TextView) findViewById(R.id.lblLocation);

		// The label and the saved "pcity", "pstate" and "pcountry" preferences are set only when
		// city, state and country are all non-empty. With a single result requested, at most one
		// address is examined.
		Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
		try {
			List<Address> addresses = geocoder.getFromLocation(
					gps.getLatitude(), gps.getLongitude(), 1);
			for (Address address : addresses) {
				if (address != null) {
					String city = address.getLocality();
					String country = address.getCountryName();
					String state = address.getAdminArea();
					if (city != null && !city.equals("") && country != null
							&& !country.equals("") && state != null
							&& !state.equals("")) {
						lblLocation.setText("Your Present Location is :\n " + city + "/"
								+ state + "/" + country);
						SavePref("pcity",city);
						SavePref("pstate",state);
						SavePref("pcountry",country);
					}
				}
			}
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder(
						"Your Present Location is:\n");
				for (int i = 0; i < returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress
							.getAddressLine(i)).append("\n");
				}
			}
		} catch (Exception e) {
		}
		
		// Any other value, including an empty preference, leaves the label with its layout
		// appearance.
		if (Fontsize.equals("small")) {
			lblLocation.setTextAppearance(getBaseContext(), styleheader[0]);
		} else if (Fontsize.equals("medium")) {
			lblLocation.setTextAppearance(getBaseContext(), styleheader[1]);
		} else if (Fontsize.equals("large")) {
			lblLocation.setTextAppearance(getBaseContext(), styleheader[2]);
		}
		
		String latLngPattern = getString(R.string.lat_lng_pattern);
		mLatLngFormat = new DecimalFormat(latLngPattern);
		// Round-trips the pattern through its localized form so it uses the current locale's
		// symbols.
		mLatLngFormat.applyLocalizedPattern(mLatLngFormat.toLocalizedPattern());

		// Defines a numeric format for displaying the geofence radius
		String radiusPattern = getString(R.string.radius_pattern);
		mRadiusFormat = new DecimalFormat(radiusPattern);
		mRadiusFormat.applyLocalizedPattern(mRadiusFormat.toLocalizedPattern());

		// Instantiates a new GeofenceSampleReceiver
		mBroadcastReceiver = new GeofenceSampleReceiver();

		// Creates an intent filter for the broadcast receiver
		mIntentFilter = new IntentFilter();

		// Adds action filters for the broadcast receiver
		mIntentFilter
				.addAction("com.tortaro.ACTION_GEOFENCES_ADDED");
		mIntentFilter
				.addAction("com.tortaro.ACTION_GEOFENCES_DELETED");
		mIntentFilter
				.addAction("com.tortaro.ACTION_GEOFENCES_ERROR");
		mIntentFilter.addCategory("com.tortaro.CATEGORY_LOCATION_SERVICES");

		// Instantiate a new geofence storage area
		mCurrentGeofences = new ArrayList<Geofence>();
		mGeofenceRequester = new GeofenceRequester(this);

		mGeofenceRemover = new GeofenceRemover(this);

		mFind = (ImageView) findViewById(R.id.mFind);
		mSearch = (ImageView) findViewById(R.id.mSearch);
		
		mFind.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		// The list is cleared first so it holds only the records from this download before
		// geofences are built from it.
		if (connection.getConnection()) {
			maplist.clear();
			new getitem().execute();
		} else
			connection.showalert();
	}

	// Geofence results arrive while the screen is shown, on GeofenceRequester's and
	// GeofenceRemover's local broadcasts.
	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		super.onPause();
	}

	/*
	 * Handle results returned to this Activity by other Activities started with
	 * startActivityForResult(), such as a Google Play services resolution.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Choose what to do based on the request code
		switch (requestCode) {

		/*
		 * Request code used for Google Play services connection failure
		 * resolution
		 */
		case 9000:

			// If Google Play services resolved the problem
			if (resultCode == Activity.RESULT_OK) {

				// If the request was to add geofences
				if (GeofenceUtils.REQUEST_TYPE.ADD == mRequestType) {

					// Toggle the request flag and send a new request
					mGeofenceRequester.setInProgressFlag(false);

					// Restart the process of adding the current geofences
					mGeofenceRequester.addGeofences(mCurrentGeofences);

					// If the request was to remove geofences
				} else if (GeofenceUtils.REQUEST_TYPE.REMOVE == mRequestType) {

					// Toggle the removal flag and send a new request
					mGeofenceRemover.setInProgressFlag(false);

					// If the removal was by Intent
					if (GeofenceUtils.REMOVE_TYPE.INTENT == mRemoveType) {

						// Restart the removal of all geofences for the
						// PendingIntent
						mGeofenceRemover.removeGeofencesByIntent(mGeofenceRequester
								.getRequestPendingIntent());

						// If the removal was by a List of geofence IDs
					} else {

						// Restart the removal of the geofence list
						mGeofenceRemover.removeGeofencesById(mGeofenceIdsToRemove);
					}
				}
				// If Google Play services returned an error
			} else {

				// Log the result
				Log.d("Geofence Detection", getString(R.string.no_resolution));
			}
			break;

		default:
			// Report that this Activity received an unknown requestCode
			Log.d("Geofence Detection",
					getString(R.string.unknown_activity_request_code, requestCode));

			break;
		}
	}

	/**
	 * Define a Broadcast receiver that receives updates from connection
	 * listeners and the geofence transition service.
	 */
	public class GeofenceSampleReceiver extends BroadcastReceiver {
		/*
		 * Define the required method for broadcast receivers This method is
		 * invoked when a broadcast Intent triggers the receiver
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// Check the action code and determine what to do
			String action = intent.getAction();

			// Intent contains information about errors in adding or removing
			// geofences
			if (TextUtils.equals(action, "com.tortaro.ACTION_GEOFENCES_ERROR")) {

				// Error broadcasts carry their message in the status extra and are shown as a
				// toast.
				handleGeofenceError(context, intent);

				// Intent contains information about successful addition or
				// removal of geofences
			} else if (TextUtils.equals(action,
					"com.tortaro.ACTION_GEOFENCES_ADDED")
					|| TextUtils
							.equals(action,
									"com.tortaro.ACTION_GEOFENCES_DELETED")) {

				// Both add and delete confirmations go to the same handler, which takes no action.
				handleGeofenceStatus(context, intent);

				// Intent contains information about a geofence transition
			} else if (TextUtils.equals(action,
					"com.tortaro.ACTION_GEOFENCE_TRANSITION")) {

				handleGeofenceTransition(context, intent);

				// The Intent contained an invalid action
			} else {
				Log.e("Geofence Detection",
						getString(R.string.invalid_action_detail, action));
				Toast.makeText(context, R.string.invalid_action,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * If you want to display a UI message about adding or removing
		 * geofences, put it here.
		 * 
		 * @param context
		 *            A Context for this component
		 * @param intent
		 *            The received broadcast Intent
		 */
		private void handleGeofenceStatus(Context context, Intent intent) {

		}

		/**
		 * Report geofence transitions
		 * 
		 * @param context
		 *            A Context for this component
		 * @param intent
		 *            The received broadcast Intent
		 */
		private void handleGeofenceTransition(Context context, Intent intent) {
			/*
			 * If you want to change the action taken by a geofence transition,
			 * change the code in this method
			 */
		}

		/**
		 * Report addition or removal errors to the UI, using a Toast
		 * 
		 * @param intent
		 *            The received broadcast Intent
		 */
		private void handleGeofenceError(Context context, Intent intent) {
			// The message is logged and shown exactly as received in the extra.
			String msg = intent
					.getStringExtra("com.tortaro.EXTRA_GEOFENCE_STATUS");
			Log.e("Geofence Detection", msg);
			Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The removal type is recorded before the services check so onActivityResult can resume the
	 * correct kind of removal.
	 */
	public void onUnregisterByPendingIntentClicked(View view) {
		/*
		 * Remove all geofences set by this app, using the PendingIntent that
		 * was added previously in addGeofences().
		 */

		// Record the type of removal request. It is used in onActivityResult()
		mRequestType = GeofenceUtils.REQUEST_TYPE.REMOVE;
		mRemoveType = GeofenceUtils.REMOVE_TYPE.INTENT;

		// Check for Google Play services
		if (!servicesConnected()) {

			return;
		}
		// Try to remove the geofence
		try {
			// An UnsupportedOperationException means an earlier removal request is still in
			// progress.
			mGeofenceRemover.removeGeofencesByIntent(
					mGeofenceRequester.getRequestPendingIntent());

		} catch (UnsupportedOperationException e) {
			// Notify user that previous request hasn't finished.
			Toast.makeText(this,
					R.string.remove_geofences_already_requested_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Verify that Google Play services is available before making a request.
	 * 
	 * @return true if Google Play services is available, otherwise false
	 */
	private boolean servicesConnected() {

		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			// In debug mode, log the status
			Log.d("Geofence Detection",
					getString(R.string.play_services_available));

			// Continue
			return true;
			// Google Play services was not available for some reason
		} else {
			// Show the error dialog; its result comes back to onActivityResult as 9000
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000);
			if (errorDialog != null) {
				errorDialog.show();
			}
			return false;
		}
	}

	/**
	 * Builds one geofence per kept church and registers them all in a single request. The request
	 * type is recorded first because onActivityResult reads it after a Play services resolution.
	 */
	public void onRegisterClicked() {
		try {
			/*
			 * Record the request as an ADD. If a connection error occurs, the
			 * app can automatically restart the add request if Google Play
			 * services can fix the error
			 */
			mRequestType = GeofenceUtils.REQUEST_TYPE.ADD;

			/*
			 * Check for Google Play services. Do this after setting the request
			 * type. If connecting to Google Play services fails, onActivityResult
			 * is eventually called, and it needs to know what type of request was
			 * in progress.
			 */
			if (!servicesConnected()) {

				return;
			}
			// `mCurrentGeofences` is not cleared, so a second call resends earlier geofences along
			// with the new ones.
			for(int i=0;i<maplist.size();i++)
			{
			
			// The "id" value becomes the geofence id. Each geofence gets a radius of 5000 and
			// expires after 12 hours, which is 12 × 3,600,000 = 43,200,000 ms. A "lat" or "lon"
			// that does not parse throws here and is caught by the outer handler, so no geofences
			// are sent for that call.
			SimpleGeofence geofence = new SimpleGeofence(maplist.get(i).get("id"), Double.parseDouble(maplist.get(i).get("lat")),
					Double.parseDouble(maplist.get(i).get("lon")), 5000f, GEOFENCE_EXPIRATION_IN_MILLISECONDS,3);
			
				mCurrentGeofences.add(geofence.toGeofence());
			}
			// An UnsupportedOperationException means an earlier add request has not finished yet.
			try {
				// Send a request to add the current geofences
				mGeofenceRequester.addGeofences(mCurrentGeofences);

				// Catch errors with the provided geofences
			} catch (UnsupportedOperationException e) {
				// Notify user that previous request hasn't finished.
				Toast.makeText(this, R.string.add_geofences_already_requested_error,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mFind:
			
			startActivity(new Intent(MainActivity.this, FindActivity.class));
			
			break;

		case R.id.mSearch:
			startActivity(new Intent(MainActivity.this, SearchActivity.class));
			break;
		}
	}
	
	
	
	/**
	 * Downloads every church, mirrors the kept records into the local database and returns
	 * `maplist` for geofence registration.
	 */
	class getitem extends AsyncTask<ArrayList<String>, Void, ArrayList<HashMap<String, String>>> {
		
		private ProgressDialog dialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(ArrayList<String>... args) {
			String URL = getString(R.string.main_url)+"/all";
			 URL = URL.replaceAll(" ", "+");
			 jParser = new JSONParser();
		        jsonlist = jParser.getJSONFromUrl(URL,MainActivity.this);
		        try {
					JSONObject jobj = new JSONObject(jsonlist);
					JSONArray jarr = jobj.getJSONArray("query");
					for(int i=0;i<jarr.length();i++)
					{
						HashMap<String, String> map = new HashMap<String, String>();
						JSONObject json = jarr.getJSONObject(i);
						String id  = json.optString("id");
						String city = json.optString("city");
						String state = json.optString("state");
						String church = json.optString("church");
						String address = json.optString("address");
						// getString throws when "country" is missing. That ends the loop, and the
						// records already processed stay in the list and the database.
						String country = json.getString("country");
						String lat = json.optString("lat");
				        String lon = json.optString("lon");
				        String email = json.optString("email");
						// Every record is appended here as church, address, state, city, country,
						// including records filtered out below.
						cname.add(church);
						    cname.add(address);
				            cname.add(state);
				            cname.add(city);
				            cname.add(country);
				            // Records are skipped when either coordinate is exactly "0.000000".
				            if(!lat.equals("0.000000") &&!lon.equals("0.000000")){
				        map.put("church", church);
				        map.put("city", city);
				        map.put("state", state);
				        map.put("country", country);
				        map.put("address", address);
				        map.put("id", id);
				        map.put("lat", lat);
				        map.put("lon", lon);
				        map.put("email", email);
				        Log.i("locationtest", " lat "+lat);
				        Log.i("locationtest", " lon "+lon);
				        // Inserts the record when its id is not yet stored and updates the stored
				        // row otherwise, so repeated downloads do not duplicate ids.
				        if(!geo_db.getid(id))
				        {
				        	geo_db.addLocation(new Geo_Details(id, church, city, state, country, lat, lon, address,email));
				        }else{
				        	geo_db.updatedistance(id, church, city, state, country, lat, lon, address,email);
				        }
				       
				        
				        maplist.add(map);
				            }
					}
		        }catch (Exception e) {
				}
						// Returns the list even after a parse failure, so the caller receives
						// whatever was collected before the error.
						return maplist;

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			
			// Geofences are registered only when at least one record passed the filter.
			if(result.size()>0){
				onRegisterClicked();
			}
		}
	}
}
