package com.myapp.hclife.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.lanfu.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import hclife.server.HclifeServer;

/** What the account tests share: opening screens, typing, the sign-up and login flows. */
abstract class AccountFlows {
	HclifeServer server;

	@Before
	public void setUp() {
		server = TestSupport.backend();
	}

	static <T extends Activity> T open(Class<T> c, Intent in) {
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Opens the screen a started next, checking its class. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		// Each call takes the intent off the queue of started screens, so a second call gives the
		// following start or null.
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return open(c, in);
	}

	/** Hands the result of a screen opened for result back to its opener. */
	static void back(Activity opener, IntentForResult req, Activity child) {
		// Results are not delivered on their own here. The child's result code and intent are
		// handed to the opener by hand.
		shadowOf(opener).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The code texted to the phone (the server's record), once the screen's countdown has started. */
	String code(Activity a, int timeBtn, String phone, String action) {
		// The button leaves "获取验证码" once the countdown starts, and only then is the code read. The
		// server keys codes by phone and action, e.g. "13700000005/register".
		TestSupport.waitFor(() -> !text(a, timeBtn).equals("获取验证码"));
		return server.codes.get(phone + "/" + action);
	}

	/** A wrong code goes to the server, which refuses it. */
	static void refusedCode(Activity a, int button) {
		// Old toasts are cleared so an earlier "验证码错误" cannot end the wait.
		ShadowToast.reset();
		// "000000" is taken never to be the issued code.
		type(a, R.id.edit_code, "000000");
		click(a, button);
		TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	Map<String, Object> serverUser(String phone) {
		return server.users.stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
	}

	/** Registers a new phone through the sign-up screens; answers the login screen they end on. */
	LoginActivity register(String phone, String pwd) {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.edit_register, phone);
		click(reg, R.id.register_btn);
		RegisterCodeActivity codeAc = next(reg, RegisterCodeActivity.class);
		type(codeAc, R.id.edit_code, code(codeAc, R.id.time_btn, phone, "register"));
		click(codeAc, R.id.next_btn);
		TestSupport.waitFor(codeAc::isFinishing);
		SetPwdActivity set = next(codeAc, SetPwdActivity.class);
		type(set, R.id.edit_pwd1, pwd);
		type(set, R.id.edit_pwd2, pwd);
		click(set, R.id.finish_btn);
		TestSupport.waitFor(set::isFinishing);
		return next(set, LoginActivity.class);
	}

	static void login(LoginActivity ac, String phone, String pwd) {
		// The user is cleared first so that the wait ends only on this login.
		MyApplication.getInstance().user = null;
		type(ac, R.id.name_edit, phone);
		type(ac, R.id.pwd_edit, pwd);
		click(ac, R.id.login_btn);
		TestSupport.waitFor(() -> MyApplication.getInstance().user != null);
	}

	/** A phone no one has yet. */
	String newPhone(String prefix) {
		String p;
		// Counting starts at the user count and goes up until a number is free. Prefix "137" with
		// 5 gives "13700000005".
		for (int i = server.users.size();; i++) {
			p = prefix + String.format("%08d", i);
			if (serverUser(p) == null) {
				return p;
			}
		}
	}

	/** A new user, registered and logged in; answers the phone. */
	String newUser(String pwd) {
		String phone = newPhone("137");
		login(register(phone, pwd), phone, pwd);
		return phone;
	}
}
