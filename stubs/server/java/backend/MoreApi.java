// Part of the replacement backend (stubs/): help Q&A, complaints and suggestions, store bookings
// and service records of each customer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreApi {
	private final BackendServer server;
	/** customer id -> texts sent by Feedback */
	private final Map<Integer, List<String>> feedback = new HashMap<Integer, List<String>>();
	/** customer id -> bookings, each a CustomerRecord row */
	private final Map<Integer, List<Map<String, Object>>> bookings = new HashMap<Integer, List<Map<String, Object>>>();
	/** customer id -> service records, each a ServeRecord row */
	private final Map<Integer, List<Map<String, Object>>> records = new HashMap<Integer, List<Map<String, Object>>>();
	private int lastId;

	MoreApi(final BackendServer server) {
		this.server = server;
		long hour = 3600000L;
		for (JsonElement e : server.seed.getAsJsonArray("bookings")) {
			JsonObject o = e.getAsJsonObject();
			addBooking(server.accounts.byPhone(o.get("phone").getAsString()).id, o.get("storeId").getAsString(),
					o.get("serverId").getAsInt(), o.get("plate").getAsString(), o.get("tire").getAsString(),
					server.startTime + o.get("inHours").getAsLong() * hour);
		}
		for (JsonElement e : server.seed.getAsJsonArray("serveRecords")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject service = service(o.get("serverId").getAsInt());
			list(records, server.accounts.byPhone(o.get("phone").getAsString()).id).add(BackendServer.map(
					"ServeRecordId", ++lastId, "ServerName", service.get("ServerName").getAsString(),
					"ServerPicture", service.get("ServerPicture").getAsString(),
					"HasReview", o.get("hasReview").getAsBoolean(),
					"ServerOnGmt", BackendServer.dateTime(server.startTime - o.get("daysAgo").getAsLong() * 24 * hour),
					"StoreName", store(o.get("storeId").getAsString()).get("Name").getAsString(),
					"EmployeeName", o.get("employee").getAsString(), "Rating", o.get("rating").getAsInt()));
		}

		server.route("api/HelpInfo/GetAllHelps", r -> BackendServer.map("helpInfo", server.seed.get("helps")));
		// POST CustomerId, Content; GET customerId, content
		server.route("api/Common/Feedback", r -> {
			Accounts.Account a = r.customer();
			String content = r.param("Content").isEmpty() ? r.param("content") : r.param("Content");
			if (content.trim().isEmpty()) {
				throw new BackendServer.Refused("内容不能为空");
			}
			list(feedback, a.id).add(content);
			r.message = "提交成功";
			return null;
		});
		server.route("api/SubscribeRecord/GetCusRecordByCustomerId", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(list(bookings, r.customer().id));
			// 最近的预约在前
			list.sort((x, y) -> ((String) y.get("SubscribeTime")).compareTo((String) x.get("SubscribeTime")));
			return BackendServer.map("CustomerRecord", list);
		});
		server.route("api/SubscribeRecord/Cancle", r -> {
			int id = r.intParam("Id");
			for (List<Map<String, Object>> list : bookings.values()) {
				for (Map<String, Object> booking : list) {
					if (booking.get("Id").equals(id)) {
						if (((String) booking.get("SubscribeTime")).compareTo(BackendServer.dateTime(System.currentTimeMillis())) <= 0) {
							throw new BackendServer.Refused("预约时间已过，不能取消");
						}
						list.remove(booking);
						r.message = "取消预约成功";
						return null;
					}
				}
			}
			throw new BackendServer.Refused("预约不存在");
		});
		server.route("api/Customer/GetCustomerServers", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(list(records, r.customer().id));
			list.sort((x, y) -> ((String) y.get("ServerOnGmt")).compareTo((String) x.get("ServerOnGmt")));
			return BackendServer.map("ServeRecord", list);
		});
	}

	/** Books a service (seed "services") at a store (seed "stores") for a customer; answers the booking's Id. */
	public int addBooking(int customerId, String storeId, int serverId, String plate, String tire, long time) {
		synchronized (server) {
			Accounts.Account a = server.accounts.byId(customerId);
			JsonObject service = service(serverId);
			JsonObject store = store(storeId);
			list(bookings, customerId).add(BackendServer.map("Id", ++lastId, "ServerName", service.get("ServerName").getAsString(),
					"ServerPicture", service.get("ServerPicture").getAsString(), "StoreName", store.get("Name").getAsString(),
					"LicensePlateNo", plate, "Name", a.userName, "ServerId", serverId, "SubscribeTime", BackendServer.dateTime(time),
					"SubscribeTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)),
					"ContactPerson", a.userName, "ContactPhone", a.phone, "Customer_Id", customerId,
					"ImgUrl", store.get("ImgUrl").getAsString(), "FrontTireType", tire, "AfterTireType", tire, "HorseNomber", ""));
			return lastId;
		}
	}

	/** The bookings of a customer, as GetCusRecordByCustomerId lists them. */
	public List<Map<String, Object>> bookings(int customerId) {
		synchronized (server) {
			return new ArrayList<Map<String, Object>>(list(bookings, customerId));
		}
	}

	/** The texts a customer sent by Feedback. */
	public List<String> feedback(int customerId) {
		synchronized (server) {
			return new ArrayList<String>(list(feedback, customerId));
		}
	}

	private static <T> List<T> list(Map<Integer, List<T>> map, int customerId) {
		return map.computeIfAbsent(customerId, k -> new ArrayList<T>());
	}

	private JsonObject service(int serverId) {
		for (JsonElement e : server.seed.getAsJsonArray("services")) {
			if (e.getAsJsonObject().get("ServerId").getAsInt() == serverId) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no service " + serverId);
	}

	private JsonObject store(String storeId) {
		for (JsonElement e : server.seed.getAsJsonArray("stores")) {
			if (e.getAsJsonObject().get("Id").getAsString().equals(storeId)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no store " + storeId);
	}
}
