/*
 * Robolectric tests that start MainActivity against the replacement server and check what it shows
 * and does at launch. The tests cover the tabs and home content, a version prompt that leads to a
 * downloaded package, the find and mine tabs sending a signed-out user to login, and saving the
 * location the device reports. The controller field holds whichever MainActivity is current, and
 * close tears it down after each test. Tests that change the server's seed or system properties
 * restore them in finally blocks, so later tests see the defaults.
 */
package com.garrozo.round_trip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.home.entity.CityEntity;
import com.garrozo.round_trip.home.entity.MapLocationEntity;
import com.garrozo.round_trip.mine.entity.ImgEntity;
import com.garrozo.round_trip.service.DownLoadService;
import com.garrozo.round_trip.util.FileUtil;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.Urls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The start: MainActivity under Robolectric against the replacement server. Run alone it is the
 * start command (README): it prints what the screen shows.
 */
@RunWith(RoundTripTestRunner.class)
public class StartTest {
	/**
	 * Used where a context is needed for preference reads, since the preferences belong to the
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Replaced in the login test when MainActivity is reopened, so close always destroys the live
	 * instance.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * setup runs create, start and resume, so the home tab begins loading from the server right
	 * away.
	 */
	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@After
	public void close() {
		// the home tab's banner thread and the re-login timer end with the screens
		controller.pause().stop().destroy();
	}

	/**
	 * Reads each tab's label from its tabsText view, in tab order.
	 */
	private static List<String> labels(TabWidget tabs) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText().toString());
		}
		return labels;
	}

	@Test
	public void showsTheTabsAndTheHomeContentFromTheServer() throws Exception {
		MainActivity main = start();
		final View home = main.getTabHost().getCurrentView();
		// The banner pager and the store info arrive asynchronously; both must be present before
		// anything is asserted.
		Wait.until(() -> home.findViewById(R.id.viewpager) != null && ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null
				&& SharedPreferencesUtil.getStoreInfo(app) != null);
		ViewPager banner = (ViewPager) home.findViewById(R.id.viewpager);

		List<String> tabs = labels(main.getTabHost().getTabWidget());
		assertEquals(Arrays.asList("轮胎服务", "发现", "个人中心", "更多"), tabs);
		assertEquals(0, main.getTabHost().getCurrentTab());
		// The expected banner count comes from the server's seed, so the test follows whatever the
		// seed holds; the indicator group must have one child per banner.
		int banners = BackendServer.shared().seed.getAsJsonArray("banners").size();
		assertEquals(banners, banner.getAdapter().getCount());
		assertEquals(banners, ((ViewGroup) home.findViewById(R.id.viewgroup)).getChildCount());
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		List<String> services = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			services.add(((ImgEntity) grid.getAdapter().getItem(i)).getImgName());
		}
		assertEquals(8, services.size());
		List<String> stores = new ArrayList<String>();
		for (CityEntity county : SharedPreferencesUtil.getStoreInfo(app).getCityEntities()) {
			stores.add(county.getCountyName() + " " + county.getStoreTotal());
		}
		// Passing the list as the message shows every county and count if either expected entry is
		// missing.
		assertTrue(stores.toString(), stores.contains("渝中区 1") && stores.contains("锦江区 0"));

		// These prints are the visible output when the class is run on its own as the start
		// command.
		System.out.println("tabs: " + tabs);
		System.out.println("title: " + ((TextView) home.findViewById(R.id.top_title_text)).getText());
		System.out.println("banner: " + banners + " pictures from " + Urls.getShufflingFigureURL);
		System.out.println("services: " + services);
		System.out.println("stores per county: " + stores);
	}

	@Test
	public void offersTheServersNewVersionAndFetchesIt() throws Exception {
		// A server version of 9.9 is newer than the app's, so a version prompt appears; finally
		// puts 1.0 back for the other tests.
		BackendServer.shared().seed.getAsJsonObject("version").addProperty("Version", "9.9");
		try {
			MainActivity main = start();
			Wait.until(() -> ShadowDialog.getLatestDialog() != null);
			android.app.Dialog prompt = ShadowDialog.getLatestDialog();
			assertEquals("检测到新版本,是否进行更新", ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
			prompt.findViewById(R.id.text_ok).performClick();
			Intent download = shadowOf((Activity) main).getNextStartedService();
			assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
			// The download URL is the server base URL plus the package path.
			assertEquals(Urls.URL + "Content/app/round_trip.apk", download.getStringExtra("apkUrl"));

			// The service needs external storage reported as mounted before it writes the package.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Services are not started by Robolectric from the queued intent, so the test builds
			// one and delivers the start command itself.
			Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
			final File apk = new File(FileUtil.getLoadPath() + "round_trip.apk");
			// The file is written in the background; a non-empty length shows bytes have arrived.
			Wait.until(() -> apk.length() > 0);
			assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("placeholder package"));
		} finally {
			BackendServer.shared().seed.getAsJsonObject("version").addProperty("Version", "1.0");
		}
	}

	@Test
	public void findAndMineAskForLoginAndTheLoginOpensThePersonalCenter() throws Exception {
		// An empty second argument registers the account without a referrer.
		Session.register("13890000001", "");
		MainActivity main = start();
		TabWidget tabs = main.getTabHost().getTabWidget();
		Intent login = null;
		// Tabs 1 and 2 each start LoginActivity and leave the home tab selected; the loop keeps
		// the intent from tab 2, the personal center.
		for (int tab = 1; tab <= 2; tab++) {
			tabs.getChildTabViewAt(tab).performClick();
			login = shadowOf((Activity) main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue(login.getBooleanExtra("isLoginBack", false));
			assertEquals(0, main.getTabHost().getCurrentTab());
		}
		// 从个人中心登录：主界面重新打开在个人中心，启动时的重新登录不让这次登录失效
		Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		LoginActivityTest.login(screen, "13890000001", "123456");
		assertTrue(main.isFinishing());
		// The old controller is destroyed before the field is reassigned, so close does not leave
		// it running.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
		main = controller.get();
		tabs = main.getTabHost().getTabWidget();
		assertEquals(2, main.getTabHost().getCurrentTab());
		View mine = main.getTabHost().getCurrentView();
		Wait.until(() -> "13890000001".equals(((TextView) mine.findViewById(R.id.mine_phone_number)).getText().toString()));
		// The pause and the trivially true wait give the startup re-login time to run before the
		// test checks that it opened no new login screen.
		Thread.sleep(300);
		Wait.until(() -> true);
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
		// Once logged in, tabs 1 and 2 switch normally.
		for (int tab = 1; tab <= 2; tab++) {
			tabs.getChildTabViewAt(tab).performClick();
			assertEquals(tab, main.getTabHost().getCurrentTab());
		}
	}

	@Test
	public void savesTheLocationThatTheDeviceReports() throws Exception {
		// Only latitude is overridden here, so the longitude saved is the reported one.
		System.setProperty("location.latitude", "29.6");
		// 卫星定位的结果也要保存
		System.setProperty("location.type", "61");
		try {
			start();
			Wait.until(() -> SharedPreferencesUtil.getLocationInfo(app) != null);
			MapLocationEntity saved = SharedPreferencesUtil.getLocationInfo(app);
			assertEquals("29.6", saved.getLat());
			assertEquals("106.550363", saved.getLng());
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.type");
		}
	}
}
