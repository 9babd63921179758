/*
 * Shows churches near the device in a pull-to-refresh list, and loads more of them each time the
 * user pulls past the list's end. onCreate reads the text-size preference and the GPS position,
 * then wires up the list and a button that opens FeedbackActivity. When a connection is available,
 * it starts the first getlist task. Each getlist task builds its request from the current GPS
 * reading and startIndex, then parses the server's JSON off the UI thread, keeping rows whose
 * distance is at most 10. Back on the UI thread, the task appends those rows to maplist and binds
 * a new adapter. startIndex and maplist are the state shared between successive tasks.
 */
package com.tortaro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortaro.R;
import com.tortaro.adapter.FindChruchAdapter;
import com.tortaro.db.DatabaseHandler;
import com.tortaro.library.AlertDialogManager;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;
import com.tortaro.library.JSONParser;
import com.tortaro.utility.Utilities;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists churches near the device's location, fetched from the server ten results at a time, with
 * `startIndex` as the start of the next page.
 */
public class FindActivity extends Utilities{
	
	PullToRefreshListView mList;
	private ProgressDialog pDialog;
	AlertDialogManager alert = new AlertDialogManager();
	ConnectiveCheckingActivity connection;
	String mSource;
	Button mFindchruch;
	double nSlatitude,nSlongitude;
	GPSTracker gps;
	 /**
	  * Sent as the startindex query parameter. Only onPostExecute changes it, so offsets go 0, 10,
	  * 20 for as long as each page returns rows.
	  */
	 int startIndex=0;
	 String fontsize;
	 DatabaseHandler geo_db;
	 ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
	 /**
	  * Every row shown so far; each finished page binds a new adapter over this whole list.
	  */
	 ArrayList<HashMap<String, String>> maplist=new ArrayList<HashMap<String,String>>();JSONParser jParser;
	    String jsonlist;
	TextView mresponse;
	public static String KEY_REFERENCE = "reference";
	public static String KEY_NAME = "name";
	public static String KEY_VICINITY = "vicinity";
	public static String KEY_LATITUDE = "latitude";
	public static String KEY_LONGITUDE = "longitude";
	public static String KEY_RATING = "rating";
	public static String KEY_REVIEW = "review";
	public static String KEY_HOURS = "hours";
	public ArrayList<HashMap<String, String>> placesListItems = new ArrayList<HashMap<String, String>>();
	public static String KEY_TREVIEW ="treview";
	public static String KEY_DISTANCE ="distance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		fontsize = LoadPref("textsize");
		// An empty stored text size falls back to "medium". The value is later handed to
		// FindChruchAdapter along with the rows.
		if(fontsize.equals(""))
		{
			fontsize = "medium";
		}
		geo_db=new DatabaseHandler(FindActivity.this);
		
		connection = new ConnectiveCheckingActivity(FindActivity.this);
		gps = new GPSTracker(FindActivity.this);
		// When no location is available, only the settings alert appears. The request in
		// doInBackground reads gps again at send time rather than using these fields.
		if (gps.canGetLocation()) {
			nSlatitude = gps.getLatitude();
			nSlongitude = gps.getLongitude();
			mSource = nSlatitude + "," + nSlongitude;
		}else
		{
			gps.showSettingsAlert();
		}
		ActionBar mActionbar = getSupportActionBar();

		mActionbar.setHomeButtonEnabled(true);
		mActionbar.setTitle("");
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bottom_bar));

		mList = (PullToRefreshListView) findViewById(R.id.mList);
		// Pulling from the end rather than the start makes each refresh fetch the next page
		// instead of reloading the first.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mFindchruch = (Button)findViewById(R.id.mFindchruch);
		mresponse = (TextView) findViewById(R.id.lblRes);
		mFindchruch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mFeedback = new Intent(FindActivity.this,FeedbackActivity.class);
				mFeedback.putExtra("title", getString(R.string.find_title));
				startActivity(mFeedback);
			}
		});

		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull checks for a connection; without one, no task starts and only the
				// alert is shown.
				if (connection.getConnection()) {
					new getlist().execute();
				} else
					connection.showalert();

			}
		});

		if (connection.getConnection()) {
			new getlist().execute();
		} else
			connection.showalert();


	}

	class getlist extends AsyncTask<String, String, String> {
		/** This page's rows; onPostExecute adds them to the shown list. */
		ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only for the first page. The dismiss in onPostExecute
			// uses the same `startIndex == 0` test, so the show and dismiss stay paired.
			if (startIndex == 0) {
				pDialog = new ProgressDialog(FindActivity.this);
				pDialog.setMessage(Html.fromHtml("<b></b><br/>Loading Places..."));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... args) {
			// For startIndex 20, the URL ends in
			// "/nearest?latitude=<lat>&longitude=<lon>&startindex=20". Any spaces then become "+".
			String URL = getString(R.string.main_url)+"/nearest?latitude="+gps.getLatitude()+"&longitude="+gps.getLongitude()+"&startindex="+startIndex; 
			   URL = URL.replaceAll(" ", "+");
			   jParser = new JSONParser();
		        jsonlist = jParser.getJSONFromUrl(URL,FindActivity.this);
		        try {
					// Any parse failure drops into the empty catch, and rows added to page before
					// it are kept. Examples are a missing "query" array, or a row without
					// "address" or "country", where getString throws while optString gives "".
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
						String address = json.getString("address");
						String country = json.getString("country");
						String lat = json.optString("lat");
				        String lon = json.optString("lon");
				        // optInt yields 0 when "distance" is absent or not numeric, so such rows
				        // pass the at-most-10 test. A row at 12 is skipped, and a response whose
				        // rows are all skipped leaves page empty.
				        int distance = json.optInt("distance");
				        String email = json.optString("email");
				        Log.i("", "distance "+distance);
				        if(distance<=10){
				        map.put("church", church);
				        map.put("city", city);
				        map.put("state", state);
				        map.put("country", country);
				        map.put("id", id);
				        map.put("lat", lat);
				        map.put("lon", lon);
				        map.put("address", address);
				        map.put("email", email);
				        // Pages accumulate in `maplist` (in onPostExecute). It is never cleared, so
				        // each pull appends to earlier results.
				        page.add(map);
				        }
					}
		        }catch (Exception e) {
				}
						// The returned string is unused; onPostExecute reads the task's page field
						// instead.
						return null;

		}

		@Override
		protected void onPostExecute(String result) {
			if (startIndex == 0)
				pDialog.dismiss();
			// Runs on the UI thread after doInBackground has finished filling page, so maplist is
			// only changed here.
			maplist.addAll(page);
			if(maplist.size() > 0)
			{
				mList.setVisibility(View.VISIBLE);
				mresponse.setVisibility(View.GONE);
				mList.setAdapter(new FindChruchAdapter(FindActivity.this, maplist,fontsize));
			}else
			{
				mresponse.setVisibility(View.VISIBLE);
				mresponse.setText("No data found");
				mList.setVisibility(View.GONE);
			}
			// Ends the pull indicator on every completion, including the first load started from
			// onCreate and empty results.
			mList.onRefreshComplete();
			// The offset advances by 10 only when the page added rows, so a failed page is asked
			// again.
			if (page.size() > 0) {
				startIndex = startIndex + 10;
			}
		}

	}

}
