// Part of the replacement backend (stubs/): the home tab and the stores.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HomeApi {
	private final BackendServer server;

	HomeApi(final BackendServer server) {
		this.server = server;
		server.route("api/Common/GetShufflingFigure", r -> BackendServer.map("list", server.seed.get("banners")));
		server.route("api/Address/GetAreaAndStoreTotal", r -> {
			// the area tree with each county's number of stores
			JsonElement states = server.seed.get("areas").deepCopy();
			for (JsonElement state : states.getAsJsonArray()) {
				for (JsonElement city : state.getAsJsonObject().getAsJsonArray("cities")) {
					for (JsonElement county : city.getAsJsonObject().getAsJsonArray("counties")) {
						int total = 0;
						for (JsonElement store : server.seed.getAsJsonArray("stores")) {
							if (store.getAsJsonObject().get("countyId").equals(county.getAsJsonObject().get("countyId"))) {
								total++;
							}
						}
						county.getAsJsonObject().addProperty("storeTotal", total);
					}
				}
			}
			return BackendServer.map("state", states);
		});
		server.route("api/HelpInfo/GetAndroidLatestVersion", r -> server.seed.get("version"));
		server.route("api/DoorInfo/GetStores", r -> {
			// the stores of a county (0 = all) with their distance in km, nearest or best rated first
			double lat = Double.parseDouble(r.param("latitude"));
			double lng = Double.parseDouble(r.param("longitude"));
			int countyId = r.intParam("countyId");
			List<JsonObject> doors = new ArrayList<JsonObject>();
			for (JsonElement e : server.seed.getAsJsonArray("stores")) {
				if (countyId != 0 && e.getAsJsonObject().get("countyId").getAsInt() != countyId) {
					continue;
				}
				JsonObject door = e.getAsJsonObject().deepCopy();
				door.remove("countyId");
				door.remove("staff");
				door.remove("pictures");
				door.remove("campaigns");
				door.addProperty("Result", String.format(Locale.US, "%.2f",
						distance(lat, lng, door.get("Latitude").getAsDouble(), door.get("Longitude").getAsDouble())));
				doors.add(door);
			}
			final String key = r.intParam("rating") == 1 ? "Rating" : "Result";
			final int order = r.intParam("rating") == 1 ? -1 : 1;
			Collections.sort(doors, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return order * Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
				}
			});
			return BackendServer.map("Door", doors);
		});
		server.route("api/DoorInfo/GetStoreDetailsById", r -> {
			JsonObject store = store(r.param("store_Id"));
			return BackendServer.map("Employee", list(store, "staff"), "Picture", list(store, "pictures"));
		});
		server.route("api/DoorInfo/GetDoorCampaignById", r -> BackendServer.map("Active", list(store(r.param("storeId")), "campaigns")));
	}

	private JsonObject store(String id) throws BackendServer.Refused {
		for (JsonElement e : server.seed.getAsJsonArray("stores")) {
			if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new BackendServer.Refused("门店不存在");
	}

	private static JsonArray list(JsonObject store, String key) {
		return store.has(key) ? store.getAsJsonArray(key) : new JsonArray();
	}

	/** Great-circle distance in km. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}
}
