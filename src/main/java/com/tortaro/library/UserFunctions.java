package com.tortaro.library;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the feedback and contact forms to the church server and returns its JSON reply.
 */
public class UserFunctions {

	/** The church server: the stand-in in stubs/server on this machine, as R.string.main_url. */
	private static final String SERVER_URL = "http://127.0.0.1:8089";

	public String Feedback(String name, String city, String state, String country,
			String feedback) {
		return post("/feedback", "name", name, "city", city, "state", state, "country", country,
				"feedback", feedback);
	}

	public String Contactchurch(String name, String latitude, String longitude, String city,
			String state, String country, String message, String phone, String email) {
		return post("/contact", "name", name, "latitude", latitude, "longitude", longitude,
				"city", city, "state", state, "country", country, "message", message,
				"phone", phone, "email", email);
	}

	/** Sends the name and value pairs as a form; "" when the server can't be reached. */
	private String post(String path, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + path)
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return JSONParser.read(connection.getInputStream());
		} catch (Exception e) {
			Log.e("UserFunctions", "POST " + path + " failed: " + e);
			return "";
		}
	}
}
