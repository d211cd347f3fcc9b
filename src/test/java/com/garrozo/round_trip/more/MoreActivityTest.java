/*
 * Tests the More menu. click presses one entry of MoreActivity and returns the Intent it started,
 * taken from Robolectric's shadow. From that Intent the tests either build the next screen
 * (WebViewActivity or HelpCenterActivity) or check its target, action and extras. The about page
 * and the help list come from the test backend.
 */
package com.garrozo.round_trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.main.WebViewActivity;
import com.garrozo.round_trip.util.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RoundTripTestRunner.class)
public class MoreActivityTest {
	/**
	 * JUnit creates a new instance for each test method, so every test starts from a freshly set
	 * up MoreActivity.
	 */
	private final MoreActivity more = Robolectric.setupActivity(MoreActivity.class);

	private Intent click(int id) {
		more.findViewById(id).performClick();
		// getNextStartedActivity removes the Intent it returns, so two clicks in one test each see
		// their own Intent.
		return shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void aboutUsOpensTheAboutPageFromTheServer() throws Exception {
		Intent intent = click(R.id.about_us);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.top_title_text)).getText().toString());
		assertEquals(Urls.aboutUsURL, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The shadow WebView records the loaded URL but renders nothing, so the page is also
		// fetched over HTTP to check its content.
		HttpURLConnection page = (HttpURLConnection) new URL(Urls.aboutUsURL).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			// The "\\A" delimiter makes the Scanner return the whole stream as one token.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("关于我们"));
		}
	}

	@Test
	public void complaintsAskForLoginUntilSomeoneIsLoggedIn() throws Exception {
		// With nobody logged in, the complaints entry opens LoginActivity. After login it opens
		// the complaints screen and passes the user's id.
		assertEquals(LoginActivity.class.getName(), click(R.id.complaints).getComponent().getClassName());
		UserInfo user = Session.login("13840000020", "123456");
		Intent intent = click(R.id.complaints);
		assertEquals(ComplaintsSuggestionsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(user.getId(), intent.getStringExtra("id"));
	}

	@Test
	public void helpCenterListsTheServerQuestionsAndAnswers() throws Exception {
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, click(R.id.help_center)).setup().get();
		ListView list = (ListView) help.findViewById(R.id.help_list);
		Wait.until(() -> list.getAdapter().getCount() == 3);
		// populateItems lays out the list's children. Without it, getChildAt has no views to
		// return.
		shadowOf(list).populateItems();
		assertEquals("怎样预约门店服务？", ((TextView) list.getChildAt(0).findViewById(R.id.help_question)).getText().toString());
		assertEquals("在首页选择附近的门店，进入门店详情后预约。",
				((TextView) list.getChildAt(0).findViewById(R.id.help_answer)).getText().toString());
	}

	/** A reply whose Results hold no helpInfo array shows the no-data layout. */
	@Test
	public void helpCenterWithoutEntriesShowsNoData() throws Exception {
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, click(R.id.help_center)).setup().get();
		ListView list = (ListView) help.findViewById(R.id.help_list);
		// The real reply is awaited first, so the no-data layout seen afterwards comes from the
		// empty reply handed in next.
		Wait.until(() -> list.getAdapter().getCount() == 3);
		Wait.reply(help, 0, "{\"Results\":{}}");
		assertEquals(View.VISIBLE, help.findViewById(R.id.no_data_layout).getVisibility());
	}

	@Test
	public void jobsLinkGoesToTheBrowser() {
		Intent intent = click(R.id.fresh_talent);
		// The jobs entry leaves the app: it uses a VIEW action whose data is the jobs URL.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Urls.freshURL, intent.getDataString());
	}
}
