/*
 * Lets the user browse nearby places in pages and search places by name or by voice. On start, and
 * on each pull at the end of the list, getitem asks the server for the next ten nearest places
 * from the GPS position. It appends them to maplist and advances startIndex. The search button
 * stores the text in query and runs getlist, which fills a separate result list and swaps the
 * visible layout from the paged list to the results list. Speech input comes back through
 * onActivityResult and only fills the text box; the user still presses search.
 */
package com.tortaro.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.adapter.SearchChruchAdapter;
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

public class SearchActivity extends Utilities implements View.OnClickListener {

	Button mBtnSearch;
	AutoCompleteTextView textSearch;
	ImageButton mBtnSpeak;
	TextView mres;
	String fontsize;
	DatabaseHandler geo_db;
	PullToRefreshListView mList;
	ListView mListitem;
	/**
	 * Offset of the next page requested by getitem. It starts at 0, grows by 10 after each page
	 * that returns rows, and also decides whether the progress dialog is shown.
	 */
	int startIndex = 0;
	String jsonlist;
	JSONParser jParser;
	GPSTracker gps;
	TextView mresponse;
	RelativeLayout pulllist, list;
	AlertDialogManager alert = new AlertDialogManager();
	ProgressDialog pDialog;
	ConnectiveCheckingActivity connection;
	/**
	 * Grows across getitem runs, so the pull list always shows every page loaded so far.
	 */
	ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> placesListItems = new ArrayList<HashMap<String, String>>();
	Button mSearch, mSearchChruch;
	/**
	 * Request code that links the speech intent to its result in onActivityResult.
	 */
	protected static final int RESULT_SPEECH = 1;
	/**
	 * query is written on the main thread when search is pressed and read by getlist on its
	 * background thread.
	 */
	String eSearch, query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		geo_db = new DatabaseHandler(this);
		textSearch = (AutoCompleteTextView) findViewById(R.id.txtSearch);
		/** Adapter for the Auto complete */
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, MainActivity.cname);
		// Suggestions come from MainActivity.cname as it stands when this screen is created.
		textSearch.setAdapter(adapter);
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

		// An empty stored text size falls back to "medium", which is passed to every list adapter.
		fontsize = LoadPref("textsize");
		if (fontsize.equals("")) {
			fontsize = "medium";
		}
		pulllist = (RelativeLayout) findViewById(R.id.pulllist);
		list = (RelativeLayout) findViewById(R.id.list);
		mBtnSearch = (Button) findViewById(R.id.mBtnSearch);
		mSearch = (Button) findViewById(R.id.mSearch);
		mSearchChruch = (Button) findViewById(R.id.mSearchchruch);
		mSearch.setOnClickListener(this);
		mSearchChruch.setOnClickListener(this);
		mBtnSpeak = (ImageButton) findViewById(R.id.btnSpeak);

		mList = (PullToRefreshListView) findViewById(R.id.mList);
		// Pulling only from the end of the list triggers a refresh, which loads the next page
		// rather than reloading the first.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListitem = (ListView) findViewById(R.id.mListitem);

		mresponse = (TextView) findViewById(R.id.lblResponse);
		mres = (TextView) findViewById(R.id.lblRes);

		// The title is emptied and the bottom-bar drawable is used as the action bar background.
		final ActionBar ab = getSupportActionBar();

		// Enabling Up / Back navigation
		ab.setHomeButtonEnabled(true);
		ab.setTitle("");
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_bottom_bar));
		mBtnSpeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Intent to trigger speech recognition
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

				// Specify language model
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Recognition is asked for in US English with the free-form model.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");

				try {

					startActivityForResult(intent, RESULT_SPEECH);
					// The box is cleared only after the recognizer starts; if no recognizer
					// exists, the catch runs and the text stays.
					textSearch.setText("");
				} catch (ActivityNotFoundException a) {
					Toast.makeText(getApplicationContext(),
							"Ops! Your device doesn't support Speech to Text",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		mBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query is read when the button is pressed. getlist builds its URL from query
				// later, on the background thread, and collects the matches in a list of its own.
				query = textSearch.getText().toString();
				if (connection.getConnection()) {
					new getlist().execute();

				} else {
					// no connection
					connection.showalert();
				}

			}
		});

		// Each pull starts a new getitem, which fetches the page at the current startIndex.
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (connection.getConnection()) {

					new getitem().execute();

				} else {
					connection.showalert();
				}

			}
		});
		// The first page loads as soon as the screen opens, with startIndex 0, so the progress
		// dialog is shown.
		if (connection.getConnection()) {

			new getitem().execute();

		} else {
			connection.showalert();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// check speech recognition result
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful speech result with data is used; a cancelled recognizer leaves the box
		// empty.
		if (requestCode == RESULT_SPEECH && resultCode == RESULT_OK
				&& null != data) {

			// store the returned word list as an ArrayList
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The first entry is used as the search text.
			textSearch.setText(matches.get(0));
		}
	}

	public void openFeedback() {
		Intent in = new Intent(SearchActivity.this, FeedbackActivity.class);
		in.putExtra("title", getString(R.string.find_title));
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		// Both buttons open the same feedback screen with the find title.
		switch (v.getId()) {
		case R.id.mSearch:
			openFeedback();
			break;

		case R.id.mSearchchruch:
			openFeedback();
			break;
		}
	}

	/***** Get Nearest Places *****/
	class getitem extends
			AsyncTask<String, String, String> {
		/** This page's rows; onPostExecute adds them to the shown list. */
		ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>();

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog before sending http request
			if (startIndex == 0) {
				// The dialog is not cancelable, so the user waits for the first page; later pages
				// load behind the pull indicator instead.
				pDialog = new ProgressDialog(SearchActivity.this);

				pDialog.setMessage(Html.fromHtml("<b>Search</b><br/>Loading Places..."));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

		}

		/**
		 * getting the next page of nearest churches from url
		 * */
		protected String doInBackground(String... args) {

			// Example: with startIndex = 20 the request asks for startindex=20, the third page.
			String url=(getString(R.string.main_url)+"/nearest?latitude="
					+ gps.getLatitude() + "&longitude=" + gps.getLongitude()
					+ "&startindex=" + startIndex).replaceAll(
					" ", "+");
			// The shared jsonlist field is overwritten by whichever task last fetched.
			jParser = new JSONParser();
			jsonlist = jParser
					.getJSONFromUrl(url,
							SearchActivity.this);

			try {

				JSONObject jchurchlist = new JSONObject(jsonlist);

				JSONArray jchurcharray = jchurchlist
						.getJSONArray("query");
				// A page is taken as ten entries, matching the step of 10 added to startIndex.
				for (int i = 0; i < 10; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// With fewer than ten entries, such as 7, getJSONObject(7) throws and the
					// catch ends the loop, leaving the first 7 rows in page.
					JSONObject c = jchurcharray.getJSONObject(i);

					String id = c.optString("id");
					// Unlike optString, getString throws when address or country is missing, which
					// also ends the page at that entry.
					String address = c.getString("address");
					String city = c.optString("city");
					String state = c.optString("state");
					String church = c.optString("church");
					String email = c.optString("email");
					String country = c.getString("country");
					String lat = c.optString("lat");
					String lon = c.optString("lon");

					map.put("church", church);
					map.put("city", city);
					map.put("state", state);
					map.put("country", country);
					map.put("address", address);
					map.put("id", id);
					map.put("lat", lat);
					map.put("lon", lon);
					map.put("email", email);

					page.add(map);
				}
			} catch (Exception e) {
			}

			// The rows travel through the page field, so the result value is unused.
			return null;

		}

		/**
		 * After completing background task Dismiss the progress dialog **
		 * */
		protected void onPostExecute(String result) {
			// dismiss the dialog after loading the first page
			if (startIndex == 0) {

				// Must match the startIndex == 0 check in onPreExecute, since pDialog exists only
				// after the first page was requested.
				pDialog.dismiss();

			}

			// A new adapter is built over the whole grown list each time, so earlier pages stay
			// visible after a refresh.
			maplist.addAll(page);
			if (maplist.size() > 0) {
				mList.setVisibility(View.VISIBLE);
				mresponse.setVisibility(View.GONE);
				mList.setAdapter(new SearchChruchAdapter(SearchActivity.this,
						maplist, fontsize));

			}

			// Called whether or not rows arrived, so the pull indicator always stops.
			mList.onRefreshComplete();

			// The start index advances only when rows arrived, so a failed page is asked again.
			if (page.size() > 0) {
				startIndex = startIndex + 10;
			}
		}
	}

	/**
	 * Name search: unlike getitem it keeps no paging state and never touches maplist or
	 * startIndex.
	 */
	class getlist extends
			AsyncTask<ArrayList<String>, Void, ArrayList<HashMap<String, String>>> {
		private ProgressDialog dialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(SearchActivity.this);
			dialog.setMessage("Loading...");
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				ArrayList<String>... args) {
			// A fresh list per search, so results from one search never mix with those of the
			// next.
			ArrayList<HashMap<String, String>> found = new ArrayList<HashMap<String, String>>();

			// The query is URL-encoded, spaces as "%20".
			String url=(getString(R.string.main_url)+"/search?search="
					+ Uri.encode(query)).replaceAll(" ", "%20");

			jParser = new JSONParser();
			jsonlist = jParser
					.getJSONFromUrl(url,
							SearchActivity.this);

			try {
				JSONObject jchurchlist = new JSONObject(jsonlist);

				JSONArray jchurcharray = jchurchlist
						.getJSONArray("query");

				// Every entry in "query" is read; a parse error keeps the rows collected before
				// it.
				for (int i = 0; i < jchurcharray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					JSONObject c = jchurcharray.getJSONObject(i);

					String id = c.optString("id");
					String city = c.optString("city");
					String state = c.optString("state");
					String church = c.optString("church");
					String country = c.getString("country");
					String lat = c.optString("lat");
					String lon = c.optString("lon");
					String address = c.getString("address");
					String email = c.optString("email");

					map.put("church", church);
					map.put("city", city);
					map.put("state", state);
					map.put("country", country);
					map.put("id", id);
					map.put("lat", lat);
					map.put("lon", lon);
					map.put("address", address);
					map.put("email", email);
					found.add(map);

				}
			} catch (Exception e) {

			}
			// Empty when the request or parsing failed before any row was read, which leads
			// onPostExecute to the "No data found" branch.
			return found;

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> found) {

			dialog.dismiss();
			// In both branches the paged list is hidden and the results area is shown; only the
			// inner list or the message differs.
			if (found.size() > 0) {
				list.setVisibility(View.VISIBLE);
				pulllist.setVisibility(View.GONE);
				mListitem.setVisibility(View.VISIBLE);
				mres.setVisibility(View.GONE);
				mListitem.setAdapter(new SearchChruchAdapter(
						SearchActivity.this, found, fontsize));

			} else {
				// The message replaces the results list, so a previous search's rows are hidden,
				// not just left below it.
				pulllist.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				mListitem.setVisibility(View.GONE);
				mres.setVisibility(View.VISIBLE);
				mres.setText("No data found");
			}

		}
	}

}
