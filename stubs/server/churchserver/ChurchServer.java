/*
 * Stand-in for the church directory server and the Directions web service that the app calls
 * (neither can be had here). It serves the churches of stubs/server/churches.tsv on 127.0.0.1:8089:
 *   GET  /all                                     every church
 *   GET  /nearest?latitude=&longitude=&startindex= 10 churches from startindex, nearest first, with
 *                                                 "distance" in whole km from the given point
 *   GET  /search?search=text                      churches whose name, address, city, state or
 *                                                 country contains the text
 *   POST /feedback, /contact                      stores the form; {"Respond":"successful"}, or
 *                                                 "failed" when a required field is empty
 *   GET  /maps/api/directions/json?origin=lat,lon&destination=lat,lon
 *                                                 one route from origin to destination as an
 *                                                 encoded polyline; no route for an unusable point
 * Start it with: java stubs/server/churchserver/ChurchServer.java
 */
package churchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChurchServer {

	public static final int PORT = 8089;
	static final String[] FIELDS = { "id", "church", "address", "city", "state", "country", "lat",
			"lon", "email" };
	static final String[] FEEDBACK_REQUIRED = { "name", "feedback" };
	static final String[] CONTACT_REQUIRED = { "name", "phone", "email", "message" };

	/** The posted forms, each with its path under "form". */
	public static final List<Map<String, String>> messages = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<String[]> churches = new ArrayList<String[]>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Church server on http://127.0.0.1:" + PORT);
	}

	/** Starts the server once; the data is read from the working directory (the project's). */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		churches.clear();
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/churches.tsv"),
				StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			churches.add(line.split("\t", -1));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String body;
				try {
					body = answer(exchange);
				} catch (RuntimeException e) {
					body = "{\"error\":" + quote(String.valueOf(e)) + "}";
				}
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	static String answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		if (path.equals("/all")) {
			return list(churches, null);
		}
		if (path.equals("/nearest")) {
			final double lat = Double.parseDouble(query.get("latitude"));
			final double lon = Double.parseDouble(query.get("longitude"));
			List<String[]> sorted = new ArrayList<String[]>(churches);
			final Map<String[], Long> distance = new HashMap<String[], Long>();
			for (String[] church : sorted) {
				distance.put(church, Math.round(km(lat, lon, Double.parseDouble(church[6]),
						Double.parseDouble(church[7]))));
			}
			Collections.sort(sorted, (a, b) -> Long.compare(distance.get(a), distance.get(b)));
			int start = Math.min(Integer.parseInt(query.get("startindex")), sorted.size());
			return list(sorted.subList(start, Math.min(start + 10, sorted.size())), distance);
		}
		if (path.equals("/search")) {
			String text = query.get("search").trim().toLowerCase();
			List<String[]> found = new ArrayList<String[]>();
			for (String[] church : churches) {
				for (int i = 1; i <= 5; i++) {
					if (!text.isEmpty() && church[i].toLowerCase().contains(text)) {
						found.add(church);
						break;
					}
				}
			}
			return list(found, null);
		}
		if (path.equals("/feedback") || path.equals("/contact")) {
			Map<String, String> posted = form(new String(readAll(exchange.getRequestBody()),
					StandardCharsets.UTF_8));
			for (String field : path.equals("/feedback") ? FEEDBACK_REQUIRED : CONTACT_REQUIRED) {
				if (posted.getOrDefault(field, "").trim().isEmpty()) {
					return "{\"Respond\":\"failed\"}";
				}
			}
			posted.put("form", path);
			messages.add(posted);
			return "{\"Respond\":\"successful\"}";
		}
		// The request's key parameter and any travel mode or other options are never read here,
		// unlike the Directions service, which requires an API key and honours those options.
		if (path.equals("/maps/api/directions/json")) {
			double[] from = point(query.get("origin"));
			double[] to = point(query.get("destination"));
			// An out-of-range or unparsable point gives only an empty routes array in this stub,
			// whereas the Directions service also returns a "status" field such as "NOT_FOUND" or
			// "INVALID_REQUEST".
			if (from == null || to == null) {
				return "{\"routes\":[]}";
			}
			// The single route is just two encoded points, a straight line from origin to
			// destination with no "status", legs, bounds or steps, unlike the Directions service,
			// whose overview polyline follows the roads.
			return "{\"routes\":[{\"overview_polyline\":{\"points\":"
					+ quote(encode(from[0], from[1], 0, 0) + encode(to[0], to[1], from[0], from[1]))
					+ "}}]}";
		}
		return "{\"error\":\"unknown path " + path + "\"}";
	}

	static String list(List<String[]> rows, Map<String[], Long> distance) {
		StringBuilder json = new StringBuilder("{\"query\":[");
		for (String[] row : rows) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			for (int i = 0; i < FIELDS.length; i++) {
				json.append(i == 0 ? "" : ",").append(quote(FIELDS[i])).append(':').append(quote(row[i]));
			}
			if (distance != null) {
				json.append(",\"distance\":").append(distance.get(row));
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				values.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		return values;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** "lat,lon" in range, else null. */
	static double[] point(String text) {
		try {
			String[] parts = text.split(",");
			double lat = Double.parseDouble(parts[0]);
			double lon = Double.parseDouble(parts[1]);
			return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 ? new double[] { lat, lon } : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** One point of an encoded polyline, as the change from the previous point. */
	static String encode(double lat, double lon, double previousLat, double previousLon) {
		return encode(Math.round(lat * 1e5) - Math.round(previousLat * 1e5))
				+ encode(Math.round(lon * 1e5) - Math.round(previousLon * 1e5));
	}

	static String encode(long delta) {
		long value = delta < 0 ? ~(delta << 1) : delta << 1;
		StringBuilder chunks = new StringBuilder();
		while (value >= 0x20) {
			chunks.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		return chunks.append((char) (value + 63)).toString();
	}
}
