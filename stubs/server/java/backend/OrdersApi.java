// Part of the replacement backend (stubs/): the VIP card product and each customer's orders of it,
// and the VIP cards sold (seed data) that customers add with their password and bind to a car.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrdersApi {
	static class Order {
		int id;
		int customerId;
		int quantity;
		double total;
		String status;
	}

	static class Card {
		int id;
		String cardNo;
		String password;
		long sold;
		/** the customer who added it, 0 when nobody holds it */
		int customerId;
		/** the car it is bound to, null before PostActivation */
		CarsApi.Car car;
	}

	private static final long DAY = 24 * 3600000L;
	private final BackendServer server;
	/** the one product: the VIP card */
	private final JsonObject vip;
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Card> cards = new ArrayList<Card>();
	private int lastOrderId;

	OrdersApi(final BackendServer server) {
		this.server = server;
		vip = server.seed.getAsJsonObject("vip");
		for (JsonElement e : server.seed.getAsJsonArray("vipCards")) {
			JsonObject o = e.getAsJsonObject();
			Card card = new Card();
			card.id = cards.size() + 1;
			card.cardNo = o.get("CardNo").getAsString();
			card.password = o.get("Password").getAsString();
			card.sold = server.startTime - o.get("soldDaysAgo").getAsLong() * DAY;
			cards.add(card);
		}

		server.route("api/HelpInfo/GetImages", r -> BackendServer.map("Vip", vip));
		server.route("api/Order/PlaceOrder", r -> {
			int customerId = r.customer().id;
			if (r.intParam("ProductId") != vip.get("Id").getAsInt()) {
				throw new BackendServer.Refused("商品不存在");
			}
			if (r.intParam("Quantity") <= 0) {
				throw new BackendServer.Refused("数量必须大于0");
			}
			Order order = new Order();
			order.id = ++lastOrderId;
			order.customerId = customerId;
			order.quantity = r.intParam("Quantity");
			order.total = Math.round(vip.get("Price").getAsDouble() * order.quantity * 100) / 100.0;
			order.status = "待付款";
			orders.add(order);
			List<Object> products = new ArrayList<Object>();
			// the app pays the Price it gets here, so it is the amount of the line
			products.add(BackendServer.map("Name", vip.get("Name").getAsString(), "Quantity", order.quantity,
					"Price", order.total));
			// 支付宝配置：只有占位，没有密钥
			return BackendServer.map("Content", BackendServer.map("Input_charset", "utf-8", "Key", "YOUR_ALIPAY_KEY",
					"Partner", "YOUR_ALIPAY_PARTNER", "Private_key", "YOUR_ALIPAY_PRIVATE_KEY",
					"Public_key", "YOUR_ALIPAY_PUBLIC_KEY", "Seller_email", "YOUR_ALIPAY_SELLER_EMAIL", "Sign_type", "RSA"),
					"order", BackendServer.map("Id", order.id, "CustomerId", customerId, "Products", products));
		});
		server.route("api/Order/GetCustomerOrders", r -> {
			int customerId = r.customer().id;
			DecimalFormatSymbols us = DecimalFormatSymbols.getInstance(Locale.US);
			List<Object> list = new ArrayList<Object>();
			// 最新的订单在前
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.customerId != customerId) {
					continue;
				}
				List<Object> items = new ArrayList<Object>();
				items.add(BackendServer.map("ProductId", vip.get("Id").getAsInt(), "ImgUrl", vip.get("PictureUrl").getAsString(),
						"ProductName", vip.get("Name").getAsString(), "Description", vip.get("Explain").getAsString(),
						"OldPrice", new DecimalFormat("¥0.00", us).format(vip.get("OldPrice").getAsDouble()),
						"Quantity", o.quantity));
				list.add(BackendServer.map("Id", o.id, "OrderStatus", o.status, "ProductTotal", o.quantity,
						"OrderTotal", new DecimalFormat("¥#,##0.00", us).format(o.total), "OrderItemModels", items));
			}
			return BackendServer.map("orders", list);
		});
		server.route("api/Order/CancelOrder", r -> {
			ownOrder(r, "待付款").status = "已取消";
			r.message = "订单已取消";
			return null;
		});
		server.route("api/Order/DeleteOrder", r -> {
			orders.remove(ownOrder(r, "待付款"));
			r.message = "订单已删除";
			return null;
		});
		server.route("api/Order/Deliver", r -> {
			ownOrder(r, "待收贷").status = "待评价";
			r.message = "已确认收货";
			return null;
		});

		server.route("api/cardinfo/GetCustomerVipCard", r -> {
			int customerId = r.customer().id;
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			List<Object> list = new ArrayList<Object>();
			for (Card c : cards) {
				if (c.customerId == customerId) {
					// 有效期一年
					list.add(BackendServer.map("Id", c.id, "CardNo", c.cardNo, "PictureUrl", vip.get("PictureUrl").getAsString(),
							"PurchasingDate", day.format(new Date(c.sold)), "ExpirationDate", day.format(new Date(c.sold + 365 * DAY)),
							"LicensePlateNo", c.car == null ? "" : c.car.plate));
				}
			}
			return BackendServer.map("customerVipCards", list);
		});
		server.route("api/cardinfo/PostAddCard", r -> {
			int customerId = r.customer().id;
			for (Card c : cards) {
				if (c.cardNo.equals(r.param("cardNo").trim()) && c.password.equals(r.param("cardPwd").trim())) {
					if (c.customerId != 0) {
						throw new BackendServer.Refused("该会员卡已被添加");
					}
					c.customerId = customerId;
					r.message = "添加成功";
					return null;
				}
			}
			throw new BackendServer.Refused("卡号或卡密错误");
		});
		server.route("api/CardInfo/PostActivation", r -> {
			int customerId = r.customer().id;
			Card card = null;
			for (Card c : cards) {
				if (c.id == r.intParam("CustomerVipCardId") && c.customerId == customerId) {
					card = c;
				}
			}
			if (card == null) {
				throw new BackendServer.Refused("会员卡不存在");
			}
			if (card.car != null) {
				throw new BackendServer.Refused("该会员卡已绑定车辆");
			}
			CarsApi.Car car = server.cars.car(customerId, r.intParam("CustomerCarId"));
			if (car == null) {
				throw new BackendServer.Refused("车辆不存在");
			}
			if (car.vipCardId != null) {
				throw new BackendServer.Refused("该车辆已绑定会员卡");
			}
			card.car = car;
			car.vipCardId = String.valueOf(card.id);
			// an activated card makes its holder VIP until the card expires
			Accounts.Account holder = server.accounts.byId(customerId);
			holder.vipUntil = Math.max(holder.vipUntil, card.sold + 365 * DAY);
			r.message = "绑定成功";
			return null;
		});
	}

	/** Moves an order to another status, as the shop does after payment and delivery. */
	public void setStatus(int orderId, String status) {
		synchronized (server) {
			for (Order o : orders) {
				if (o.id == orderId) {
					o.status = status;
				}
			}
		}
	}

	/** The logged-in customer's order of OrderId, when it has the status the action starts from. */
	private Order ownOrder(BackendServer.Req r, String status) throws Exception {
		int customerId = r.customer().id;
		for (Order o : orders) {
			if (o.id == r.intParam("OrderId") && o.customerId == customerId) {
				if (!o.status.equals(status)) {
					throw new BackendServer.Refused("订单状态为" + o.status + "，不能操作");
				}
				return o;
			}
		}
		throw new BackendServer.Refused("订单不存在");
	}
}
