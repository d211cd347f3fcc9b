// Part of the replacement backend (stubs/): the home tab and the stores.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {
	HomeApi(final BackendServer server) {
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
	}
}
