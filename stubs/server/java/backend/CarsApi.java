// Part of the replacement backend (stubs/): car brands, series and models from the seed data,
// and each customer's cars (plate, model, default, VIP card bound to it).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarsApi {
	/** One car of a customer. The VIP area binds a card by setting vipCardId. */
	public static class Car {
		int id;
		public String plate;
		JsonObject model;
		boolean isDefault;
		/** the VIP card bound to this car, null when none (IsVipCar) */
		public String vipCardId;
	}

	private final BackendServer server;
	/** customer id -> cars in the order they were added */
	private final Map<Integer, List<Car>> cars = new HashMap<Integer, List<Car>>();
	private int lastId;

	CarsApi(final BackendServer server) {
		this.server = server;
		server.route("api/CarInfo/GetPingp", r -> {
			List<JsonElement> brands = new ArrayList<JsonElement>();
			server.seed.getAsJsonArray("carBrands").forEach(brands::add);
			brands.sort(Comparator.comparing(b -> b.getAsJsonObject().get("FirstLetter").getAsString()));
			return BackendServer.map("CarBrands", brands);
		});
		server.route("api/CarInfo/GetCars", r -> {
			// 按厂商分组的车系
			Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
			for (JsonObject m : models(r.intParam("CarBrandId"), null, null)) {
				List<String> types = groups.computeIfAbsent(m.get("Manufacturer").getAsString(), k -> new ArrayList<String>());
				if (!types.contains(m.get("VehicleModel").getAsString())) {
					types.add(m.get("VehicleModel").getAsString());
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, List<String>> e : groups.entrySet()) {
				list.add(BackendServer.map("man", e.getKey(), "carType", e.getValue()));
			}
			return BackendServer.map("Cars", list);
		});
		server.route("api/CarInfo/GetDisplacement", r -> {
			List<String> cc = new ArrayList<String>();
			for (JsonObject m : models(r.intParam("CarBrandId"), r.param("VehicleModelName"), null)) {
				if (!cc.contains(m.get("CC").getAsString())) {
					cc.add(m.get("CC").getAsString());
				}
			}
			List<Object> list = new ArrayList<Object>();
			list.add(BackendServer.map("CC", cc));
			return BackendServer.map("CC", list);
		});
		server.route("api/CarInfo/GetCarInfoByWhere", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JsonObject m : models(r.intParam("CarBrandId"), r.param("VehicleModelName"), r.param("CC"))) {
				JsonObject info = m.deepCopy();
				info.addProperty("CarBrand", brand(m).get("Name").getAsString());
				info.addProperty("Published", true);
				info.addProperty("Deleted", false);
				info.addProperty("CreatedOnUtc", BackendServer.dateTime(server.startTime));
				list.add(info);
			}
			return BackendServer.map("CarInfo", list);
		});
		server.route("api/CarInfo/AddCar", r -> {
			List<Car> list = cars(r.customer().id);
			JsonObject model = null;
			for (JsonElement e : server.seed.getAsJsonArray("carModels")) {
				if (e.getAsJsonObject().get("Id").getAsInt() == r.intParam("CarInfo_Id")) {
					model = e.getAsJsonObject();
				}
			}
			if (model == null) {
				throw new BackendServer.Refused("车型不存在");
			}
			for (Car c : list) {
				if (c.plate.equals(r.param("LicensePlateNo"))) {
					throw new BackendServer.Refused("该车牌已添加");
				}
			}
			Car car = new Car();
			car.id = ++lastId;
			car.plate = r.param("LicensePlateNo");
			car.model = model;
			// 第一辆车为默认车辆
			car.isDefault = list.isEmpty();
			list.add(car);
			r.message = "添加成功";
			return null;
		});
		server.route("api/Customer/GetCustomerCar", r -> {
			int customerId = r.customer().id;
			List<Object> list = new ArrayList<Object>();
			for (Car c : cars(customerId)) {
				// hasVipCar=false: 不含已绑定VIP卡的车
				if (c.vipCardId != null && r.param("hasVipCar").equals("false")) {
					continue;
				}
				JsonObject brand = brand(c.model);
				list.add(BackendServer.map("Id", c.id, "Customer_Id", customerId, "IsVipCar", c.vipCardId != null,
						"LicensePlateNo", c.plate, "IsDefault", c.isDefault, "CarModel", BackendServer.map(
								"Id", c.model.get("Id"), "Name", c.model.get("Name"), "CarBrand_Id", brand.get("Id"),
								"CarBrandName", brand.get("Name"), "CarBrandImage", brand.get("ImgUrl"),
								"Manufacturer", c.model.get("Manufacturer"), "VehicleModel", c.model.get("VehicleModel"),
								"CC", c.model.get("CC"), "Year", c.model.get("Year"))));
			}
			return BackendServer.map("customerCares", list);
		});
		server.route("api/CarInfo/ChangeDefualtCar", r -> {
			int customerId = r.customer().id;
			Car car = ownCar(customerId, r.intParam("Id"));
			for (Car c : cars(customerId)) {
				c.isDefault = c == car;
			}
			r.message = "设置成功";
			return null;
		});
		server.route("api/CarInfo/DeleteCustomerCar", r -> {
			int customerId = r.customer().id;
			List<Car> list = cars(customerId);
			Car car = ownCar(customerId, r.intParam("customerCarId"));
			if (car.vipCardId != null) {
				throw new BackendServer.Refused("VIP车辆不能删除");
			}
			list.remove(car);
			// 删除默认车辆后，第一辆车成为默认
			if (car.isDefault && !list.isEmpty()) {
				list.get(0).isDefault = true;
			}
			r.message = "删除成功";
			return null;
		});
	}

	/** The customer's car with this id, or null when the customer has no such car. */
	public Car car(int customerId, int carId) {
		for (Car c : cars(customerId)) {
			if (c.id == carId) {
				return c;
			}
		}
		return null;
	}

	private Car ownCar(int customerId, int carId) throws BackendServer.Refused {
		Car car = car(customerId, carId);
		if (car == null) {
			throw new BackendServer.Refused("车辆不存在");
		}
		return car;
	}

	private List<Car> cars(int customerId) {
		return cars.computeIfAbsent(customerId, k -> new ArrayList<Car>());
	}

	/** The seed's models of a brand, of one series and displacement when those are given. */
	private List<JsonObject> models(int brandId, String vehicleModel, String cc) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.seed.getAsJsonArray("carModels")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("CarBrand_Id").getAsInt() == brandId
					&& (vehicleModel == null || m.get("VehicleModel").getAsString().equals(vehicleModel))
					&& (cc == null || m.get("CC").getAsString().equals(cc))) {
				list.add(m);
			}
		}
		return list;
	}

	private JsonObject brand(JsonObject model) {
		for (JsonElement e : server.seed.getAsJsonArray("carBrands")) {
			if (e.getAsJsonObject().get("Id").equals(model.get("CarBrand_Id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
