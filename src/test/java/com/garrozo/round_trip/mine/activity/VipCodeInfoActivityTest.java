/*
 * Follows a VIP card from adding to binding. A customer with two cars adds the card, with a wrong
 * password refused first. The card is then bound to the second car through the car picker and a
 * confirm screen. After that, the card list, the car list, the free-car picker and the Mine screen
 * reflect the binding, and a second customer cannot add the same card. Navigation and list reading
 * use helpers shared with BuyVipActivityTest and MyCarActivityTest.
 */
package com.garrozo.round_trip.mine.activity;

import static com.garrozo.round_trip.mine.activity.BuyVipActivityTest.next;
import static com.garrozo.round_trip.mine.activity.BuyVipActivityTest.text;
import static com.garrozo.round_trip.mine.activity.MyCarActivityTest.addCar;
import static com.garrozo.round_trip.mine.activity.MyCarActivityTest.list;
import static com.garrozo.round_trip.mine.activity.MyCarActivityTest.myCars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.mine.MineCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RoundTripTestRunner.class)
public class VipCodeInfoActivityTest {

	@Test
	public void cardAddedWithItsPasswordIsBoundToACarWithoutOne() throws Exception {
		String id = Session.login("13870000003", "123456").getId();
		addCar("1", "渝D11111");
		addCar("1", "渝D22222");
		VipCodeInfoActivity cards = vipCards(id);
		// With no card yet, the list screen shows its empty layout.
		Wait.until(() -> cards.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

		cards.findViewById(R.id.top_add_btn).performClick();
		Activity add = next(cards);
		addCard(add, "VIP2015000001", "000000");
		// The wrong password keeps the add screen open, so the same activity is reused for the
		// right password.
		Wait.until(() -> "卡号或卡密错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		addCard(add, "VIP2015000001", "530917");
		Wait.until(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// A fresh card list is built because the first one was built before the card existed.
		ListView list = list(vipCards(id), R.id.vip_list, 1);
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("卡号：VIP2015000001", text(card, R.id.vip_name));
		assertEquals("绑定车辆", text(card, R.id.vip_bundle_car));
		card.findViewById(R.id.vip_bundle_car).performClick();
		// The car picker is the activity started from the card row's screen.
		ListView cars = list(next((Activity) list.getContext()), R.id.vip_list, 1);
		assertEquals(2, cars.getCount());
		// Position 1 is the second car added, 渝D22222, which the confirm screen then names.
		cars.performItemClick(null, 1, 1);
		Activity confirm = next((Activity) cars.getContext());
		assertEquals("VIP2015000001", text(confirm, R.id.con_hao));
		assertEquals("渝D22222", text(confirm, R.id.con_car_hao));
		confirm.findViewById(R.id.con_btn).performClick();
		// A started activity shows the bind reply was handled. That next screen is read below as
		// the card list.
		Wait.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isFinishing());

		ListView bound = list(next(confirm), R.id.vip_list, 1);
		assertEquals("车牌：渝D22222", text(bound.getAdapter().getView(0, null, bound), R.id.vip_bundle_car));
		// the car now shows as VIP; the card list for binding leaves it out
		ListView myCars = list(myCars(id), R.id.car_list, 1);
		// Row 1 is the second car, which now shows the VIP badge.
		View vipRow = myCars.getAdapter().getView(1, null, myCars);
		assertEquals("渝D22222", text(vipRow, R.id.car_hao));
		assertEquals(View.VISIBLE, vipRow.findViewById(R.id.car_vip_img).getVisibility());
		// Only the car without a card is left in this picker, so it has one row.
		ListView free = list(Robolectric.buildActivity(CarInfoSelectActivity.class).setup().get(), R.id.vip_list, 1);
		assertEquals("渝D11111", text(free.getAdapter().getView(0, null, free), R.id.car_hao));
		assertEquals(1, free.getCount());
		// and the Mine tab shows VIP
		final Activity mine = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		// The view and its drawable are null-checked inside the wait because they may be missing
		// until the Mine screen has loaded. The drawable must be created from icon_vip_img.
		Wait.until(() -> mine.findViewById(R.id.mine_vip_img) != null
				&& ((ImageView) mine.findViewById(R.id.mine_vip_img)).getDrawable() != null
				&& shadowOf(((ImageView) mine.findViewById(R.id.mine_vip_img)).getDrawable()).getCreatedFromResId() == R.drawable.icon_vip_img);

		// another customer cannot add the card that is now held
		Session.login("13870000004", "123456");
		Activity other = Robolectric.buildActivity(AddVipCodeActivity.class).setup().get();
		addCard(other, "VIP2015000001", "530917");
		// The other customer gets the already-added toast, and the add screen stays open.
		Wait.until(() -> "该会员卡已被添加".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(other.isFinishing());
	}

	private static VipCodeInfoActivity vipCards(String id) {
		// Builds the card list with the customer's id in the "id" extra.
		return Robolectric.buildActivity(VipCodeInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static void addCard(Activity add, String cardNo, String password) {
		((EditText) add.findViewById(R.id.add_account)).setText(cardNo);
		((EditText) add.findViewById(R.id.add_password)).setText(password);
		add.findViewById(R.id.add_vip_btn).performClick();
	}
}
