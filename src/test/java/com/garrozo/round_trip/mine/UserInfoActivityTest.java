/*
 * Drives the profile screen against the shared backend. Each test logs in an account and reaches
 * the screen, in most tests through the mine center. It opens an edit screen from a row, saves
 * there, and hands the child's result back by hand, then checks both the screen text and the
 * backend account record. The field info holds the profile activity that open and giveBack click
 * on and feed results to, so it must be set before either is called. The area tests show that the
 * server accepts an area once and refuses later changes, both through the screen and through
 * UpdateBasicDataManager directly.
 */
package com.garrozo.round_trip.mine;

import static com.garrozo.round_trip.mine.Steps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.EditText;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.ReturnInfo;
import com.garrozo.round_trip.mine.activity.*;
import com.garrozo.round_trip.mine.manager.UpdateBasicDataManager;
import com.garrozo.round_trip.util.SharedPreferencesUtil;

import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class UserInfoActivityTest {
	/**
	 * Set by openProfile, or by a test that builds the profile screen itself; open and giveBack
	 * both read it.
	 */
	private Activity info;

	@Test
	public void profileChangesShowOnReturnAndOnTheMineTab() throws Exception {
		BackendServer server = BackendServer.shared();
		Session.login("13830000011", "123456");
		Accounts.Account me = server.accounts.byPhone("13830000011");
		ActivityController<MineCenterActivity> center = openProfile("13830000011");
		// Before any email is bound, the email row shows the bind prompt instead of an address.
		assertEquals("去绑定", text(info, R.id.mine_email_txt));
		Activity edit = open(R.id.mine_username_layout, UpdateUserNameActivity.class);
		type(edit, R.id.update_edit, "小张");
		giveBack(edit, R.id.top_right_text);
		edit = open(R.id.mine_name_layout, UpdateUserNameActivity.class);
		type(edit, R.id.update_edit, "张三");
		giveBack(edit, R.id.top_right_text);
		// Both edits go through the same UpdateUserNameActivity, opened from different rows, and
		// each lands in its own field on screen and in the account.
		assertEquals("小张 张三", text(info, R.id.mine_username_txt) + " " + text(info, R.id.mine_name_txt));
		assertEquals("小张 张三", me.userName + " " + me.realName);

		info.findViewById(R.id.mine_sex_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_woman_btn).performClick();
		Wait.until(() -> "女".equals(text(info, R.id.mine_sex_txt)));
		// Choosing the woman button stores false in the account's sex flag.
		assertFalse(me.sex);

		// 地区只能填一次
		giveBack(open(R.id.mine_addr_layout, WheelActivity.class), R.id.confirm_btn);
		Wait.until(() -> "重庆市 重庆市 渝中区".equals(text(info, R.id.mine_addr_txt)));
		assertEquals(111, me.countyId);
		// A second click on the area row only shows a toast; the null check below shows that no
		// picker was started for result.
		info.findViewById(R.id.mine_addr_layout).performClick();
		assertEquals("地区一旦填写，就无法修改!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivityForResult());

		Activity bind = open(R.id.mine_email_layout, BundleAccountActivity.class);
		// An address with no dot after the @ part is refused with a toast, so find_btn is clicked
		// directly rather than through giveBack, which waits for the screen to finish.
		type(bind, R.id.find_account, "li@example");
		bind.findViewById(R.id.find_btn).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.find_account, "li@example.com");
		giveBack(bind, R.id.find_btn);
		assertEquals("li@example.com", text(info, R.id.mine_email_txt));
		assertEquals("li@example.com", me.email);

		// 换绑手机：格式、验证码都要对
		bind = open(R.id.mine_tel_layout, BundleAccountActivity.class);
		assertEquals("修改绑定手机", text(bind, R.id.top_title_text));
		// Ten digits fail the phone format check.
		type(bind, R.id.find_account, "1383000001");
		bind.findViewById(R.id.verification_btn).performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.find_account, "13830000012");
		bind.findViewById(R.id.verification_btn).performClick();
		// The code is sent asynchronously, so the test waits until the backend holds one for the
		// new number and then reads it.
		Wait.until(() -> server.accounts.code("13830000012") != null);
		String code = server.accounts.code("13830000012");
		// Types a code that is sure to differ from the real one: if the backend issued 000000 the
		// test types 111111, otherwise it types 000000.
		type(bind, R.id.find_verification, code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.find_btn).performClick();
		// The server checks the code, so the error toast is awaited rather than read at once.
		Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.find_verification, code);
		giveBack(bind, R.id.find_btn);
		assertEquals("13830000012", text(info, R.id.mine_tel_txt));
		assertEquals("13830000012", me.boundPhone);

		// 返回个人中心：名字随返回值显示；仍然登录着，重新加载也显示新资料
		info.findViewById(R.id.top_back_btn).performClick();
		// The center and profile activities are built separately, so the profile's result code and
		// data are passed to the center by hand, as giveBack does for the child screens.
		shadowOf(center.get()).receiveResult(new Intent(center.get(), UserInfoActivity.class),
				shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		// The name shows at once from the returned data, before any reload.
		assertEquals("小张", text(center.get(), R.id.mine_name));
		// Pausing and resuming the center runs its resume-time loading again; the new phone number
		// appearing proves the reload happened, and the name must survive it.
		center.pause().resume();
		Wait.until(() -> "13830000012".equals(text(center.get(), R.id.mine_phone_number)));
		assertEquals("小张", text(center.get(), R.id.mine_name));
	}

	@Test
	public void pickedAvatarIsUploadedKeptAndShown() throws Exception {
		BackendServer server = BackendServer.shared();
		Session.login("13830000021", "123456");
		Accounts.Account me = server.accounts.byPhone("13830000021");
		ActivityController<MineCenterActivity> center = openProfile("13830000021");
		info.findViewById(R.id.mine_head_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album_btn).performClick();
		// 相册裁剪好图片，写到界面给的文件
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The image bytes are fetched from the backend's static content so the upload can later be
		// compared byte for byte.
		byte[] image = new URL(server.url() + "Content/Images/album.png").openStream().readAllBytes();
		FileOutputStream out = new FileOutputStream(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.write(image);
		out.close();
		// An empty result intent with RESULT_OK is enough, because the screen reads the image from
		// the file it named.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		Wait.until(() -> "上传头像成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The avatar path cached in shared preferences must equal the path the server saved, and
		// the bytes served at that path must equal those uploaded.
		assertEquals(me.avatar, SharedPreferencesUtil.getUserInfo(info).getUrl());
		assertArrayEquals(image, new URL(server.url() + me.avatar).openStream().readAllBytes());
		// 回到个人中心，重新加载拿到新头像地址
		center.pause().resume();
		// After the center reloads on resume, its cached info carries the same new avatar path.
		Wait.until(() -> me.avatar.equals(SharedPreferencesUtil.getUserCenterInfo(info).getUserAvatar()));
	}

	@Test
	public void serverKeepsTheAreaOnceSet() throws Exception {
		Session.login("13830000031", "123456");
		String id = String.valueOf(BackendServer.shared().accounts.byPhone("13830000031").id);
		// One-element holder so the anonymous handler can pass each reply back for the wait below.
		ReturnInfo[] result = new ReturnInfo[1];
		UpdateBasicDataManager manager = new UpdateBasicDataManager(Robolectric.setupActivity(Activity.class),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						result[0] = (ReturnInfo) msg.obj;
					}
				});
		// The first area is accepted; the second, sent with the same ids, is refused, and the
		// server keeps the first text.
		for (String area : new String[] { "四川省 成都市 锦江区", "重庆市 重庆市 渝中区" }) {
			// Cleared before each call so the wait sees the reply to this call, not the one
			// before.
			result[0] = null;
			manager.setBasicData(id, "Address", "", "", "", "1", "11", "111", area);
			Wait.until(() -> result[0] != null);
		}
		// After the loop, result holds the reply to the second call.
		assertEquals("地区一旦填写，就无法修改!", result[0].getPromptMessage());
		assertEquals("四川省 成都市 锦江区", BackendServer.shared().accounts.byPhone("13830000031").address);
	}

	@Test
	public void firstOpenFetchesTheAreaListForThePicker() throws Exception {
		// A freshly registered account starts with no area list cached.
		Session.register("13830000033", "");
		Session.login("13830000033", "123456");
		info = Robolectric.setupActivity(UserInfoActivity.class);
		// Opening the profile screen directly fetches the area list into shared preferences; once
		// it is there, the area row must start WheelActivity, which open asserts.
		Wait.until(() -> SharedPreferencesUtil.getAreaInfo(info) != null);
		Wait.until(() -> true);
		open(R.id.mine_addr_layout, WheelActivity.class);
	}

	/** 个人中心加载后点个人资料 */
	private ActivityController<MineCenterActivity> openProfile(String phone) throws Exception {
		ActivityController<MineCenterActivity> center = Robolectric.buildActivity(MineCenterActivity.class).setup();
		// The phone number showing means the center has loaded the logged-in user's data.
		Wait.until(() -> phone.equals(text(center.get(), R.id.mine_phone_number)));
		center.get().findViewById(R.id.mine_person).performClick();
		// The profile screen is built from the very intent the center started for result, so any
		// extras the center puts in reach it.
		IntentForResult started = shadowOf(center.get()).getNextStartedActivityForResult();
		info = Robolectric.buildActivity(UserInfoActivity.class, started.intent).setup().get();
		Wait.until(() -> phone.equals(text(info, R.id.mine_tel_txt)));
		// The center is returned so the caller can later feed it the profile screen's result.
		return center;
	}

	/**
	 * Clicks a row of the profile screen, takes the intent it started for result, checks that it
	 * targets screen, and builds that screen from it; each call consumes one started intent.
	 */
	private Activity open(int row, Class<? extends Activity> screen) {
		info.findViewById(row).performClick();
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 点保存，等子界面关闭，把结果交回资料界面 */
	private void giveBack(Activity child, int save) throws Exception {
		child.findViewById(save).performClick();
		// Saving goes through the server, so the child finishes only after the reply arrives.
		Wait.until(() -> child.isFinishing());
		// The child's own intent stands as the request, and its result code and data reach the
		// profile screen's result handling.
		shadowOf(info).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * The view must be an EditText; setText replaces whatever the field held.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
