/*
 * Shows a small screen with the text last stored in MyBroadcastReceiver's static message field and
 * closes when OK is pressed. The message is read only once, in onCreate, so a later broadcast does
 * not change an alert that is already showing.
 */
package com.tortaro.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortaro.R;
import com.tortaro.notification.MyBroadcastReceiver;

public class AlertActivity extends Activity{
	TextView lblMessage;
	Button btn_ok;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_alert);
		lblMessage = (TextView)findViewById(R.id.lblMessage);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		lblMessage.setText(MyBroadcastReceiver.message);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
	}
}
