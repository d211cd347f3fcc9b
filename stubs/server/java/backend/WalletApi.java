// Part of the replacement backend (stubs/): the coin wallet. Sums and lists the ledger by month,
// type and page, gives the registration gifts, keeps the customers' bank cards and their
// withdrawals. Revenue types besides the ledger's 1-8: 9 activity gifts, 10 withdrawals.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

class WalletApi {
	static final int ACTIVITY = 9, WITHDRAWAL = 10;

	static class Card {
		int id, customerId, bankId;
		String holder, cardNo, openingBank;
	}

	private final BackendServer server;
	private final JsonObject wallet;
	private final List<Card> cards = new ArrayList<Card>();
	/** the card each withdrawal went to; nothing pays them out, so they all stay pending */
	private final Map<Ledger.Entry, Card> withdrawals = new IdentityHashMap<Ledger.Entry, Card>();
	private int lastCardId;

	WalletApi(final BackendServer server) {
		this.server = server;
		wallet = server.seed.getAsJsonObject("wallet");
		// 注册赠送、活动赠送给新账号，推荐奖励给三级推荐人
		server.accounts.onRegister.add(a -> {
			server.ledger.add(a.id, 1, wallet.get("registerGift").getAsDouble(), "注册赠送", a.id);
			for (JsonElement e : server.seed.getAsJsonArray("activityGifts")) {
				JsonObject o = e.getAsJsonObject();
				server.ledger.add(a.id, ACTIVITY, o.get("Money").getAsDouble(), o.get("Name").getAsString(), a.id);
			}
			Accounts.Account up = a;
			for (int level = 0; level < 3; level++) {
				up = server.accounts.byPhone(up.referrer);
				if (up == null) {
					break;
				}
				server.ledger.add(up.id, 4 + level, wallet.getAsJsonArray("referralGifts").get(level).getAsDouble(),
						"推荐注册", a.id);
			}
		});
		server.route("api/Customer/GetMyCoin", r -> {
			Accounts.Account a = r.customer();
			return BackendServer.map("SurplusWheelCoin", round(server.ledger.balance(a.id)), "WithdrawalsWheelCoin",
					withdrawn(a, ""), "TotalWheelCoin", sum(a, 1, ACTIVITY, ""), "RemainingNumber",
					remaining(a), "MinWithdrawalAmount", min());
		});
		server.route("api/Customer/GetMoney", r -> {
			Accounts.Account a = r.customer();
			return BackendServer.map("Balance", round(server.ledger.balance(a.id)), "Monetary",
					withdrawn(a, ""), "TotalMoney", sum(a, 4, 6, ""), "ThumbUpMoney", sum(a, 7, 7, ""),
					"PresentedMoney", sum(a, 1, 3, ""), "RobPraiseMoney", sum(a, 8, 8, ""), "MinWithdrawalAmount", min());
		});
		server.route("api/Customer/GetCumulativeGain", r -> {
			Accounts.Account a = r.customer();
			return BackendServer.map("TotalWheelCoin", sum(a, 1, ACTIVITY, ""), "TotalFansCoin", sum(a, 4, 6, ""),
					"OneFansCoin", sum(a, 4, 4, ""), "TwoFansCoin", sum(a, 5, 5, ""), "ThreeFansCoin", sum(a, 6, 6, ""),
					"TotalSysGiveCoin", sum(a, 1, 3, ""), "OneSysGiveCoin", sum(a, 1, 1, ""), "TwoSysGiveCoin",
					sum(a, 2, 2, ""), "ThreeSysGiveCoin", sum(a, 3, 3, ""), "WatchAdsCoin", sum(a, 7, 7, ""),
					"GrabPraiseCoin", sum(a, 8, 8, ""), "ActivityCoin", sum(a, ACTIVITY, ACTIVITY, ""));
		});
		server.route("api/Customer/GetHubCurrencyDetails", r -> {
			Accounts.Account a = r.customer();
			// the older screens ask for all system gifts by 1 and all referral earnings by 4
			int type = r.intParam("revenueType");
			int last = type == 1 || type == 4 ? type + 2 : type;
			String month = month(r.param("month"));
			List<Object> details = new ArrayList<Object>();
			for (Ledger.Entry e : entries(a, type, last, month)) {
				Accounts.Account from = from(e);
				details.add(BackendServer.map("ImgUrl", image(e), "CustomerName", from.userName, "RevenueDate",
						BackendServer.dateTime(e.time), "Money", e.money, "CustomerPhone", from.phone));
			}
			return BackendServer.map("MonthMoney", sum(a, type, last, month), "RevenueDetails", details);
		});
		server.route("api/Customer/GetMyPurseEachDetailsData", r -> {
			Accounts.Account a = r.customer();
			String month = month(r.param("date"));
			List<Object> details = new ArrayList<Object>();
			if (!r.param("revenueType").isEmpty()) {
				// 某月某类收益，每页20条
				int type = r.intParam("revenueType");
				List<Ledger.Entry> list = entries(a, type, type, month);
				int from = (Math.max(r.intParam("thisPage"), 1) - 1) * 20;
				for (Ledger.Entry e : list.subList(Math.min(from, list.size()), Math.min(from + 20, list.size()))) {
					Accounts.Account f = from(e);
					details.add(BackendServer.map("AdImgUrl", image(e), "CustomerName", f.userName, "Date",
							format("yyyy-MM-dd", e.time), "Time", format("HH:mm:ss", e.time), "WheelCoin", e.money,
							"PhoneNumber", f.phone));
				}
				return BackendServer.map("TotalWheelCoin", String.format("%.2f", sum(a, type, type, month)),
						"RevenueDetails", details);
			}
			if (!month.isEmpty()) {
				// 某月的兑换记录
				for (Ledger.Entry e : entries(a, WITHDRAWAL, WITHDRAWAL, month)) {
					Card c = withdrawals.get(e);
					details.add(BackendServer.map("Date", format("yyyy-MM-dd HH:mm", e.time), "BankCardIconUrl",
							bank(c.bankId).get("IconUrl").getAsString(), "WheelCoin", String.format("%.2f", -e.money),
							"CardTailNumber", tail(c), "CardType", "储蓄卡", "CardName", bank(c.bankId).get("BankName")
									.getAsString(), "StatusImgUrl", wallet.get("pendingImg").getAsString()));
				}
				return BackendServer.map("TotalWheelCoin", String.format("%.2f", withdrawn(a, month)),
						"RevenueDetails", details);
			}
			// 活动赠送的轱币
			for (Ledger.Entry e : entries(a, ACTIVITY, ACTIVITY, "")) {
				details.add(BackendServer.map("AdImgUrl", image(e), "Subject", e.subject, "WheelCoin",
						String.format("%.2f", e.money), "DateTime", format("yyyy-MM-dd HH:mm", e.time)));
			}
			return BackendServer.map("RevenueDetails", details);
		});
		server.route("api/Customer/GetApplyCashWithdrawals", r -> {
			Accounts.Account a = r.customer();
			// 默认卡：最近一次兑换用的卡，没有兑换过时为最早添加的卡
			List<Ledger.Entry> done = entries(a, WITHDRAWAL, WITHDRAWAL, "");
			Card card = !done.isEmpty() ? withdrawals.get(done.get(0)) : cardsOf(a).isEmpty() ? null : cardsOf(a).get(0);
			return BackendServer.map("CustomerModel", BackendServer.map("ReadyMoney", round(server.ledger.balance(a.id)),
					"MinWithdraw", min(), "TotalApply", remaining(a)), "BankModel", card == null ? null : json(card));
		});
		server.route("api/Customer/ApplyCashWithdrawals", r -> {
			Accounts.Account a = r.customer();
			Card card = null;
			for (Card c : cardsOf(a)) {
				if (String.valueOf(c.id).equals(r.param("CustomerBankCard_Id"))) {
					card = c;
				}
			}
			if (card == null) {
				throw new BackendServer.Refused("请选择您的银行卡");
			}
			double money;
			try {
				money = Double.parseDouble(r.param("ApplyMoney").trim());
			} catch (NumberFormatException e) {
				throw new BackendServer.Refused("请输入兑换的轱币数");
			}
			if (remaining(a) <= 0) {
				throw new BackendServer.Refused("本月兑换次数已用完");
			}
			if (money < min()) {
				throw new BackendServer.Refused("每次兑换轱币数不能少于" + min());
			}
			if (Math.abs(money / min() - Math.rint(money / min())) > 1e-9) {
				throw new BackendServer.Refused("兑换轱币数须为" + min() + "的倍数");
			}
			if (money > round(server.ledger.balance(a.id))) {
				throw new BackendServer.Refused("轱币余额不足");
			}
			withdrawals.put(server.ledger.add(a.id, WITHDRAWAL, -money, "兑换到" + tail(card), a.id), card);
			r.message = "兑换申请已提交";
			return null;
		});
		server.route("api/Customer/GetCustomerBrankCard", r -> {
			List<Object> list = new ArrayList<Object>();
			for (Card c : cardsOf(r.customer())) {
				list.add(json(c));
			}
			return BackendServer.map("customerBankList", list);
		});
		server.route("api/Customer/AddCustomerBankCard", r -> {
			Accounts.Account a = r.customer();
			Card c = new Card();
			c.bankId = r.intParam("BankId");
			c.holder = r.param("Name").trim();
			c.cardNo = r.param("CardNo").trim();
			c.openingBank = r.param("OpeningBank").trim();
			if (bank(c.bankId) == null) {
				throw new BackendServer.Refused("请选择银行卡类型");
			}
			if (c.holder.isEmpty()) {
				throw new BackendServer.Refused("姓名不能为空");
			}
			if (!c.cardNo.matches("\\d{16,19}")) {
				throw new BackendServer.Refused("卡号应为16-19位数字");
			}
			if (c.openingBank.isEmpty()) {
				throw new BackendServer.Refused("开户行不能为空");
			}
			c.id = ++lastCardId;
			c.customerId = a.id;
			cards.add(c);
			r.message = "添加成功";
			return BackendServer.map("BankId", c.id);
		});
		server.route("api/Customer/DeleteCustomerBankCard", r -> {
			Card card = null;
			for (Card c : cardsOf(r.customer())) {
				if (String.valueOf(c.id).equals(r.param("CustomerBankCardId"))) {
					card = c;
				}
			}
			if (card == null) {
				throw new BackendServer.Refused("银行卡不存在");
			}
			if (withdrawals.containsValue(card)) {
				throw new BackendServer.Refused("该银行卡有未完成的兑换，不能删除");
			}
			cards.remove(card);
			r.message = "删除成功";
			return null;
		});
	}

