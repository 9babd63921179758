/*
 * Exercises the contact and feedback forms under Robolectric: each test starts a form, fills
 * fields and presses submit again and again, checking after each press which hint or toast appears
 * and whether anything reached ChurchServer.messages. The forms check their fields one by one, so
 * a press stops at the first field still empty. When no place is saved yet, the press that passes
 * the name looks the place up and saves it instead of sending. A posted form appears in
 * ChurchServer.messages as a map of field names to values.
 */
package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tortaro.activities.ContactActivity;
import com.tortaro.activities.FeedbackActivity;

import churchserver.ChurchServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J7 contact a church, J8 send feedback. */
public class FormsTest extends AppTest {

	/**
	 * Opens the contact form with the church's name, address, place and email as extras; the email
	 * is a parameter because a blank one is what makes the send fail in the second test.
	 */
	ContactActivity contact(String email) {
		return start(ContactActivity.class, new Intent(app, ContactActivity.class)
				.putExtra("church", "Holy Family Church").putExtra("address", "2 Park Avenue")
				.putExtra("city", "Kochi").putExtra("state", "Kerala").putExtra("country", "India")
				.putExtra("email", email));
	}

	@Test
	public void contactChecksInOrderThenPosts() {
		ContactActivity contact = contact("holyfamily@example.org");
		assertEquals("Holy Family Church",
				((TextView) contact.findViewById(R.id.lblChruchName)).getText().toString());

		// With every field empty the first press stops at the name, shown as a toast, and nothing
		// is sent.
		submit(contact);
		assertEquals(contact.getString(R.string.hint_name), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("Message sent"));

		// no saved place yet: this press looks it up and saves it; what was typed stays
		fill(contact, R.id.txtName, "Anna");
		submit(contact);
		assertEquals("Kochi", contact.LoadPref("pcity"));
		assertTrue(ChurchServer.messages.isEmpty());

		// The same press now passes the name and the saved place and stops at the phone.
		submit(contact);
		assertEquals(contact.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());

		fill(contact, R.id.txtPhone, "555 0100");
		submit(contact);
		assertEquals(contact.getString(R.string.hint_message), ShadowToast.getTextOfLatestToast());

		fill(contact, R.id.txtMessage, "When is Mass on Sunday?");
		// Only with name, phone and message filled does a press send, showing the success hint and
		// a Message sent toast.
		submit(contact);
		assertTrue(shows(contact, contact.getString(R.string.hint_success)));
		assertTrue(ShadowToast.showedToast("Message sent"));
		// The posted map carries the form's path, the typed message, the email extra and the
		// place, with the latitude as a string.
		Map<String, String> sent = ChurchServer.messages.get(0);
		assertEquals("/contact", sent.get("form"));
		assertEquals("When is Mass on Sunday?", sent.get("message"));
		assertEquals("holyfamily@example.org", sent.get("email"));
		assertEquals("Kerala", sent.get("state"));
		assertEquals("9.9312", sent.get("latitude"));
	}

	@Test
	public void contactShowsFailureWhenTheServerRefuses() {
		// Saving pcity first lets a single press go past the place lookup that the first test
		// shows.
		app.getSharedPreferences("TortaRo_Sharedpref", Context.MODE_PRIVATE).edit()
				.putString("pcity", "Kochi").commit();
		// A blank email makes the send fail: the failure hint shows and no message is recorded.
		ContactActivity contact = contact(" ");
		fill(contact, R.id.txtName, "Anna");
		fill(contact, R.id.txtPhone, "555 0100");
		fill(contact, R.id.txtMessage, "Hello");
		submit(contact);
		assertTrue(shows(contact, contact.getString(R.string.hint_failed)));
		assertTrue(ChurchServer.messages.isEmpty());
	}

	@Test
	public void feedbackTitleChecksAndPosts() {
		// Without a title extra the screen falls back to Feedback; with one, lblTitle shows the
		// extra.
		FeedbackActivity plain = start(FeedbackActivity.class);
		assertEquals("Feedback", ((TextView) plain.findViewById(R.id.lblTitle)).getText().toString());

		FeedbackActivity feedback = start(FeedbackActivity.class,
				new Intent(app, FeedbackActivity.class).putExtra("title", "Can't find your church?"));
		assertEquals("Can't find your church?",
				((TextView) feedback.findViewById(R.id.lblTitle)).getText().toString());

		submit(feedback);
		assertTrue(shows(feedback, feedback.getString(R.string.hint_name)));
		assertFalse(ShadowToast.showedToast("Feedback sent"));

		fill(feedback, R.id.txtName, "Anna");
		submit(feedback);
		assertEquals("India", feedback.LoadPref("pcountry"));

		submit(feedback);
		assertTrue(shows(feedback, feedback.getString(R.string.hint_feedback)));

		// A name of one space gets past the name check, but the send fails with feedback_failed
		// and nothing is recorded.
		fill(feedback, R.id.txtName, " ");
		fill(feedback, R.id.txtFeedback, "Please add St. Rita's");
		submit(feedback);
		assertTrue(shows(feedback, feedback.getString(R.string.feedback_failed)));
		assertTrue(ChurchServer.messages.isEmpty());

		// With both filled the post succeeds, and the recorded map holds the feedback text and the
		// saved city.
		fill(feedback, R.id.txtName, "Anna");
		fill(feedback, R.id.txtFeedback, "Please add St. Rita's");
		submit(feedback);
		assertTrue(shows(feedback, feedback.getString(R.string.feedback_success)));
		assertTrue(ShadowToast.showedToast("Feedback sent"));
		assertEquals("Please add St. Rita's", ChurchServer.messages.get(0).get("feedback"));
		assertEquals("Kochi", ChurchServer.messages.get(0).get("city"));
	}
}
