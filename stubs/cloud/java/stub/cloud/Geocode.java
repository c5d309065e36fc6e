// Part of the cloud storage replacements (stub.cloud.CloudServer): Google's reverse geocoding (maps.googleapis.com/maps/api/geocode/json?latlng=…), the call of service/address/google_maps_geocoder/GoogleMapsGeocoder.
package stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * GET /maps/api/geocode/json?latlng=LAT,LNG answers, as Google does, {"results": [...], "status"}
 * with the place of stubs/cloud/places.csv nearest to the point (great-circle distance): its
 * address_components (long_name, short_name, types) and formatted_address. ZERO_RESULTS when the
 * table is empty, INVALID_REQUEST without a readable latlng.
 */
final class Geocode implements CloudServer.Api {

	private final String[] types;
	private final List<String[]> places = new ArrayList<>();

	Geocode(Path table) throws IOException {
		String[] header = null;
		for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			if (header == null) header = line.split(",");
			else places.add(line.split(",", -1));
		}
		types = header;
	}

	@Override
	public void handle(CloudServer.Call call) throws IOException {
		if (!call.path.equals("/maps/api/geocode/json")) {
			call.json(404, "{\"status\":\"NOT_FOUND\"}");
			return;
		}
		double lat;
		double lng;
		try {
			// No API key is read; Google answers REQUEST_DENIED to a call without a valid key.
			String[] latlng = call.query.get("latlng").split(",");
			lat = Double.parseDouble(latlng[0]);
			lng = Double.parseDouble(latlng[1]);
		} catch (RuntimeException e) {
			answer(call, new JsonArray(), "INVALID_REQUEST");
			return;
		}
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		// The nearest row wins however far away it is, so at most one result comes back, where
		// Google may give several for one point.
		for (String[] place : places) {
			double d = distance(lat, lng, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		JsonArray results = new JsonArray();
		if (nearest != null) results.add(result(nearest));
		answer(call, results, results.size() == 0 ? "ZERO_RESULTS" : "OK");
	}

	private JsonObject result(String[] place) {
		JsonArray components = new JsonArray();
		for (int i = 2; i < types.length; i++) {
			if (place[i].isEmpty()) continue;
			JsonObject c = new JsonObject();
			c.addProperty("long_name", place[i]);
			// Same as long_name, and below there is one type per component, where Google often
			// abbreviates short_name and lists more types.
			c.addProperty("short_name", place[i]);
			JsonArray t = new JsonArray();
			t.add(types[i]);
			c.add("types", t);
			components.add(c);
		}
		JsonObject location = new JsonObject();
		location.addProperty("lat", Double.parseDouble(place[0]));
		location.addProperty("lng", Double.parseDouble(place[1]));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		JsonObject result = new JsonObject();
		result.add("address_components", components);
		result.addProperty("formatted_address", part(place, "route") + " " + part(place, "street_number") + ", "
				+ part(place, "postal_code") + " " + part(place, "locality") + ", " + part(place, "country"));
		result.add("geometry", geometry);
		return result;
	}

	private String part(String[] place, String type) {
		for (int i = 2; i < types.length; i++) {
			if (types[i].equals(type)) return place[i];
		}
		return "";
	}

	private static void answer(CloudServer.Call call, JsonArray results, String status) throws IOException {
		JsonObject body = new JsonObject();
		body.add("results", results);
		body.addProperty("status", status);
		call.send(200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
