/*
 * Shows a church's details, passed in the launching Intent, and sends a contact message about it
 * to the server. onCreate reads the device location once through GPSTracker, fills the detail
 * labels, loads the saved city, state and country preferences, and applies a text-size style. The
 * submit listener validates the inputs and, when a connection is available, starts Contactinfo.
 * Contactinfo runs the request off the UI thread behind a progress dialog, reads the "Respond"
 * field of the JSON reply, and on the UI thread reports the outcome. The activity's fields are
 * shared state that the background task reads when it runs.
 */
package com.tortaro.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.GPSTracker;
import com.tortaro.library.UserFunctions;
import com.tortaro.utility.Utilities;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoadPref and location(), called here without a qualifier, are inherited through Utilities.
 */
public class ContactActivity extends Utilities {

	TextView mChruchName;
	TextView mChruchAddress;
	TextView mChruchCountry;
	TextView mChruchStreet;
	TextView mChruchphone;
	EditText nName;
	EditText nMessage;
	EditText nPhone;
	EditText nEmail;
	Button mSubmit;
	TextView lblContact, lblName, lblPhone, lblMessage,lblCountry,lblState,lblCity ,lblEmail;

	GPSTracker gps;
	String nChruchName;
	String nChruchCity;
	String nChruchState;
	String nChruchCountry;
	String nChruchAddress ;
	String nChruchlat ;
	String nChruchlon ;
	String nDlatitude;
	String nDlongitude;
	/**
	 * These stay 0.0 when no location could be read, and are then sent as "0.0".
	 */
	double nSlatitude;
	double nSlongitude;
	
	String mName;
	String mMessage;
	String mPhone;
	String mEmail;
	String mState;
	String mCountry;
	String mCity;
	
	String mDetails;
	String Fontsize;
	/**
	 * Index 0, 1 and 2 of both arrays match the "small", "medium" and "large" text-size preference
	 * values used in onCreate.
	 */
	int[] style = { R.style.FontStyle_Small, R.style.FontStyle_Medium,
			R.style.FontStyle_Large };
	int[] styleheader = { R.style.FontStyle_title_small,
			R.style.FontStyle_title_medium, R.style.FontStyle_title_large };
ConnectiveCheckingActivity connection;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		connection = new ConnectiveCheckingActivity(this);
		// If the value matches none of small, medium or large, no branch below runs and the
		// layout's own text appearance stays.
		Fontsize = LoadPref("textsize");


//======================= ACTION BAR==========================
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_bottom_bar));
		
		
//===============================GET CURRENT LOCATION=============================================	
		gps = new GPSTracker(this);
		// Check if GPS enabled
		if (gps.canGetLocation()) {
			nSlatitude = gps.getLatitude();
			nSlongitude = gps.getLongitude();

			Log.i("Your Location", "latitude:" + gps.getLatitude()
					+ ", longitude: " + gps.getLongitude());
		} else {
			// Can't get location.
			// GPS or network is not enabled.
			// Ask user to enable GPS/network in settings.
			gps.showSettingsAlert();
		}
		
//===========================GET CHRUCH DETAIL======================		
		Intent intent = getIntent();
		nChruchName = intent.getStringExtra("church");	
		nChruchCity = intent.getStringExtra("city");
		nChruchState = intent.getStringExtra("state");
		nChruchCountry = intent.getStringExtra("country");
		nChruchAddress = intent.getStringExtra("address");
		nChruchlat = intent.getStringExtra("lat");
		nChruchlon = intent.getStringExtra("lon");
		// Missing extras come back as null and concatenate as the text "null", so city "A", no
		// state and country "C" give "A,null,C".
		mDetails = nChruchCity +","+ nChruchState+","+nChruchCountry;
		// The submit handler sends only when this email extra is non-empty.
		mEmail = intent.getStringExtra("email");		
		mChruchName = (TextView) findViewById(R.id.lblChruchName);
		mChruchAddress = (TextView) findViewById(R.id.lblChruchAddress);
		mChruchCountry = (TextView) findViewById(R.id.lblChruchCountry);
		mChruchStreet = (TextView) findViewById(R.id.lblChruchStreet);
		mChruchphone = (TextView) findViewById(R.id.lblChruchphone);
		
		lblContact = (TextView) findViewById(R.id.lblContact);
		lblName = (TextView) findViewById(R.id.lblName);
		lblPhone = (TextView) findViewById(R.id.lblPhone);
		lblMessage = (TextView) findViewById(R.id.lblMessage);
		
		lblContact.setText(R.string.contact_chruch);
		lblName.setText(R.string.lbl_name);
		lblPhone.setText(R.string.lbl_phone);
		lblMessage.setText(R.string.lbl_message);
		
		mChruchName.setText(nChruchName);
		// Labels are filled as written: the street label receives the city and the phone label
		// receives the state.
		mChruchStreet.setText(nChruchCity);
		mChruchphone.setText(nChruchState);
		mChruchCountry.setText(nChruchCountry);
		mChruchAddress.setText(nChruchAddress);
		
		nName = (EditText) findViewById(R.id.txtName);
		nMessage = (EditText) findViewById(R.id.txtMessage);
		nPhone = (EditText) findViewById(R.id.txtPhone);
		mSubmit = (Button) findViewById(R.id.btnSubmit);

		// The saved location is read once here and again only after the submit handler calls
		// location().
		mCity = LoadPref("pcity");
		mState = LoadPref("pstate");
		mCountry = LoadPref("pcountry");
		
