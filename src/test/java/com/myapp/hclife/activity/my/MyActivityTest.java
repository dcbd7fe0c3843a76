/*
 * Robolectric tests of the "My" tab. The first test walks the tab from logged out to logged in.
 * Logged out, it shows the login prompt, hides the points row and answers the info row with a
 * toast. Its login button leads to LoginActivity, and logging in there changes the tab once it is
 * refreshed. The second test hands the tab a bitmap result and waits until the server holds that
 * bitmap as the user's avatar.
 */
package com.myapp.hclife.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.lanfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The "My" tab and its avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest extends AccountFlows {

	@Test
	public void myTabShowsTheLoginEntryThenTheUser() {
		MyActivity my = open(MyActivity.class, null);
		assertEquals("您还没有登陆哦~", text(my, R.id.txt));
		assertEquals(View.GONE, my.findViewById(R.id.money_ry).getVisibility());
		click(my, R.id.info_ry);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		click(my, R.id.tologin);
		LoginActivity login = next(my, LoginActivity.class);
		// MyActivity must start the login screen with the extra "my" set to "my", or this
		// assertion fails.
		assertEquals("my", login.getIntent().getStringExtra("my"));

		login(login, "13800138000", "123456");
		// The test never resumes the activity again, so onresumeac is called directly to redraw
		// the tab for the now logged-in user.
		my.onresumeac();
		// Nickname and points are compared with the server's stored record for this phone, not
		// with fixed strings, so the test follows whatever that record holds.
		Map<String, Object> held = serverUser("13800138000");
		assertEquals(held.get("nickname"), text(my, R.id.txt));
		assertEquals(held.get("point"), text(my, R.id.money_));
		assertEquals(View.GONE, my.findViewById(R.id.tologin).getVisibility());
		click(my, R.id.info_ry);
		next(my, MyInfoAc.class);
	}

	@Test
	public void myTabUploadsTheCroppedAvatar() {
		String phone = newUser("secret77");
		MyActivity my = open(MyActivity.class, null);
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The bitmap comes back under "data" with request code 103 and RESULT_OK, the same way a
		// result reaches the tab; no camera or cropper runs.
		my.onTabActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Map<String, Object> held = serverUser(phone);
		// The avatar is not there at once, so waitFor polls until two things hold: the server's
		// avatar is non-empty, and it equals the head image of the app's current user.
		TestSupport.waitFor(() -> !"".equals(held.get("avatar")) && held.get("avatar").equals(MyApplication.getInstance().user.getHead_img()));
		assertTrue(server.files.get(held.get("avatar").toString().replaceAll(".*/", "")).length > 0);
	}
}
