/*
 * Shows the about and help screen as header and description pairs per topic, and restyles every
 * text view to match the text size saved in preferences. The preference is read once in onCreate,
 * after the layout is inflated. It picks index 0, 1 or 2 of the styleheader and style arrays,
 * which are not declared here and come from the Utilities base class.
 */
package com.tortaro.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.tortaro.R;
import com.tortaro.utility.Utilities;

public class AboutActivity extends Utilities {
	String Fontsize;
	TextView about,about_desc,search,search_desc,gps,gps_desc,voice,voice_desc,
	share,share_desc,geo,geo_desc,privacy,privacy_desc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// This is read before any style is applied. It is compared below by exact, case-sensitive
		// equality, so it must be stored as "small", "medium" or "large".
		Fontsize = LoadPref("textsize");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// An empty title leaves only the home-as-up arrow and the background drawable on the bar.
		actionBar.setTitle("");
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bottom_bar));
		
		// The views can only be looked up after setContentView, because findViewById searches the
		// inflated layout.
		about = (TextView)findViewById(R.id.about);
		about_desc = (TextView)findViewById(R.id.about_desc);
		search = (TextView)findViewById(R.id.search);
		search_desc = (TextView)findViewById(R.id.search_desc);
		gps = (TextView)findViewById(R.id.gps);
		gps_desc = (TextView)findViewById(R.id.gps_desc);
		voice = (TextView)findViewById(R.id.voice);
		voice_desc = (TextView)findViewById(R.id.voice_desc);
		share = (TextView)findViewById(R.id.share);
		share_desc = (TextView)findViewById(R.id.share_desc);
		geo = (TextView)findViewById(R.id.geo);
		geo_desc = (TextView)findViewById(R.id.geo_desc);
		privacy = (TextView)findViewById(R.id.privacy);
		privacy_desc = (TextView)findViewById(R.id.privacy_desc);
		
		// Each branch gives headers styleheader[i] and descriptions style[i] with the same index
		// i: small is 0, medium is 1 and large is 2. Any other stored value matches no branch and
		// leaves the styles from the layout XML.
		if(Fontsize.equals("small")){
			about.setTextAppearance(getBaseContext(), styleheader[0]);
			about_desc.setTextAppearance(getBaseContext(), style[0]);
			search.setTextAppearance(getBaseContext(), styleheader[0]);
			search_desc.setTextAppearance(getBaseContext(), style[0]);
			gps.setTextAppearance(getBaseContext(), styleheader[0]);
			gps_desc.setTextAppearance(getBaseContext(), style[0]);
			voice.setTextAppearance(getBaseContext(), styleheader[0]);
			voice_desc.setTextAppearance(getBaseContext(), style[0]);
			share.setTextAppearance(getBaseContext(), styleheader[0]);
			share_desc.setTextAppearance(getBaseContext(), style[0]);
			geo.setTextAppearance(getBaseContext(), styleheader[0]);
			geo_desc.setTextAppearance(getBaseContext(), style[0]);
			privacy.setTextAppearance(getBaseContext(), styleheader[0]);
			privacy_desc.setTextAppearance(getBaseContext(), style[0]);
	
		}
		else if(Fontsize.equals("medium")){
			about.setTextAppearance(getBaseContext(), styleheader[1]);
			about_desc.setTextAppearance(getBaseContext(), style[1]);
			search.setTextAppearance(getBaseContext(), styleheader[1]);
			search_desc.setTextAppearance(getBaseContext(), style[1]);
			gps.setTextAppearance(getBaseContext(), styleheader[1]);
			gps_desc.setTextAppearance(getBaseContext(), style[1]);
			voice.setTextAppearance(getBaseContext(), styleheader[1]);
			voice_desc.setTextAppearance(getBaseContext(), style[1]);
			share.setTextAppearance(getBaseContext(), styleheader[1]);
			share_desc.setTextAppearance(getBaseContext(), style[1]);
			geo.setTextAppearance(getBaseContext(), styleheader[1]);
			geo_desc.setTextAppearance(getBaseContext(), style[1]);
			privacy.setTextAppearance(getBaseContext(), styleheader[1]);
			privacy_desc.setTextAppearance(getBaseContext(), style[1]);
						
		}
		
		else if(Fontsize.equals("large")){
			about.setTextAppearance(getBaseContext(), styleheader[2]);
			about_desc.setTextAppearance(getBaseContext(), style[2]);
			search.setTextAppearance(getBaseContext(), styleheader[2]);
			search_desc.setTextAppearance(getBaseContext(), style[2]);
			gps.setTextAppearance(getBaseContext(), styleheader[2]);
			gps_desc.setTextAppearance(getBaseContext(), style[2]);
			voice.setTextAppearance(getBaseContext(), styleheader[2]);
			voice_desc.setTextAppearance(getBaseContext(), style[2]);
			share.setTextAppearance(getBaseContext(), styleheader[2]);
			share_desc.setTextAppearance(getBaseContext(), style[2]);
			geo.setTextAppearance(getBaseContext(), styleheader[2]);
			geo_desc.setTextAppearance(getBaseContext(), style[2]);
			privacy.setTextAppearance(getBaseContext(), styleheader[2]);
			privacy_desc.setTextAppearance(getBaseContext(), style[2]);
						
		}
		
		
	}
}
