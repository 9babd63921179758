package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortaro.activities.FindActivity;
import com.tortaro.activities.MainActivity;
import com.tortaro.activities.SearchActivity;

import org.junit.Test;

/** J1 home screen, J2 church sync and geofences, J3 stopping the alerts. */
public class HomeTest extends AppTest {

	@Test
	public void homeShowsThePlaceAndOpensFindAndSearch() {
		MainActivity main = start(MainActivity.class);

		assertEquals("Your Present Location is :\n Kochi/Kerala/India",
				((TextView) main.findViewById(R.id.lblLocation)).getText().toString());
		assertEquals("Kochi", main.getSharedPreferences("TortaRo_Sharedpref", Context.MODE_PRIVATE)
				.getString("pcity", null));
		assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.anim_view)).getDrawable()).isRunning());
		assertTrue(((AnimationDrawable) ((ImageView) main.findViewById(R.id.anim_view1)).getDrawable()).isRunning());

		main.findViewById(R.id.mFind).performClick();
		assertEquals(FindActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.mSearch).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
