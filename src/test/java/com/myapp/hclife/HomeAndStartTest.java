/*
 * Robolectric tests of the splash screen, the automatic login with a saved user, the tab container
 * and the home screen, all against the local backend. The tests read and write two static values
 * directly: MyApplication's user field and Contants.rul. How an activity behaves once built
 * depends on these, so tests set them before building. Navigation is checked through the shadow's
 * record of started intents, without starting the target activities, except where the tab host
 * runs them itself.
 */
package com.myapp.hclife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myapp.hclife.activity.StartAc;
import com.myapp.hclife.activity.community.Community_Ac;
import com.myapp.hclife.activity.diancan.DingCanActivity;
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.merchant.MerchantActivity;
import com.myapp.hclife.activity.more.MoreActivity;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.activity.my.MyActivity;
import com.myapp.hclife.activity.waimai.WaiMaiAc;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.lanfu.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class })
public class HomeAndStartTest {

	// Runs before each test, so Contants.rul points back at the shared server even after an
	// earlier test redirected it to an unreachable address.
	@Before
	public void setUp() {
		TestSupport.backend();
	}

	// Only phone and password are set; the successful login test then expects nickname and gender
	// to have been filled in from the backend's answer.
	private static User savedUser(String pwd) {
		User user = new User();
		user.setPhone("13800138000");
		user.setPwd(pwd);
		return user;
	}

	// Idles the main looper until the activity has recorded a start, which suits starts made after
	// an asynchronous call returns. peek leaves the intent queued for the get that consumes it.
	private static Intent startedBy(Activity ac) {
		TestSupport.waitFor(() -> shadowOf(ac).peekNextStartedActivity() != null);
		return shadowOf(ac).getNextStartedActivity();
	}

	@Test
	public void splashRunsIntoTheTabs() {
		StartAc ac = Robolectric.buildActivity(StartAc.class).setup().get();
		// Three seconds of looper time with no saved user; by then the splash must have started
		// the tabs and be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(TabMainActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ac.isFinishing());
	}

	@Test
	public void savedUserLogsInFirst() {
		MyApplication.getInstance().user = savedUser("123456");
		StartAc ac = Robolectric.buildActivity(StartAc.class).setup().get();
		assertEquals(TabMainActivity.class.getName(), startedBy(ac).getComponent().getClassName());
		// These values can only come from the backend's reply for this phone and password, so they
		// show the login call completed before the tabs were started.
		assertEquals("小明", MyApplication.getInstance().user.getNike());
		assertEquals("男", MyApplication.getInstance().user.getGender());
	}

	@Test
	public void failedAutoLoginStillReachesTheTabs() {
		MyApplication.getInstance().user = savedUser("wrong");
		StartAc ac = Robolectric.buildActivity(StartAc.class).setup().get();
		assertEquals(TabMainActivity.class.getName(), startedBy(ac).getComponent().getClassName());
		// A rejected password still leads to the tabs, with the backend's error text shown as the
		// latest toast.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// Port 1 on localhost refuses connections, so this second run covers a network failure
		// rather than a rejected login; the tabs must still open.
		Contants.rul = "http://127.0.0.1:1/api";
		ac = Robolectric.buildActivity(StartAc.class).setup().get();
		assertEquals(TabMainActivity.class.getName(), startedBy(ac).getComponent().getClassName());
	}

	@Test
	public void radioButtonsSwitchTheTabs() throws Exception {
		TestSupport.allowLocalActivities();
		TabMainActivity ac = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		// activityManager is private, so it is read reflectively to compare the activity hosted in
		// the current tab with the expected class.
		Field manager = TabMainActivity.class.getDeclaredField("activityManager");
		manager.setAccessible(true);
		LocalActivityManager tabs = (LocalActivityManager) manager.get(ac);
		int[] radios = { R.id.radio_main, R.id.radio_shangjia, R.id.radio_my, R.id.radio_more };
		Class<?>[] screens = { MainActivity2.class, MerchantActivity.class, MyActivity.class, MoreActivity.class };
		// Going from the last button down to the first means each check moves away from the tab
		// the previous one selected, and the first tab is reached last.
		for (int i = radios.length - 1; i >= 0; i--) {
			((RadioButton) ac.findViewById(radios[i])).setChecked(true);
			// The tab index must equal the button's position in radios, and the hosted activity
			// must be the class at the same position in screens.
			assertEquals(i, TabMainActivity.tabHost.getCurrentTab());
			assertEquals(screens[i], tabs.getCurrentActivity().getClass());
		}
	}

	@Test
	public void homeListsStoresAndOpensEachEntry() {
		MainActivity2 ac = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ListView list = ac.findViewById(R.id.list_view);
		// The list is filled asynchronously from the backend; ten is the store count the test
		// expects the seed data to return.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		// populateItems creates the adapter's rows as child views, so getChildAt(0) has a bound
		// row to read.
		shadowOf(list).populateItems();
		assertEquals("蜀香园川菜馆", ((TextView) list.getChildAt(0).findViewById(R.id.name_txt)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(ac).getNextStartedActivity();
		assertEquals(Merchant_DetailsAc.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("id"));

		// The last entry opens the login screen while no user is set, together with a toast; after
		// a user is assigned, the same click must open the community screen.
		int[] entries = { R.id.dingc, R.id.waim, R.id.wuye_info };
		Class<?>[] screens = { DingCanActivity.class, WaiMaiAc.class, LoginActivity.class };
		for (int i = 0; i < entries.length; i++) {
			ac.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		MyApplication.getInstance().user = savedUser("123456");
		ac.findViewById(R.id.wuye_info).performClick();
		assertEquals(Community_Ac.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
	}
}
