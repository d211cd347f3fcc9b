/*
 * Checks the complaints screen end to end. submit builds the screen with the user's id as the "id"
 * extra, types the text and presses the top-right submit. The tests then compare the toast,
 * whether the screen finished, and the feedback the shared BackendServer stored for that customer.
 */
package com.garrozo.round_trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class ComplaintsSuggestionsActivityTest {

	private ComplaintsSuggestionsActivity submit(UserInfo user, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintsSuggestionsActivity.class);
		intent.putExtra("id", user.getId());
		ComplaintsSuggestionsActivity screen = Robolectric.buildActivity(ComplaintsSuggestionsActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.complaints_edit)).setText(text);
		screen.findViewById(R.id.top_right_text).performClick();
		return screen;
	}

	@Test
	public void textReachesTheServerAndTheScreenCloses() throws Exception {
		UserInfo user = Session.login("13840000021", "123456");
		ComplaintsSuggestionsActivity screen = submit(user, "门店等候时间太长");
		// The submission is answered asynchronously, so the test waits for the screen to finish
		// before reading the toast and the stored feedback.
		Wait.until(screen::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("门店等候时间太长"), BackendServer.shared().more.feedback(Integer.parseInt(user.getId())));
	}

	@Test
	public void blankTextIsRefusedByTheScreen() throws Exception {
		// Each test logs in a different number, so the feedback read from the shared server holds
		// only that test's submissions.
		UserInfo user = Session.login("13840000022", "123456");
		ComplaintsSuggestionsActivity screen = submit(user, "   ");
		// Three spaces count as blank. The screen refuses them locally with a toast and stays
		// open, and nothing reaches the server.
		assertEquals("意见或建议内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(Collections.emptyList(), BackendServer.shared().more.feedback(Integer.parseInt(user.getId())));
	}
}
