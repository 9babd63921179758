/*
 * Checks the push alert, the About screen and the options menu with its text size setting. Text
 * sizes come from getTextSize in pixels, so the tests assert only that sizes are equal or that one
 * is larger.
 */
package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tortaro.activities.AboutActivity;
import com.tortaro.activities.AlertActivity;
import com.tortaro.activities.AroundYouActivity;
import com.tortaro.activities.FeedbackActivity;
import com.tortaro.activities.PlacesMapActivity;
import com.tortaro.notification.MyBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J11 push alert, J13 About, J14 the options menu and the text size. */
public class ScreensTest extends AppTest {

	static float size(android.app.Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getTextSize();
	}

	@Test
	public void pushMessageShowsInAnAlert() {
		// A broadcast with the C2DM receive action and the app's category leaves its text in the
		// static MyBroadcastReceiver.message and starts AlertActivity.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.tortaro").putExtra("message", "Midnight Mass at St. Mary's"));
		settle();

		Intent alert = nextStarted();
		assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("Midnight Mass at St. Mary's", MyBroadcastReceiver.message);
		AlertActivity shown = start(AlertActivity.class, alert);
		assertEquals("Midnight Mass at St. Mary's",
				((TextView) shown.findViewById(R.id.lblMessage)).getText().toString());
		// The OK button closes the alert.
		shown.findViewById(R.id.btn_ok).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void aboutShowsSevenPairsInTheLargeSize() {
		app.getSharedPreferences("TortaRo_Sharedpref", Context.MODE_PRIVATE).edit()
				.putString("textsize", "large").commit();
		AboutActivity about = start(AboutActivity.class);

		// The ids alternate title and description, so pairs[i % 2] is about for even i and
		// about_desc for odd i; for i = 5, gps_desc is compared with about_desc.
		int[] pairs = { R.id.about, R.id.about_desc, R.id.search, R.id.search_desc, R.id.gps,
				R.id.gps_desc, R.id.voice, R.id.voice_desc, R.id.share, R.id.share_desc, R.id.geo,
				R.id.geo_desc, R.id.privacy, R.id.privacy_desc };
		for (int i = 0; i < pairs.length; i++) {
			assertTrue(((TextView) about.findViewById(pairs[i])).getText().length() > 0);
			assertEquals(size(about, pairs[i % 2]), size(about, pairs[i]), 0);
		}
		// Titles and descriptions must still differ, so the loop cannot pass merely because every
		// text has one size.
		assertNotEquals(size(about, R.id.about), size(about, R.id.about_desc), 0);
	}

	@Test
	public void menuOpensTheScreensAndSetsTheTextSize() {
		ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
		FeedbackActivity feedback = controller.get();
		float medium = size(feedback, R.id.lblTitle);

		int[] items = { R.id.menu_aroundyou, R.id.menu_map, R.id.menu_feedback, R.id.menu_about };
		Class<?>[] screens = { AroundYouActivity.class, PlacesMapActivity.class,
				FeedbackActivity.class, AboutActivity.class };
		// Menu items and the screens they open are paired by index.
		for (int i = 0; i < items.length; i++) {
			shadowOf(feedback).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		// Choosing large stores textsize as large, and the title grows beyond the medium size read
		// at the start.
		shadowOf(feedback).clickMenuItem(R.id.menu_large);
		settle();
		assertEquals("large", feedback.LoadPref("textsize"));
		assertTrue(size(controller.get(), R.id.lblTitle) > medium);

		// The home button finishes the screen.
		shadowOf(controller.get()).clickMenuItem(android.R.id.home);
		assertTrue(controller.get().isFinishing());
	}
}