//=======================TEXT SIZE===========================================		
		if (Fontsize.equals("small")) {
			lblContact.setTextAppearance(getBaseContext(), styleheader[0]);
			mChruchName.setTextAppearance(getBaseContext(), styleheader[0]);
			mChruchStreet.setTextAppearance(getBaseContext(), style[0]);
			mChruchphone.setTextAppearance(getBaseContext(), style[0]);
			mChruchCountry.setTextAppearance(getBaseContext(), style[0]);
			mChruchAddress.setTextAppearance(getBaseContext(), style[0]);
			lblName.setTextAppearance(getBaseContext(), style[0]);
			lblPhone.setTextAppearance(getBaseContext(), style[0]);
			lblMessage.setTextAppearance(getBaseContext(), style[0]);
		}else if(Fontsize.equals("medium")){
			lblContact.setTextAppearance(getBaseContext(), styleheader[1]);
			mChruchName.setTextAppearance(getBaseContext(), styleheader[1]);
			mChruchStreet.setTextAppearance(getBaseContext(), style[1]);
			mChruchphone.setTextAppearance(getBaseContext(), style[1]);
			mChruchCountry.setTextAppearance(getBaseContext(), style[1]);
			mChruchAddress.setTextAppearance(getBaseContext(), style[1]);
			lblName.setTextAppearance(getBaseContext(), style[1]);
			lblPhone.setTextAppearance(getBaseContext(), style[1]);
			lblMessage.setTextAppearance(getBaseContext(), style[1]);
		}else if(Fontsize.equals("large")){
			lblContact.setTextAppearance(getBaseContext(), styleheader[2]);
			mChruchName.setTextAppearance(getBaseContext(), styleheader[2]);
			mChruchStreet.setTextAppearance(getBaseContext(), style[2]);
			mChruchphone.setTextAppearance(getBaseContext(), style[2]);
			mChruchCountry.setTextAppearance(getBaseContext(), style[2]);
			mChruchAddress.setTextAppearance(getBaseContext(), style[2]);
			lblName.setTextAppearance(getBaseContext(), style[2]);
			lblPhone.setTextAppearance(getBaseContext(), style[2]);
			lblMessage.setTextAppearance(getBaseContext(), style[2]);
		}
		//=========================ONCLICK====================================		
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mName = nName.getText().toString();
				mMessage = nMessage.getText().toString();
				mPhone = nPhone.getText().toString();
				// The fields keep their text until the server has taken the message.
				// Checks run in this order: name, saved location, phone, email, message,
				// connection. Only the first failing one reports.
				if (mName.equals("")) {
					Toast.makeText(getApplication(), R.string.hint_name, Toast.LENGTH_SHORT).show();
				} else if (mCity.equals("") && mState.equals("") && mCountry.equals("")) {
					location();
					mCity = LoadPref("pcity");
					mState = LoadPref("pstate");
					mCountry = LoadPref("pcountry");
				} else if(mPhone.equals(""))
				{
					Toast.makeText(getApplication(), R.string.hint_phone, Toast.LENGTH_SHORT).show();
				}
                else if(!mEmail.equals(""))
				{
					if (mMessage.equals("")) {
						Toast.makeText(getApplication(), R.string.hint_message, Toast.LENGTH_SHORT).show();
					} 
					else if(connection.getConnection())
					{
						Log.i("", " c"+mCity+mCountry+mState+mEmail);
					new Contactinfo().execute();
					}
					else {
						connection.showalert();
					}
				}

				
			}
		});

	}
	
	/**
	 * Sends the contact message in doInBackground, using the activity's current field values, and
	 * shows the result on the UI thread in onPostExecute.
	 */
	public class Contactinfo extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;
		String result;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ContactActivity.this);
			dialog.setMessage("Please Wait");
			// The dialog cannot be cancelled by the user, so it stays up until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... resp) {

			UserFunctions userFunction = new UserFunctions();
			// The coordinates are turned into strings for the request, for example 0.0 becomes
			// "0.0". The name, message and phone are the values captured at the last click.
			String json = userFunction.Contactchurch(mName,Double.toString(nSlatitude), Double.toString(nSlongitude), mCity, mState, mCountry,mMessage,mPhone,mEmail);	
			
			try {
				JSONObject jsonreplay = new JSONObject(json);
				// On a parse failure result stays null and onPostExecute shows the failure notice.
				result = jsonreplay.getString("Respond");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String info) {
			// The dialog is dismissed before any branch runs, so it closes on every outcome.
			dialog.dismiss();
			if(info!=null)
			{
			try{
			// Only the exact reply "successful" counts as success. Any other non-null reply shows
			// the failure notice and keeps the inputs.
			if(info.equals("successful"))
			{
				Crouton.showText(ContactActivity.this,getString(R.string.hint_success), Style.INFO);
				Toast.makeText(getApplication(), "Message sent", Toast.LENGTH_SHORT).show();
				// Only name, message and phone are cleared. The email and the saved location are
				// left unchanged for the next send.
				nName.setText("");
				nMessage.setText("");
				nPhone.setText("");
				
			}
			else
			{
				Crouton.showText(ContactActivity.this,getString(R.string.hint_failed), Style.INFO);
			}
			}catch(Exception e)
			{
				
			}
			}
			else
			{
				Crouton.showText(ContactActivity.this,getString(R.string.hint_failed), Style.INFO);
			}
		}
	}
}
