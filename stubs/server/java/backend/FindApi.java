// Part of the replacement backend (stubs/): the Find tab, ads to like (praise) and the
// limited-time grab-praise activities.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FindApi {
	/** one grab of an activity */
	static class Grab {
		int customerId;
		double money;
		long time = System.currentTimeMillis();
	}

	private final BackendServer server;
	/** likes left of each ad, by ad id */
	private final Map<Integer, Integer> likesLeft = new HashMap<Integer, Integer>();
	/** the ads each customer liked and when, by account id */
	private final Map<Integer, Map<Integer, Long>> liked = new HashMap<Integer, Map<Integer, Long>>();
	/** the grabs of each activity, by activity id */
	private final Map<Integer, List<Grab>> grabs = new HashMap<Integer, List<Grab>>();

	FindApi(final BackendServer server) {
		this.server = server;
		for (JsonElement e : server.seed.getAsJsonArray("foundInfos")) {
			likesLeft.put(e.getAsJsonObject().get("Id").getAsInt(), e.getAsJsonObject().get("PraiseTotal").getAsInt());
		}
		server.route("api/FoundType/GetFoundTypeAll", r -> BackendServer.map("foundTypes", server.seed.get("foundTypes")));
		server.route("api/Found/GetFoundInfoByTypeId", r -> {
			// the next ad of the type that this customer has not liked yet and that has likes left
			Map<Integer, Long> mine = liked.getOrDefault(r.intParam("customerId"), new HashMap<Integer, Long>());
			for (JsonElement e : server.seed.getAsJsonArray("foundInfos")) {
				JsonObject ad = e.getAsJsonObject();
				int id = ad.get("Id").getAsInt();
				if (ad.get("FoundTypeId").getAsInt() == r.intParam("foundTypeId") && !mine.containsKey(id) && likesLeft.get(id) > 0) {
					return BackendServer.map("foundInfo", BackendServer.map("Id", id, "Name", ad.get("Name").getAsString(),
							"ImgesUrl", ad.get("ImgesUrl").getAsString(), "PraiseTotal", likesLeft.get(id),
							"SingleMoney", ad.get("SingleMoney").getAsDouble()));
				}
			}
			return null;
		});
		server.route("api/CustomerOfFound/InsertCustomerOfFound", r -> {
			Accounts.Account a = r.customer();
			JsonObject ad = byId("foundInfos", r.intParam("FoundInfoId"));
			if (ad == null) {
				throw new BackendServer.Refused("广告不存在");
			}
			int id = ad.get("Id").getAsInt();
			Map<Integer, Long> mine = likedBy(a.id);
			if (mine.containsKey(id)) {
				throw new BackendServer.Refused("您已经赞过此广告");
			}
			if (likesLeft.get(id) <= 0) {
				throw new BackendServer.Refused("此广告的赞已点完");
			}
			mine.put(id, System.currentTimeMillis());
			likesLeft.put(id, likesLeft.get(id) - 1);
			double money = ad.get("SingleMoney").getAsDouble();
			server.ledger.add(a.id, 7, money, ad.get("Name").getAsString(), a.id);
			// the likes of this customer today
			String today = day(System.currentTimeMillis());
			int clicks = 0;
			for (long time : mine.values()) {
				if (day(time).equals(today)) {
					clicks++;
				}
			}
			return BackendServer.map("msg", BackendServer.map("Money", String.format("%.2f", money), "CLICKS", clicks));
		});
		server.route("api/GrabPraiseActivity/GetGrabPraiseActivity", r -> {
			// the newest first, paged
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (JsonElement e : server.seed.getAsJsonArray("grabPraiseActivities")) {
				all.add(activity(e.getAsJsonObject()));
			}
			all.sort((x, y) -> ((String) y.get("ActivityStartTime")).compareTo((String) x.get("ActivityStartTime")));
			int size = Math.max(1, r.intParam("pageSize"));
			int from = Math.min(all.size(), Math.max(0, r.intParam("pageIndex") - 1) * size);
			return BackendServer.map("grabPraiseActivities", all.subList(from, Math.min(all.size(), from + size)));
		});
		server.route("api/GrabPraiseActivity/GetRecentGrabPraiseActivity", r -> {
			// the running one, else the next to start, else the last ended; none when there are no activities
			JsonObject running = null, next = null, last = null;
			long now = System.currentTimeMillis();
			for (JsonElement e : server.seed.getAsJsonArray("grabPraiseActivities")) {
				JsonObject o = e.getAsJsonObject();
				if (now < time(o, "startOffsetMinutes")) {
					next = next == null || time(o, "startOffsetMinutes") < time(next, "startOffsetMinutes") ? o : next;
				} else if (now < time(o, "endOffsetMinutes")) {
					running = running == null ? o : running;
				} else {
					last = last == null || time(o, "endOffsetMinutes") > time(last, "endOffsetMinutes") ? o : last;
				}
			}
			JsonObject recent = running != null ? running : next != null ? next : last;
			return recent == null ? null : BackendServer.map("grabPraiseActivity", activity(recent));
		});
		server.route("api/GrabPraiseActivity/GetGrabPraiseActivityById", r -> {
			Accounts.Account a = r.customer();
			JsonObject o = byId("grabPraiseActivities", r.intParam("id"));
			if (o == null) {
				throw new BackendServer.Refused("活动不存在");
			}
			return BackendServer.map("hasGrabPraise", grabOf(o, a.id) != null, "grabPraiseActivity", activity(o));
		});
		server.route("api/GrabPraiseActivityDetail/InsertGrabPraiseActivityDetail", r -> {
			Accounts.Account a = r.customer();
			JsonObject o = byId("grabPraiseActivities", r.intParam("GrabPraiseActivity_Id"));
			if (o == null) {
				throw new BackendServer.Refused("活动不存在");
			}
			long now = System.currentTimeMillis();
			if (now < time(o, "startOffsetMinutes")) {
				throw new BackendServer.Refused("活动还未开始");
			}
			if (now >= time(o, "endOffsetMinutes")) {
				throw new BackendServer.Refused("活动已结束");
			}
			if (grabOf(o, a.id) != null) {
				throw new BackendServer.Refused("您已经抢过了，请等待下次活动");
			}
			Grab g = new Grab();
			g.customerId = a.id;
			g.money = o.get("Money").getAsDouble();
			grabs.computeIfAbsent(o.get("Id").getAsInt(), k -> new ArrayList<Grab>()).add(g);
			server.ledger.add(a.id, 8, g.money, o.get("Name").getAsString(), a.id);
			return BackendServer.map("Money", g.money);
		});
		server.route("api/GrabPraiseActivityDetail/GetGrabPraiseActivityDetailsByGrabPraiseActivityId", r -> {
			// who grabbed how much, the latest first
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Grab g : grabs.getOrDefault(r.intParam("grabPraiseActivityId"), new ArrayList<Grab>())) {
				Accounts.Account a = server.accounts.byId(g.customerId);
				list.add(0, BackendServer.map("CustomerName", a.userName.isEmpty() ? a.phone : a.userName,
						"Money", g.money, "GrabTime", BackendServer.dateTime(g.time)));
			}
			return BackendServer.map("grabPraiseActivity", list);
		});
	}

	private Map<Integer, Long> likedBy(int customerId) {
		return liked.computeIfAbsent(customerId, k -> new LinkedHashMap<Integer, Long>());
	}

	private JsonObject byId(String key, int id) {
		for (JsonElement e : server.seed.getAsJsonArray(key)) {
			if (e.getAsJsonObject().get("Id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Grab grabOf(JsonObject activity, int customerId) {
		for (Grab g : grabs.getOrDefault(activity.get("Id").getAsInt(), new ArrayList<Grab>())) {
			if (g.customerId == customerId) {
				return g;
			}
		}
		return null;
	}

	/** a start or end time: the seed holds minutes from the server's start */
	private long time(JsonObject activity, String offsetKey) {
		return server.startTime + activity.get(offsetKey).getAsLong() * 60000;
	}

	private Map<String, Object> activity(JsonObject o) {
		return BackendServer.map("Id", o.get("Id").getAsInt(), "Name", o.get("Name").getAsString(),
				"ImgesUrl", o.get("ImgesUrl").getAsString(),
				"ActivityStartTime", BackendServer.dateTime(time(o, "startOffsetMinutes")),
				"ActivityEndTime", BackendServer.dateTime(time(o, "endOffsetMinutes")),
				"CurrentDate", BackendServer.dateTime(System.currentTimeMillis()));
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
