/*
 * Collects a name and feedback text and sends them, with the saved city, state and country
 * preferences, to the server. onCreate makes the window fullscreen, takes the heading from the
 * "title" extra, and applies the text-size style. The submit listener validates the inputs and
 * checks connectivity before starting feedbackinfo. feedbackinfo posts in the background behind a
 * progress dialog and reports the "Respond" value from the JSON reply.
 */
package com.tortaro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortaro.R;
import com.tortaro.library.ConnectiveCheckingActivity;
import com.tortaro.library.UserFunctions;
import com.tortaro.utility.Utilities;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Utilities {

	EditText nName, nFeedback, nCountry, nState, nCity;
	Button mSubmit;
	TextView lblName, lblFeedback, lblState, lblCity, lblCountry, lblTitle;
	String mName, mCity, mCountry, mState, mFeedback;
	String Fontsize;
	String title;
	
ConnectiveCheckingActivity connection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_feedback);
		connection = new ConnectiveCheckingActivity(this);
		Fontsize = LoadPref("textsize");
		// ======================= ACTION BAR==========================
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_bottom_bar));

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblName = (TextView) findViewById(R.id.lblName);

		lblFeedback = (TextView) findViewById(R.id.lblFeedback);

		// When no "title" extra is present, getStringExtra returns null and equals throws, so the
		// catch branch sets the default heading. An empty title also gets that default.
		try {
			Intent i = getIntent();
			title = i.getStringExtra("title");
			if(!title.equals("")){
			lblTitle.setText(title);
			} 
			else {
				lblTitle.setText(R.string.menu_feedback);
			}

		} catch (Exception e) {
			// no title extra passed
			lblTitle.setText(R.string.menu_feedback);
		}

		lblName.setText(R.string.lbl_name);

		lblFeedback.setText(R.string.menu_feedback);

		nName = (EditText) findViewById(R.id.txtName);
		nFeedback = (EditText) findViewById(R.id.txtFeedback);

		// These are read once here and re-read only after location() in the submit handler.
		mCity = LoadPref("pcity");
		mState = LoadPref("pstate");
		mCountry = LoadPref("pcountry");
		mSubmit = (Button) findViewById(R.id.btnSubmit);

		// As in the contact screen, index 0, 1 or 2 of style and styleheader is picked by the
		// preference value. Any other value leaves the layout's appearance unchanged.
		if (Fontsize.equals("small")) {
			lblTitle.setTextAppearance(getBaseContext(), styleheader[0]);
			lblName.setTextAppearance(getBaseContext(), style[0]);

			lblFeedback.setTextAppearance(getBaseContext(), style[0]);
		} else if (Fontsize.equals("medium")) {
			lblTitle.setTextAppearance(getBaseContext(), styleheader[1]);
			lblName.setTextAppearance(getBaseContext(), style[1]);

			lblFeedback.setTextAppearance(getBaseContext(), style[1]);
		} else if (Fontsize.equals("large")) {
			lblTitle.setTextAppearance(getBaseContext(), styleheader[2]);
			lblName.setTextAppearance(getBaseContext(), style[2]);

			lblFeedback.setTextAppearance(getBaseContext(), style[2]);
		}

		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mName = nName.getText().toString();
				mFeedback = nFeedback.getText().toString();

				// The inputs keep their text until the server has taken the feedback.
				if (mName.equals("")) {
					Crouton.showText(FeedbackActivity.this,
							getString(R.string.hint_name), Style.INFO);
				} else if (mCity.equals("") && mState.equals("")
						&& mCountry.equals("")) {
					location();
					mCity = LoadPref("pcity");
					mState = LoadPref("pstate");
					mCountry = LoadPref("pcountry");
				} else if (mFeedback.equals("")) {
					Crouton.showText(FeedbackActivity.this,
							getString(R.string.hint_feedback), Style.INFO);
				} else if(connection.getConnection())
				{
				new feedbackinfo().execute();
				}
				else
				{
					connection.showalert();
				}

			}
		});

	}

	/**
	 * Posts the feedback off the UI thread and shows the outcome once the reply arrives.
	 */
	public class feedbackinfo extends AsyncTask<Void, Void, String> {

		ProgressDialog dialog;
		String result;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(FeedbackActivity.this);
			dialog.setMessage("Please Wait");
			// The dialog cannot be cancelled by the user, so it stays until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... resp) {

			UserFunctions userFunction = new UserFunctions();
			// Unlike the contact request, no coordinates are sent, only the name, the saved
			// location and the text.
			String json = userFunction.Feedback(mName, mCity, mState, mCountry,
					mFeedback);
			try {
				JSONObject jsonreplay = new JSONObject(json);
				// If the reply cannot be parsed, or has no "Respond" key, the JSONException is
				// caught and result stays null.
				result = jsonreplay.getString("Respond");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String info) {
			// The dialog is dismissed before the null check, so it closes on every outcome. A null
			// result shows the failure notice.
			dialog.dismiss();
			if (info != null) {
				try {
					// Only the exact reply "successful" clears the two inputs. Any other text
					// shows the failure notice.
					if (info.equals("successful")) {
						Crouton.showText(FeedbackActivity.this,
								getString(R.string.feedback_success),
								Style.INFO);
						Toast.makeText(getApplication(), "Feedback sent", Toast.LENGTH_SHORT).show();
						nName.setText("");
						nFeedback.setText("");

					} else {
						Crouton.showText(FeedbackActivity.this,
								getString(R.string.feedback_failed), Style.INFO);
					}
				} catch (Exception e) {

				}
			} else {
				Crouton.showText(FeedbackActivity.this,
						getString(R.string.feedback_failed), Style.INFO);
			}
		}
	}

}
