/*
 * Checks the find and search screens against ChurchServer: paging the nearby list by pull to
 * refresh, the empty state when the server is down, the share, contact and map buttons on a row,
 * text search, and speech input. rows reaches the activity's own adapter under the list's header
 * wrapper. pull fires the refresh listener by reflection and checks the rows before and after the
 * background fetch.
 */
package com.tortaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortaro.activities.ContactActivity;
import com.tortaro.activities.FeedbackActivity;
import com.tortaro.activities.FindActivity;
import com.tortaro.activities.SearchActivity;

import churchserver.ChurchServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 find nearby churches, J5 row actions, J6 search. */
public class FindSearchTest extends AppTest {

	static ListAdapter rows(PullToRefreshListView list) {
		// The ListView wraps the activity's adapter in a HeaderViewListAdapter, so counts taken
		// through getWrappedAdapter leave out header and footer views.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The user pulls the list from its end; the next page is fetched, the shown rows stay until it is in. */
	void pull(PullToRefreshListView list) throws Exception {
		// The listener is private in PullToRefreshBase, so reading it this way depends on that
		// field name.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		int shown = rows(list).getCount();
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
		// runAll finishes the fetch without idling the main looper, so the update it posts back
		// hasn't run yet and the count must be unchanged.
		background.runAll();
		assertEquals(shown, rows(list).getCount());
		settle();
	}

	/**
	 * Every button checked, on the search screen too, opens FeedbackActivity titled with
	 * find_title.
	 */
	void assertOpensFeedback(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Intent feedback = nextStarted();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(screen.getString(R.string.find_title), feedback.getStringExtra("title"));
	}

	@Test
	public void findListsTheChurchesWithin10KmPageByPage() throws Exception {
		FindActivity find = start(FindActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) find.findViewById(R.id.mList);
		assertEquals(10, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("Holy Family Church", ((TextView) first.findViewById(R.id.lblChruchName)).getText().toString());

		// the second page holds two churches within 10 km and four farther away
		pull(list);
		// 10 + 2 = 12, so the four farther churches are not shown.
		assertEquals(12, rows(list).getCount());

		assertOpensFeedback(find, R.id.mFindchruch);
	}

	@Test
	public void findSaysNoDataFoundWhenTheServerIsDown() throws Exception {
		// Stopping makes every request fail; finally restarts it because startServer runs only
		// once for the class and later tests need it.
		ChurchServer.stop();
		try {
			FindActivity find = start(FindActivity.class);
			assertEquals("No data found", ((TextView) find.findViewById(R.id.lblRes)).getText().toString());
			assertEquals(View.GONE, find.findViewById(R.id.mList).getVisibility());
		} finally {
			ChurchServer.start();
		}
	}

	@Test
	public void rowsShareContactAndOpenTheMap() {
		FindActivity find = start(FindActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) find.findViewById(R.id.mList);
		SearchActivity search = start(SearchActivity.class);
		PullToRefreshListView searchList = (PullToRefreshListView) search.findViewById(R.id.mList);

		// The same share and contact checks run on the first row of each list, which is Holy
		// Family Church in both.
		for (View row : Arrays.asList(rows(list).getView(0, null, list), rows(searchList).getView(0, null, searchList))) {
			row.findViewById(R.id.lblShare).performClick();
			// Share starts a chooser, which carries the send intent in EXTRA_INTENT.
			Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, shared.getAction());
			// The text begins with the name, then one or two spaces and the address, so splitting
			// there isolates the name.
			assertEquals("Holy Family Church", shared.getStringExtra(Intent.EXTRA_TEXT).split("  ?2 Park")[0]);

			row.findViewById(R.id.lblChruchContact).performClick();
			Intent contact = nextStarted();
			assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
			assertEquals("2 Park Avenue", contact.getStringExtra("address"));
			assertEquals("holyfamily@example.org", contact.getStringExtra("email"));
			// Latitude reaches the contact screen as text with six decimals.
			assertEquals("9.940000", contact.getStringExtra("lat"));
		}

		// without Google Maps: the find list's dialog, the search list's toast
		rows(list).getView(0, null, list).findViewById(R.id.lblChruchMap).performClick();
		assertEquals("Goolge Map Required!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		rows(searchList).getView(0, null, searchList).findViewById(R.id.lblChruchMap).performClick();
		assertEquals("Kindly install the Google Map in your device", ShadowToast.getTextOfLatestToast());
		// Neither of the two map paths without Google Maps starts an activity.
		assertNull(nextStarted());

		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// Once the maps package is installed, the find row's map button launches the route instead
		// of the dialog.
		shadowOf(app.getPackageManager()).installPackage(maps);
		rows(list).getView(0, null, list).findViewById(R.id.lblChruchMap).performClick();
		Intent route = nextStarted();
		assertEquals("com.google.android.apps.maps", route.getPackage());
		// saddr is the device fix from AppTest, daddr the church's six-decimal coordinates.
		assertEquals("http://maps.google.com/maps?saddr=9.9312,76.2673&daddr=9.940000,76.270000",
				route.getDataString());
	}

	@Test
	public void searchListsNearestThenMatchesOrNoData() throws Exception {
		SearchActivity search = start(SearchActivity.class);
		PullToRefreshListView nearest = (PullToRefreshListView) search.findViewById(R.id.mList);
		assertEquals(10, rows(nearest).getCount());
		pull(nearest);
		// Unlike find, search's nearest list keeps all six churches of the second page: 10 + 6 =
		// 16.
		assertEquals(16, rows(nearest).getCount());

		TextView field = (TextView) search.findViewById(R.id.txtSearch);
		field.setText("mary's");
		search.findViewById(R.id.mBtnSearch).performClick();
		settle();
		ListView results = (ListView) search.findViewById(R.id.mListitem);
		// A search swaps the pull-to-refresh list for the plain result list mListitem; "mary's"
		// matches two churches.
		assertEquals(View.GONE, search.findViewById(R.id.pulllist).getVisibility());
		assertEquals(2, results.getAdapter().getCount());

		field.setText("no such church");
		search.findViewById(R.id.mBtnSearch).performClick();
		settle();
		// No match hides the result list and shows the same "No data found" as find.
		assertEquals(View.GONE, results.getVisibility());
		assertEquals("No data found", ((TextView) search.findViewById(R.id.lblRes)).getText().toString());

		assertOpensFeedback(search, R.id.mSearch);
		assertOpensFeedback(search, R.id.mSearchchruch);
	}

	@Test
	public void speakingFillsTheSearchFieldOrToastsWithoutRecognizer() {
		SearchActivity search = start(SearchActivity.class);
		search.findViewById(R.id.btnSpeak).performClick();
		Intent listen = nextStarted();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("holy family", "holy farmly")));
		// receiveResult feeds onActivityResult; only the first recognised phrase goes into the
		// field.
		shadowOf(search).receiveResult(listen, Activity.RESULT_OK, heard);
		assertEquals("holy family", ((TextView) search.findViewById(R.id.txtSearch)).getText().toString());

		// With checks on, starting an activity that nothing resolves throws
		// ActivityNotFoundException, which the speak button turns into the toast.
		shadowOf(app).checkActivities(true);
		search.findViewById(R.id.btnSpeak).performClick();
		assertEquals("Ops! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
	}
}
