package com.tortaro.library;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the body of a GET request; the callers parse it as JSON.
 */
public class JSONParser {

	/** The body, or "" when the server can't be reached or answers with an error. */
	public String getJSONFromUrl(String url, Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			return read(connection.getInputStream());
		} catch (Exception e) {
			Log.e("JSONParser", "GET " + url + " failed: " + e);
			return "";
		}
	}

	static String read(InputStream in) throws java.io.IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder body = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			body.append(line).append('\n');
		}
		reader.close();
		return body.toString();
	}
}
