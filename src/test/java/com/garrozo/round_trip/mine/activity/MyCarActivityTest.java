/*
 * Exercises the car pages: adding a car by walking the brand, series, displacement and model lists
 * to the plate screen, setting a default car, deleting one, and adding a car from a VIP card's car
 * selection. ConstsUtil.addCarType records which screen began the add flow. The plate screen's
 * save returns to that screen: MyCarActivity for 2, and CarInfoSelectActivity with the card's
 * extras for 1. Helpers build each next screen from the started intent, wait on list counts, and
 * read row text by asking the adapter for fresh row views, so nothing depends on layout. The
 * backend's car records are also changed directly to set VIP bindings.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.activity.BuyVipActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.entity.CarInfoEntity;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.ConstsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class MyCarActivityTest {

	@Test
	public void addCarByBrandSeriesDisplacementModelAndPlate() throws Exception {
		String id = Session.login("13850000001", "123456").getId();
		MyCarActivity myCar = myCars(id);
		// With no cars, the empty layout shows along with a PromptAlertDialog.
		Wait.until(() -> myCar.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PromptAlertDialog);

		myCar.findViewById(R.id.top_add_btn).performClick();
		assertEquals(2, ConstsUtil.addCarType);
		Activity brands = next(myCar);
		ListView brandList = (ListView) brands.findViewById(R.id.listView);
		Wait.until(() -> brandList.getCount() > 0);
		assertEquals(Arrays.asList("奥迪", "本田", "大众", "丰田"), rows(brandList, R.id.tv_lv_item_name));

		Activity bundle = walk(brands, "大众", "朗逸", "1.5L", "大众 朗逸 2019款 1.5L 豪华版");
		EditText plate = (EditText) bundle.findViewById(R.id.bundle_car);
		// Seven characters fail the plate format check, and a toast shows the expected pattern.
		plate.setText("渝A1234");
		bundle.findViewById(R.id.top_right_text).performClick();
		assertEquals("车牌号格式应为,渝AXXXXX", ShadowToast.getTextOfLatestToast());
		// A lowercase letter is accepted, and the plate is stored and shown uppercased.
		plate.setText("渝a12345");
		Intent back = save(bundle);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyCarActivity.class.getName(), back.getComponent().getClassName());
		// Saving finishes the whole add chain, including the MyCarActivity that began it.
		assertTrue(bundle.isFinishing() && brands.isFinishing() && myCar.isFinishing());

		ListView cars = list(Robolectric.buildActivity(MyCarActivity.class, back).setup().get(), R.id.car_list, 1);
		assertEquals(Arrays.asList("大众 朗逸 2019款 1.5L 豪华版"), rows(cars, R.id.car_info));
		assertEquals(Arrays.asList("渝A12345"), rows(cars, R.id.car_hao));

		// the same plate again: refused by the server, the screen stays
		Activity again = Robolectric.buildActivity(BundleCarBrandActivity.class,
				new Intent().putExtra("brandId", "3")).setup().get();
		((EditText) again.findViewById(R.id.bundle_car)).setText("渝A12345");
		again.findViewById(R.id.top_right_text).performClick();
		Wait.until(() -> "该车牌已添加".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal starts no screen and leaves the plate screen open.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}

	@Test
	public void secondCarBecomesDefaultThenTheOtherIsDeletedAndVipCarIsKept() throws Exception {
		String id = Session.login("13850000002", "123456").getId();
		addCar("6", "渝B11111");
		addCar("10", "渝B22222");
		MyCarActivity myCar = myCars(id);
		ListView cars = list(myCar, R.id.car_list, 2);
		assertEquals(Arrays.asList("渝B11111", "渝B22222"), rows(cars, R.id.car_hao));

		// In the long-press dialog, photograph_btn makes the pressed car the default, which then
		// moves to the top.
		longClick(cars, 1).findViewById(R.id.photograph_btn).performClick();
		Wait.until(() -> "渝B22222".equals(rows(cars, R.id.car_hao).get(0)));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// the default car is first, the others under the "其他车辆" line
		assertEquals(Arrays.asList("", "其他车辆"), rows(cars, R.id.car_str));

		// The id is read before deletion, since the row is gone afterwards.
		int deleted = ((CarInfoEntity) cars.getItemAtPosition(1)).getId();
		longClick(cars, 1).findViewById(R.id.album_btn).performClick();
		Wait.until(() -> cars.getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("渝B22222"), rows(cars, R.id.car_hao));
		BackendServer server = BackendServer.shared();
		assertNull(server.cars.car(Integer.parseInt(id), deleted));

		// a car bound to a VIP card shows the mark and is not sent for deletion
		int kept = ((CarInfoEntity) cars.getItemAtPosition(0)).getId();
		// The VIP binding is set on the server's record directly, under the server's lock.
		synchronized (server) {
			server.cars.car(Integer.parseInt(id), kept).vipCardId = "1";
		}
		// A fresh MyCarActivity loads the changed record.
		ListView vipCars = list(myCars(id), R.id.car_list, 1);
		View row = vipCars.getAdapter().getView(0, null, vipCars);
		assertEquals(View.VISIBLE, row.findViewById(R.id.car_vip_img).getVisibility());
		longClick(vipCars, 0).findViewById(R.id.album_btn).performClick();
		// Deletion is refused with a toast, and the server record stays.
		assertEquals("Vip车不能被删除", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.cars.car(Integer.parseInt(id), kept));
	}

	@Test
	public void carAddedForAVipCardReturnsToTheCardsCarListWithoutVipCars() throws Exception {
		String id = Session.login("13850000003", "123456").getId();
		addCar("1", "渝C11111");
		CarInfoSelectActivity select = Robolectric.buildActivity(CarInfoSelectActivity.class,
				new Intent().putExtra("cardId", "9").putExtra("cardNo", "VIP0009")).setup().get();
		ListView cars = list(select, R.id.vip_list, 1);
		BackendServer server = BackendServer.shared();
		synchronized (server) {
			// Binding the existing car to another card keeps it out of this card's list, so only
			// the new car shows afterwards.
			server.cars.car(Integer.parseInt(id), ((CarInfoEntity) cars.getItemAtPosition(0)).getId()).vipCardId = "8";
		}

		select.findViewById(R.id.top_add_btn).performClick();
		assertEquals(1, ConstsUtil.addCarType);
		// Here ConstsUtil.addCarType is 1, so the finished plate screen returns to the card's
		// selection screen with its cardId and cardNo.
		Activity bundle = walk(next(select), "大众", "高尔夫 GTI", "2.0T", "大众 高尔夫 GTI 2019款 2.0T");
		((EditText) bundle.findViewById(R.id.bundle_car)).setText("渝C22222");
		Intent back = save(bundle);
		assertEquals(CarInfoSelectActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("9", back.getStringExtra("cardId"));
		assertEquals("VIP0009", back.getStringExtra("cardNo"));
		assertTrue(select.isFinishing());

		ListView again = list(Robolectric.buildActivity(CarInfoSelectActivity.class, back).setup().get(), R.id.vip_list, 1);
		assertEquals(Arrays.asList("渝C22222"), rows(again, R.id.car_hao));
	}

	/**
	 * The user id travels as the id extra.
	 */
	static MyCarActivity myCars(String id) {
		return Robolectric.buildActivity(MyCarActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	/** Saves a car through the plate screen for the logged-in user. */
	static void addCar(String modelId, String plate) throws Exception {
		// Starts at the plate screen with brandId set to the given model id, then saves.
		Activity bundle = Robolectric.buildActivity(BundleCarBrandActivity.class,
				new Intent().putExtra("brandId", modelId)).setup().get();
		((EditText) bundle.findViewById(R.id.bundle_car)).setText(plate);
		save(bundle);
	}

	/**
	 * Clicks save, waits until the server reply starts the next screen, then consumes and returns
	 * that intent; the peek leaves it in place until then.
	 */
	private static Intent save(Activity bundle) throws Exception {
		bundle.findViewById(R.id.top_right_text).performClick();
		Wait.until(() -> shadowOf(bundle).peekNextStartedActivity() != null);
		return shadowOf(bundle).getNextStartedActivity();
	}

	/** Brand, series, displacement and model picked by their text; gives the plate screen. */
	private static Activity walk(Activity brands, String brand, String series, String cc, String model) throws Exception {
		// Each pick clicks the row showing the wanted text and builds the screen it starts; the
		// lists load asynchronously, so each one is awaited first.
		Activity vehicle = pick(list(brands, R.id.listView, 1), R.id.tv_lv_item_name, brand);
		Activity displacement = pick(list(vehicle, R.id.veh_list, 1), R.id.veh_item_name, series);
		Activity byWhere = pick(list(displacement, R.id.car_list, 1), R.id.veh_item_name, cc);
		return pick(list(byWhere, R.id.car_list, 1), R.id.car_by_name, model);
	}

	/**
	 * The clicked position is the first row whose text matches; the started screen is read from
	 * the activity that owns the list.
	 */
	private static Activity pick(ListView list, int textId, String text) {
		list.performItemClick(null, rows(list, textId).indexOf(text), 0);
		return next((Activity) list.getContext());
	}

	/**
	 * Waits until the list holds at least atLeast rows and returns it.
	 */
	static ListView list(Activity activity, int listId, int atLeast) throws Exception {
		ListView list = (ListView) activity.findViewById(listId);
		Wait.until(() -> list.getCount() >= atLeast);
		return list;
	}

	/** The text each row shows in textId ("" where hidden, null in rows without it). */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built fresh from the adapter, so rows outside the visible area are
			// read too.
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			texts.add(text == null ? null : text.getVisibility() == View.VISIBLE ? text.getText().toString() : "");
		}
		return texts;
	}

	private static Dialog longClick(ListView list, int position) {
		// Calls the long-click listener directly with a null view, passing position also as the
		// id, and returns the dialog it shows, if any.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		return ShadowDialog.getLatestDialog();
	}
}
