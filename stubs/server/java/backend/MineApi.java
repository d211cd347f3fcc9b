// Part of the replacement backend (stubs/): the personal center, the profile and its avatar,
// the customers' messages and their fans (the accounts they referred, three levels deep).
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class MineApi {
	static class Message {
		int id;
		String title, content;
		long sendTime = System.currentTimeMillis();
		boolean read;
	}

	private final BackendServer server;
	/** each customer's messages, newest last */
	private final Map<Integer, List<Message>> messages = new HashMap<Integer, List<Message>>();
	private int lastMessageId;

	MineApi(final BackendServer server) {
		this.server = server;
		// 每个新注册的账号收到一条欢迎消息
		server.accounts.onRegister.add(a -> {
			JsonObject welcome = server.seed.getAsJsonObject("welcomeMessage");
			Message m = new Message();
			m.id = ++lastMessageId;
			m.title = welcome.get("Title").getAsString();
			m.content = welcome.get("Content").getAsString();
			messagesOf(a).add(m);
		});
		server.route("api/Customer/GetPersonalCenter", r -> {
			Accounts.Account a = r.customer();
			int one = fans(a, 1).size(), two = fans(a, 2).size(), three = fans(a, 3).size();
			int unread = 0;
			for (Message m : messagesOf(a)) {
				unread += m.read ? 0 : 1;
			}
			return BackendServer.map("PersonalCenter", BackendServer.map("UserName", a.userName, "UserPhone", a.boundPhone,
					"UserAvatar", a.avatar, "Email", a.email, "IsVip", isVip(a), "CurrencyBalance",
					String.format(Locale.ROOT, "%.2f", server.ledger.balance(a.id)), "TotalFans", one + two + three,
					"OneFans", String.valueOf(one), "TwoFans", String.valueOf(two), "ThreeFans", String.valueOf(three),
					"NotRQuantity", unread));
		});
		server.route("api/Customer/GetBasicData", r -> {
			Accounts.Account a = r.customer();
			return BackendServer.map("Customer", BackendServer.map("UserAvatar", a.avatar, "UserName", a.userName,
					"RealName", a.realName, "Sex", a.sex, "Address", a.address, "StateProvinceId", a.stateProvinceId,
					"StateCityId", a.stateCityId, "CountyId", a.countyId, "PhoneNumber", a.boundPhone, "Email", a.email,
					"ParentPhone", a.referrer));
		});
		server.route("api/Customer/SetBasicData", r -> {
			Accounts.Account a = r.customer();
			String value = r.param("Value").trim();
			switch (r.param("Options")) {
			case "UserName":
				a.userName = value;
				break;
			case "RealName":
				a.realName = value;
				break;
			case "Sex":
				a.sex = Boolean.parseBoolean(value);
				break;
			case "PhoneNumber":
				server.accounts.checkCode(value, r.param("AuthCode"));
				if (server.accounts.byPhone(value) != null) {
					throw new BackendServer.Refused("该手机号已注册");
				}
				// 换绑的号码只用来显示，登录名不变
				a.boundPhone = value;
				break;
			case "Email":
				a.email = value;
				break;
			case "Address":
				if (!a.address.isEmpty()) {
					throw new BackendServer.Refused("地区一旦填写，就无法修改!");
				}
				a.address = r.param("CompleteAddress");
				a.stateProvinceId = r.intParam("StateProvinceId");
				a.stateCityId = r.intParam("StateCityId");
				a.countyId = r.intParam("CountyId");
				break;
			default:
				throw new BackendServer.Refused("不支持的修改项");
			}
			r.message = "修改成功";
			return null;
		});
		server.route("api/Loginfo/ImgUpload", r -> {
			Accounts.Account a = server.accounts.byId(r.intParam("customerId"));
			if (a == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			byte[] image = filePart(r);
			if (image == null || image.length == 0) {
				throw new BackendServer.Refused("没有收到图片");
			}
			a.avatar = "Content/Avatar/" + a.id + "-" + (Files.uploaded.size() + 1) + ".jpeg";
			Files.uploaded.put(a.avatar, image);
			return BackendServer.map("Url", a.avatar);
		});
		server.route("api/Customer/GetCustomerMessage", r -> {
			List<Object> list = new ArrayList<Object>();
			List<Message> own = messagesOf(r.customer());
			for (int i = own.size() - 1; i >= 0; i--) {
				Message m = own.get(i);
				list.add(BackendServer.map("Id", m.id, "Title", m.title, "SendTime", BackendServer.dateTime(m.sendTime),
						"IsReading", m.read));
			}
			return BackendServer.map("messages", list);
		});
		server.route("api/Customer/CustomerMessageDetails", r -> {
			for (Message m : messagesOf(r.customer())) {
				if (m.id == r.intParam("messageId")) {
					m.read = true;
					return BackendServer.map("message", BackendServer.map("Title", m.title, "Content", m.content,
							"SendTime", BackendServer.dateTime(m.sendTime)));
				}
			}
			throw new BackendServer.Refused("消息不存在");
		});
		server.route("api/Customer/GetCustomerFans", r -> {
			Accounts.Account a = r.customer();
			long start = r.param("startTime").isEmpty() ? 0 : day(r.param("startTime"));
			long end = r.param("endTime").isEmpty() ? Long.MAX_VALUE : day(r.param("endTime")) + 86400000L; // 结束日当天也算
			// 推荐所得按档(类型4-6)，消费的轱币为负数的账目
			double[] earned = new double[4];
			double spent = 0;
			for (Ledger.Entry e : server.ledger.entries) {
				if (e.customerId == a.id && e.time >= start && e.time < end) {
					if (e.revenueType >= 4 && e.revenueType <= 6) {
						earned[e.revenueType - 3] += e.money;
					}
					spent -= Math.min(e.money, 0);
				}
			}
			Map<String, Object> levels = new HashMap<String, Object>();
			for (int level = 1; level <= 3; level++) {
				int total = 0, effective = 0;
				for (Accounts.Account f : fans(a, level)) {
					if (f.registered >= start && f.registered < end) {
						total++;
						effective += isVip(f) ? 1 : 0;
					}
				}
				levels.put(String.valueOf(level), BackendServer.map("TotalFans", total, "EffectiveFans", effective,
						"Money", earned[level]));
			}
			return BackendServer.map("customer", BackendServer.map("TotalMoney", earned[1] + earned[2] + earned[3],
					"Monetary", spent), "fans", levels);
		});
		server.route("api/Customer/GetFansDetials", r -> {
			Accounts.Account a = r.customer();
			int level = r.intParam("level");
			List<Accounts.Account> all = new ArrayList<Accounts.Account>();
			for (int l = 1; l <= 3; l++) {
				if (level == 0 || level == l) {
					all.addAll(fans(a, l));
				}
			}
			// 新注册的在前，每页10条
			all.sort((x, y) -> y.id - x.id);
			List<Object> page = new ArrayList<Object>();
			for (int i = (Math.max(r.intParam("pageIndex"), 1) - 1) * 10; i < all.size() && page.size() < 10; i++) {
				Accounts.Account f = all.get(i);
				page.add(BackendServer.map("Url", f.avatar, "RealName", f.realName, "PhoneNumber", f.phone, "IsVip",
						isVip(f), "FansCount", String.valueOf(fans(f, 1).size())));
			}
			return BackendServer.map("FansDetials", page);
		});
	}

	private List<Message> messagesOf(Accounts.Account a) {
		return messages.computeIfAbsent(a.id, k -> new ArrayList<Message>());
	}

	private static boolean isVip(Accounts.Account a) {
		return a.vipUntil > System.currentTimeMillis();
	}

	/** the accounts this one referred, at level 1 (directly) to 3 */
	private List<Accounts.Account> fans(Accounts.Account a, int level) {
		List<Accounts.Account> result = new ArrayList<Accounts.Account>();
		List<Accounts.Account> upper = level == 1 ? null : fans(a, level - 1);
		for (Accounts.Account f : server.accounts.list) {
			if (level == 1 ? f.referrer.equals(a.phone) : referredBy(f, upper)) {
				result.add(f);
			}
		}
		return result;
	}

	private static boolean referredBy(Accounts.Account f, List<Accounts.Account> upper) {
		for (Accounts.Account u : upper) {
			if (f.referrer.equals(u.phone)) {
				return true;
			}
		}
		return false;
	}

	/** the start of a yyyy-MM-dd day */
	private static long day(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime();
	}

	/** the bytes of the multipart part named "file", or null */
	private static byte[] filePart(BackendServer.Req r) {
		String type = r.header("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int fileField = body.indexOf("name=\"file\"");
		int start = fileField < 0 ? -1 : body.indexOf("\r\n\r\n", fileField);
		int end = start < 0 ? -1 : body.indexOf("\r\n--" + boundary, start + 4);
		return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
