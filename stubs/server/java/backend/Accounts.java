// Part of the replacement backend (stubs/): accounts, SMS codes, login tickets and passwords.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

public class Accounts {
	public static class Account {
		public int id;
		/** the name the account logs in with */
		public String phone;
		/** the number bound to the account, shown in the profile and the personal center */
		public String boundPhone;
		/** Md5(Md5(password)+"lxtx"), as the app sends it */
		public String hash;
		public String ticket;
		public String userName = "";
		public String realName = "";
		public boolean sex = true;
		public String address = "";
		public int stateProvinceId, stateCityId, countyId;
		public String email = "";
		public String avatar = "";
		/** phone of the account that referred this one, "" when none */
		public String referrer = "";
		public long registered = System.currentTimeMillis();
		/** end of the customer's active VIP card (set by the orders part), 0 when none */
		public long vipUntil;
	}

	private final BackendServer server;
	public final List<Account> list = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();
	/** what other parts of the server do for a newly registered account (gifts, messages ...) */
	public final List<Consumer<Account>> onRegister = new ArrayList<Consumer<Account>>();

	Accounts(final BackendServer server) {
		this.server = server;
		try {
			for (JsonElement e : server.seed.getAsJsonArray("accounts")) {
				JsonObject o = e.getAsJsonObject();
				Account a = add(o.get("phone").getAsString(),
						BackendServer.md5(BackendServer.md5(o.get("password").getAsString()) + "lxtx"));
				a.userName = o.get("userName").getAsString();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.route("phoneAuthCode/*", r -> {
			String phone = r.segment(1);
			boolean isNew = Boolean.parseBoolean(r.segment(2));
			if (isNew && byPhone(phone) != null) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			if (!isNew && byPhone(phone) == null) {
				throw new BackendServer.Refused("该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS code for " + phone + ": " + code);
			r.message = "验证码已发送";
			return null;
		});
		server.route("api/loginfo/ValidCode", r -> {
			checkCode(r.param("Phone"), r.param("code"));
			return null;
		});
		server.route("api/Customer/RegisterNew", r -> {
			String phone = r.param("Phone");
			checkCode(phone, r.param("AuthCode"));
			if (byPhone(phone) != null) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			if (r.param("Password").isEmpty() || !r.param("Password").equals(r.param("ConfirmPassword"))) {
				throw new BackendServer.Refused("两次密码不一致");
			}
			if (!Boolean.parseBoolean(r.param("IsRegistrationAgreement"))) {
				throw new BackendServer.Refused("请同意注册协议");
			}
			String referrer = r.param("ReferralPhoneNumber");
			if (!referrer.isEmpty() && byPhone(referrer) == null) {
				throw new BackendServer.Refused("推荐人不存在");
			}
			Account a = add(phone, r.param("Password"));
			a.address = r.param("CompleteAddress");
			a.stateProvinceId = r.intParam("StateProvinceId");
			a.stateCityId = r.intParam("StateCityId");
			a.countyId = r.intParam("CountyId");
			a.referrer = referrer;
			codes.remove(phone);
			for (Consumer<Account> c : onRegister) {
				c.accept(a);
			}
			r.message = "注册成功";
			return null;
		});
		server.route("api/Customer/Login", r -> {
			Account a = byPhone(r.param("UserName"));
			if (a == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			if (!BackendServer.aes(server.url() + r.path, a.hash).equals(r.param("Authorization"))) {
				throw new BackendServer.Refused("密码错误");
			}
			// 登录拿到账号当前的Ticket，App自己的定时重新登录不会让正在用的Ticket失效；改密码、重置密码才结束它
			if (a.ticket == null) {
				a.ticket = UUID.randomUUID().toString();
			}
			return BackendServer.map("CustomerId", String.valueOf(a.id), "Ticket", a.ticket);
		});
		server.route("api/loginfo/PostFindPassword", r -> {
			checkCode(r.param("Phone"), r.param("code"));
			Account a = byPhone(r.param("Phone"));
			if (a == null) {
				// 注册用的验证码不能用来找回密码
				throw new BackendServer.Refused("该手机号未注册");
			}
			a.hash = r.param("newPassword");
			a.ticket = null;
			codes.remove(r.param("Phone"));
			r.message = "密码重置成功";
			return null;
		});
		server.route("api/Customer/ChangePassword", r -> {
			Account a = r.customer();
			if (!a.hash.equals(r.param("OldPassword"))) {
				throw new BackendServer.Refused("原密码错误");
			}
			if (!r.param("NewPassword").equals(r.param("ConfirmNewPassword"))) {
				throw new BackendServer.Refused("两次密码不一致");
			}
			a.hash = r.param("NewPassword");
			a.ticket = null;
			r.message = "密码修改成功";
			return null;
		});
		server.route("api/Address/GetArea", r -> BackendServer.map("state", server.seed.get("areas")));
	}

	void checkCode(String phone, String code) throws BackendServer.Refused {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new BackendServer.Refused("验证码错误");
		}
	}

	public Account add(String phone, String hash) {
		Account a = new Account();
		a.id = list.size() + 1;
		a.phone = phone;
		a.boundPhone = phone;
		a.hash = hash;
		list.add(a);
		return a;
	}

	public Account byPhone(String phone) {
		for (Account a : list) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	public Account byId(int id) {
		return id > 0 && id <= list.size() ? list.get(id - 1) : null;
	}

	/** The SMS code last sent to this phone (what the server's log prints). */
	public String code(String phone) {
		return codes.get(phone);
	}
}
