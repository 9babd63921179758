/*
 * Binds a list of string maps, one per church, to rows of a list view, filling the name, city,
 * state, country and address labels plus a fixed underlined map link. The constructor stores the
 * list and a font-size key and creates a GPSTracker, calling showSettingsAlert when no location is
 * available. getView builds each row and applies one of three text appearance sets chosen by the
 * font-size key. It also wires three click handlers: share the row as plain text, open
 * ContactActivity with the row's fields as extras, or open Google Maps directions from the device
 * position to the row's lat/lon. The maps handler calls isGoogleMapsInstalled first and shows an
 * alert dialog when it returns false.
 */
package com.tortaro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortaro.R;
import com.tortaro.activities.ContactActivity;
import com.tortaro.library.GPSTracker;
import com.tortaro.utility.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class FindChruchAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater = null;

	/**
	 * Row source, where each map is read by the keys church, city, state, country, address, lat,
	 * lon and email. The constructor replaces this empty list with the caller's list reference, so
	 * getCount and every row read the caller's list.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> rowItems;
	Utilities util;

	GPSTracker gps;

	/**
	 * Body text appearances indexed 0 small, 1 medium and 2 large; styleheader uses the same
	 * indexes for the name label.
	 */
	int[] style = { R.style.FontStyle_Small, R.style.FontStyle_Medium,
			R.style.FontStyle_Large };
	int[] styleheader = { R.style.FontStyle_title_small,
			R.style.FontStyle_title_medium, R.style.FontStyle_title_large };

	/**
	 * Font-size key: "small", "medium" or "large" select a style index, while empty or any other
	 * value leaves the layout's appearance unchanged. It must be non-null, because getView calls
	 * equals on it.
	 */
	String fontsize = "";
		public FindChruchAdapter(Context context, ArrayList<HashMap<String, String>> data,
			String fontsize) {
		
		this.context = context;
		this.data = data;
		this.fontsize = fontsize;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The coordinates read here are not kept. The map click handler asks gps again, so the
		// start point is the position at click time.
		gps = new GPSTracker(this.context);
		if (gps.canGetLocation()) {
			gps.getLatitude();
			gps.getLongitude();
		} else {
			// call settings alert to open gps seting
			gps.showSettingsAlert();
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the row's map, so callers needing the data must
		// index the list themselves.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call with no parent, and the holder is attached as the
		// row's tag only at the end.
		View row = inflater.inflate(R.layout.activity_find_list, null);
		ViewHolder holder = new ViewHolder();

		holder.mChruchName = (TextView) row.findViewById(R.id.lblChruchName);
		holder.mChruchContact = (ImageView) row
				.findViewById(R.id.lblChruchContact);
		holder.mChruchStreet = (TextView) row.findViewById(R.id.lblChruchStreet);
		holder.mChruchphone = (TextView) row.findViewById(R.id.lblChruchphone);
		holder.mChruchCountry = (TextView) row.findViewById(R.id.lblChruchcountry);
		holder.mChruchMap = (TextView) row.findViewById(R.id.lblChruchMap);
		holder.mChruchAddress = (TextView) row.findViewById(R.id.lblChruchAddress);
		holder.mChruchContact = (ImageView) row
				.findViewById(R.id.lblChruchContact);
		holder.lblShare = (ImageView) row.findViewById(R.id.lblShare);

		// The map label always shows this fixed text, underlined over its full length (0 to 11),
		// rather than the row's coordinates.
		SpannableString content = new SpannableString("View on Map");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		holder.mChruchContact
				.setBackgroundResource(R.drawable.btn_contact_church);

		// A missing key gives null from HashMap.get, which setText shows as empty text.
		holder.mChruchName.setText(data.get(position).get("church"));
		holder.mChruchStreet.setText(data.get(position).get("city"));
		holder.mChruchphone.setText(data.get(position).get("state"));
		holder.mChruchCountry.setText(data.get(position).get("country"));
		holder.mChruchAddress.setText(data.get(position).get("address"));
		holder.mChruchMap.setText(content);

		// Example: fontsize "medium" gives index 1, so the name label gets FontStyle_title_medium
		// and the other five labels get FontStyle_Medium.
		if (!fontsize.equals("")) {
			if (fontsize.equals("small")) {
				holder.mChruchName.setTextAppearance(context, styleheader[0]);

				holder.mChruchStreet.setTextAppearance(context, style[0]);
				holder.mChruchphone.setTextAppearance(context, style[0]);
				holder.mChruchCountry.setTextAppearance(context, style[0]);
				holder.mChruchMap.setTextAppearance(context, style[0]);
				holder.mChruchAddress.setTextAppearance(context, style[0]);
			} else if (fontsize.equals("medium")) {
				holder.mChruchName.setTextAppearance(context, styleheader[1]);
				holder.mChruchStreet.setTextAppearance(context, style[1]);
				holder.mChruchphone.setTextAppearance(context, style[1]);
				holder.mChruchMap.setTextAppearance(context, style[1]);
				holder.mChruchCountry.setTextAppearance(context, style[1]);
				holder.mChruchAddress.setTextAppearance(context, style[1]);

			} else if (fontsize.equals("large")) {
				holder.mChruchName.setTextAppearance(context, styleheader[2]);
				holder.mChruchStreet.setTextAppearance(context, style[2]);
				holder.mChruchphone.setTextAppearance(context, style[2]);
				holder.mChruchMap.setTextAppearance(context, style[2]);
				holder.mChruchCountry.setTextAppearance(context, style[2]);
				holder.mChruchAddress.setTextAppearance(context, style[2]);

			}
		}

		// Listeners capture position and read data when clicked, so they use whichever entry holds
		// that index at click time.
		holder.lblShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "360lace");
				// The text is the church, two spaces, the address, two spaces, then city, state
				// and country joined by commas. For example, church A, address B, city C, state D
				// and country E give "A  B  C,D,E". A missing key appears as "null".
				sendIntent.putExtra(Intent.EXTRA_TEXT, data.get(position).get(
						"church")
						+ "  "
						+ data.get(position).get("address")
						+ "  "
						+ data.get(position).get("city")
						+ ","
						+ data.get(position).get("state")
						+ ","
						+ data.get(position).get("country"));
				context.startActivity(Intent.createChooser(sendIntent,
						"share_via"));
			}
		});

		holder.mChruchContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactActivity.class);
				// NEW_TASK lets the activity start when context is not an Activity, such as an
				// application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("address",
						data.get(position).get("address"));
				intent.putExtra("city", data.get(position).get("city"));
				intent.putExtra("church",
						data.get(position).get("church"));
				intent.putExtra("state", data.get(position).get("state"));
				intent.putExtra("lat", data.get(position).get("lat"));
				intent.putExtra("lon", data.get(position).get("lon"));
				intent.putExtra("country", data.get(position).get("country"));
				intent.putExtra("email", data.get(position).get("email"));
				context.startActivity(intent);
			}
		});

		holder.mChruchMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if (isGoogleMapsInstalled()) {
						// Builds a directions URI with saddr set to the device latitude,longitude
						// and daddr set to the row's lat,lon strings. For example, a device at
						// 10.5,20.25 and a row at 11,21 give saddr=10.5,20.25&daddr=11,21.
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse("http://maps.google.com/maps?saddr="
												+ gps.getLatitude()
												+ ","
												+ gps.getLongitude()
												+ "&daddr="
												+ data.get(position).get("lat")
												+ ","
												+ data.get(position).get("lon")));
						// Setting the package limits the intent to the Google Maps app, which is
						// why its installation is checked first.
						intent.setPackage("com.google.android.apps.maps");
						context.startActivity(intent);
					} else {
						new AlertDialog.Builder(context)
								.setTitle("Goolge Map Required!")
								.setMessage(
										"Google map was not found in your device, Kindly install Google map in your device to use this feature.")
								.setPositiveButton(android.R.string.ok, null)
								.show();
					}
				} catch (Exception e) {
					// Any failure while building or starting the intent is only printed, and the
					// click then has no visible effect.
					e.printStackTrace();
				}
			}
		});

		row.setTag(holder);
		return row;
	}

	public boolean isGoogleMapsInstalled() {
		try {
			// getApplicationInfo throws NameNotFoundException when the package is not installed,
			// so reaching the next line means it is present. Flags 0 request no extra data.
			context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		} 
	}


	/**
	 * Holds one row's looked-up views and is attached to the row as its tag.
	 */
	private class ViewHolder {
		TextView mChruchName;
		TextView mChruchStreet;
		TextView mChruchphone;
		TextView mChruchMap;
		ImageView mChruchContact;
		TextView mChruchCountry;
		TextView mChruchAddress;
		ImageView lblShare;
	}

}
