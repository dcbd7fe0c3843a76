/*
 * Robolectric tests for the app's simpler screens: application start-up, the introduction pages,
 * the about screen's phone row, the feedback form and the generic web page screen. Each test
 * builds its activity through the full setup lifecycle and drives it by clicking views. It then
 * checks the shadowed WebView, Intent and Toast state, or what the test backend recorded. Tests
 * that depend on a backend answer wait on a condition instead of assuming the request has already
 * finished.
 */
package com.myapp.hclife.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.ActivityAc;
import com.myapp.hclife.entity.User;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hclife.server.HclifeServer;

@RunWith(RobolectricTestRunner.class)
public class FoundationScreensTest {
	HclifeServer server;

	@Before
	public void setUp() {
		// Set before every test so that server can be read by any test body that inspects what the
		// backend recorded.
		server = TestSupport.backend();
	}

	@Test
	public void appBootsWithImageLoader() {
		assertNotNull(MyApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void jieShaoShowsTheServedPageForEachId() {
		// Each id maps to a page of the same name, so for id 3 the expected URL is the API URL
		// with its /api part replaced by /pages/3.html.
		for (String id : new String[] { "1", "2", "3", "4" }) {
			JieShaoAc ac = Robolectric.buildActivity(JieShaoAc.class, new Intent().putExtra("id", id)).setup().get();
			WebView web = ac.findViewById(R.id.webview);
			// The page URL is loaded after setup has returned, so the test waits for a loaded URL
			// before comparing.
			TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			assertEquals(server.apiUrl().replace("/api", "/pages/" + id + ".html"), shadowOf(web).getLastLoadedUrl());
			assertTrue(((TextView) ac.findViewById(R.id.name_txt)).getText().length() > 0);
		}
	}

	@Test
	public void aboutPhoneRowDials() {
		AboutActivity ac = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The number to dial is read from the row's own label, so the check holds whatever number
		// the layout shows.
		String phone = ((TextView) ac.findViewById(R.id.phone_txt)).getText().toString();
		ac.findViewById(R.id.telphone).performClick();
		Intent dial = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	@Test
	public void feedbackIsSentWithTheUsersId() {
		User user = new User();
		user.setUser_id("1");
		// The signed-in user is placed on the application singleton before the screen is built,
		// and its id is what the posted feedback must carry.
		MyApplication.getInstance().user = user;
		FeedbackActivity ac = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// A first send with an empty box must be refused with the prompt toast.
		ac.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

		((EditText) ac.findViewById(R.id.edit)).setText("菜单字太小");
		// Recording the list size first lets the test find the new entry at that index, even if
		// earlier tests left feedback in the backend.
		int before = server.feedbacks.size();
		ac.findViewById(R.id.right_txt).performClick();
		// The test treats the screen finishing as the sign that the post has reached the backend.
		TestSupport.waitFor(ac::isFinishing);
		Map<String, Object> kept = server.feedbacks.get(before);
		assertEquals("菜单字太小", kept.get("body"));
		assertEquals("1", kept.get("userid"));
	}

	@Test
	public void activityAcLoadsTheGivenUrlUnderItsTitle() {
		// The shadowed WebView only records the URL it is given, so nothing has to answer at this
		// loopback address.
		Intent in = new Intent().putExtra("title", "活动").putExtra("url", "http://127.0.0.1/a.html");
		ActivityAc ac = Robolectric.buildActivity(ActivityAc.class, in).setup().get();
		assertEquals("活动", ((TextView) ac.findViewById(R.id.name_txt)).getText().toString());
		assertEquals("http://127.0.0.1/a.html", shadowOf((WebView) ac.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