	private double min() {
		return wallet.get("minWithdraw").getAsDouble();
	}

	/** withdrawals left this month */
	private int remaining(Accounts.Account a) {
		return wallet.get("monthlyWithdrawals").getAsInt()
				- entries(a, WITHDRAWAL, WITHDRAWAL, format("yyyyMM", System.currentTimeMillis())).size();
	}

	/** "yyyy-MM" or "yyyyMM" as yyyyMM, "" for all months */
	private static String month(String param) {
		return param.replaceAll("\\D", "");
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	/** the customer's entries of types first..last in the month, newest first */
	private List<Ledger.Entry> entries(Accounts.Account a, int first, int last, String month) {
		List<Ledger.Entry> list = new ArrayList<Ledger.Entry>();
		for (Ledger.Entry e : server.ledger.entries) {
			if (e.customerId == a.id && e.revenueType >= first && e.revenueType <= last
					&& (month.isEmpty() || format("yyyyMM", e.time).equals(month))) {
				list.add(e);
			}
		}
		Collections.reverse(list);
		return list;
	}

	private double sum(Accounts.Account a, int first, int last, String month) {
		double sum = 0;
		for (Ledger.Entry e : entries(a, first, last, month)) {
			sum += e.money;
		}
		return round(sum);
	}

	/** the coins withdrawn (0 - sum: no "-0.0" when none) */
	private double withdrawn(Accounts.Account a, String month) {
		return 0 - sum(a, WITHDRAWAL, WITHDRAWAL, month);
	}

	/** the customer whose action earned the entry, the customer itself when none */
	private Accounts.Account from(Ledger.Entry e) {
		Accounts.Account from = server.accounts.byId(e.fromCustomerId);
		return from != null ? from : server.accounts.byId(e.customerId);
	}

	/**
	 * the avatar of the customer a gift or referral entry came from, else the picture of the ad, grab
	 * activity or campaign of that Name in the seed
	 */
	private String image(Ledger.Entry e) {
		if (e.revenueType <= 6) {
			return from(e).avatar;
		}
		for (Map.Entry<String, JsonElement> key : server.seed.entrySet()) {
			if (key.getValue().isJsonArray()) {
				for (JsonElement item : key.getValue().getAsJsonArray()) {
					JsonObject o = item.isJsonObject() ? item.getAsJsonObject() : null;
					if (o != null && o.has("ImgesUrl") && o.has("Name") && o.get("Name").getAsString().equals(e.subject)) {
						return o.get("ImgesUrl").getAsString();
					}
				}
			}
		}
		return "";
	}

	private List<Card> cardsOf(Accounts.Account a) {
		List<Card> list = new ArrayList<Card>();
		for (Card c : cards) {
			if (c.customerId == a.id) {
				list.add(c);
			}
		}
		return list;
	}

	private JsonObject bank(int bankId) {
		for (JsonElement e : wallet.getAsJsonArray("banks")) {
			if (e.getAsJsonObject().get("BankId").getAsInt() == bankId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String tail(Card c) {
		return "尾号  " + c.cardNo.substring(c.cardNo.length() - 4);
	}

	/** a card with a (pending) withdrawal may not be deleted */
	private Map<String, Object> json(Card c) {
		boolean deletable = !withdrawals.containsValue(c);
		return BackendServer.map("Id", c.id, "BankName", bank(c.bankId).get("BankName").getAsString(), "BankCardType",
				"储蓄卡", "BankCardNo", tail(c), "IsAllowDeleted", deletable, "isAllowDeleted", deletable);
	}
}
