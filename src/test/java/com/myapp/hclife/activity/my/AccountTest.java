/*
 * Robolectric tests for the account screens: login, sign-up, password recovery and change, profile
 * editing, phone change, and the checks each form makes on its input. The tests extend the shared
 * flows, which register and log in through the real screens. Most tests therefore start from a
 * fresh phone number and user rather than a fixed account. Verification codes are read from the
 * backend's record once a screen's countdown starts, and most code steps are first tried with a
 * wrong code. Results are checked both on the app's signed-in user and in the backend's stored
 * user map.
 */
package com.myapp.hclife.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TestSupport;
import com.myapp.hclife.activity.citylist.CityListAc;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.lanfu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountFlows {

	@Test
	public void loginKeepsTheUser() {
		// This phone and password belong to an account the backend already holds, which the test
		// relies on.
		login(open(LoginActivity.class, null), "13800138000", "123456");
		User user = MyApplication.getInstance().user;
		Map<String, Object> held = serverUser("13800138000");
		assertEquals(held.get("nickname"), user.getNike());
		assertEquals(held.get("userid"), user.getUser_id());
		// The backend keeps gender as a code, and the app must turn "1" into 男 and any other value
		// into 女.
		assertEquals("1".equals(held.get("gender")) ? "男" : "女", user.getGender());
		assertEquals("123456", user.getPwd());
		// Login must also write the user to the saved user file, which is read back here by its
		// key.
		assertEquals(user.getUser_id(), ((User) FileUtil.getObject(RuntimeEnvironment.getApplication(), "user")).getUser_id());
	}

	@Test
	public void registerWithTheCodeThenLogIn() {
		// newPhone picks a number that no backend user has, so repeated runs against the same
		// backend do not collide.
		String phone = newPhone("137");
		LoginActivity login = register(phone, "secret77");
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// The backend must hold the password exactly as it was typed on the set-password screen.
		assertEquals("secret77", serverUser(phone).get("password"));
		login(login, phone, "secret77");
		assertEquals(phone, MyApplication.getInstance().user.getPhone());
	}

	@Test
	public void recoverTheForgottenPassword() {
		String phone = newPhone("137");
		register(phone, "first777");
		Retrieve_PasswordAc ask = open(Retrieve_PasswordAc.class, null);
		type(ask, R.id.edit_retrievepwd, phone);
		click(ask, R.id.submit_btn);
		Retrieve_PasswordCodeAc codeAc = next(ask, Retrieve_PasswordCodeAc.class);
		// The real code is read before the wrong one is tried, and it must still be accepted after
		// that refusal.
		String code = code(codeAc, R.id.time_btn, phone, "forgotpassword");
		refusedCode(codeAc, R.id.next_btn);
		type(codeAc, R.id.edit_code, code);
		click(codeAc, R.id.next_btn);
		TestSupport.waitFor(codeAc::isFinishing);
		Retrieve_PwdSetAc set = next(codeAc, Retrieve_PwdSetAc.class);
		type(set, R.id.edit_pwd1, "second77");
		type(set, R.id.edit_pwd2, "second77");
		click(set, R.id.submit_btn);
		TestSupport.waitFor(set::isFinishing);
		assertEquals("second77", serverUser(phone).get("password"));
		login(next(set, LoginActivity.class), phone, "second77");
	}

	@Test
	public void changeThePasswordInThreeStepsAndOnOneScreen() {
		// newUser leaves this user registered and logged in, which the change-by-code flow starts
		// from.
		String phone = newUser("first777");
		UpdatePwdOneAc one = open(UpdatePwdOneAc.class, null);
		type(one, R.id.edit_retrievepwd, phone);
		click(one, R.id.submit_btn);
		UpdatePwdTwoAc two = next(one, UpdatePwdTwoAc.class);
		String code = code(two, R.id.time_btn, phone, "modify");
		refusedCode(two, R.id.next_btn);
		type(two, R.id.edit_code, code);
		click(two, R.id.next_btn);
		TestSupport.waitFor(two::isFinishing);
		UpdatePwdThreeAc three = next(two, UpdatePwdThreeAc.class);
		type(three, R.id.edit_pwd1, "second77");
		type(three, R.id.edit_pwd2, "second77");
		click(three, R.id.submit_btn);
		TestSupport.waitFor(three::isFinishing);
		assertEquals("second77", serverUser(phone).get("password"));
		// Finishing the three-step change signs the user out, so a fresh login is needed before
		// the one-screen form can be used.
		assertNull(MyApplication.getInstance().user);
		LoginActivity login = next(three, LoginActivity.class);
		assertNull(shadowOf(three).getNextStartedActivity()); // the login screen opens once

		login(login, phone, "second77");
		// This form changes the password from the old one on a single screen and must update both
		// the backend and the signed-in user.
		UpDataPwdAc form = open(UpDataPwdAc.class, null);
		type(form, R.id.edit_old, "second77");
		type(form, R.id.edit_new, "third777");
		type(form, R.id.edit_pwd2, "third777");
		click(form, R.id.finish_btn);
		TestSupport.waitFor(form::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("third777", serverUser(phone).get("password"));
		assertEquals("third777", MyApplication.getInstance().user.getPwd());
	}

	@Test
	public void editTheProfile() throws Exception {
		String phone = newUser("secret77");
		// held is the backend's own map for this user, not a copy taken now, so the checks at the
		// end see every save the screens make.
		Map<String, Object> held = serverUser(phone);
		MyInfoAc info = open(MyInfoAc.class, null);
		assertEquals(phone, text(info, R.id.telphone_txt));

		click(info, R.id.nick_name_rl);
		// Each row opens its editor for a result; the test builds that screen from the request's
		// intent itself and passes the result back with back().
		IntentForResult req = shadowOf(info).getNextStartedActivityForResult();
		UpdateNickName nick = open(UpdateNickName.class, req.intent);
		// A new user's nickname starts out as the phone number.
		assertEquals(phone, text(nick, R.id.name_edit));
		type(nick, R.id.name_edit, "阿福");
		click(nick, R.id.right_txt);
		TestSupport.waitFor(nick::isFinishing);
		back(info, req, nick);
		assertEquals("阿福", text(info, R.id.nick_name_txt));

		click(info, R.id.name_rl);
		req = shadowOf(info).getNextStartedActivityForResult();
		UpdateName name = open(UpdateName.class, req.intent);
		type(name, R.id.name_edit, "王福");
		click(name, R.id.right_txt);
		TestSupport.waitFor(name::isFinishing);
		back(info, req, name);
		assertEquals("王福", text(info, R.id.name));

		click(info, R.id.sex_rl);
		// The sex popup reuses the photo-picker layout, and its item_popupwindows_Photo entry is
		// the choice that gives 女.
		popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		TestSupport.waitFor(() -> text(info, R.id.sex_txt).equals("女"));

		click(info, R.id.data_rl);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March, and the label shows 1990-3-7
		// without zero padding.
		date.updateDate(1990, 2, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> text(info, R.id.date_txt).equals("1990-3-7"));

		click(info, R.id.add_rl);
		req = shadowOf(info).getNextStartedActivityForResult();
		CityListAc cities = open(CityListAc.class, req.intent);
		ListView list = cities.findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Position 1 of the city list is expected to be 上城区, which the backend stores as region id
		// 1094.
		list.performItemClick(null, 1, 1);
		back(info, req, cities);
		TestSupport.waitFor(() -> text(info, R.id.city).equals("上城区"));

		click(info, R.id.head_img_rl);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		req = shadowOf(info).getNextStartedActivityForResult();
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "head.jpg"))) {
			out.write(1); // what the camera took
		}
		// Returning RESULT_OK with no data makes the screen start a crop request, which is
		// answered next with a 300 × 300 bitmap in the data extra.
		shadowOf(info).receiveResult(req.intent, Activity.RESULT_OK, null);
		req = shadowOf(info).getNextStartedActivityForResult(); // the crop
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The upload finishes later, so the wait requires a non-empty avatar in the backend that
		// also equals the user's head image.
		TestSupport.waitFor(() -> !"".equals(held.get("avatar")) && held.get("avatar").equals(MyApplication.getInstance().user.getHead_img()));
		// replaceAll removes everything up to the final slash, so an avatar such as a/b/c.jpg is
		// looked up in the backend's files as c.jpg.
		assertTrue(server.files.get(held.get("avatar").toString().replaceAll(".*/", "")).length > 0);

		assertEquals("阿福", held.get("nickname"));
		assertEquals("王福", held.get("realname"));
		assertEquals("2", held.get("gender"));
		assertEquals("1990-3-7", held.get("birthday"));
		assertEquals("1094", held.get("region_id"));
	}

	/**
	 * Popup windows are tracked on the application's shadow, not the activity's, so this returns
	 * the one the profile screen opened last.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void changeThePhone() {
		String phone = newUser("secret77");
		ModifyPhoneAc modify = open(ModifyPhoneAc.class, null);
		// The screen masks the middle four digits, so 13700000005 shows as 137****0005: the first
		// three digits, four stars, then everything from index 7.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(modify, R.id.edit_phone));
		click(modify, R.id.getCode_btn);
		// On this screen the code button is also the countdown label that code() waits on.
		String code = code(modify, R.id.getCode_btn, phone, "change");
		refusedCode(modify, R.id.commint_btn);
		type(modify, R.id.edit_code, code);
		click(modify, R.id.commint_btn);
		TestSupport.waitFor(modify::isFinishing);
		SetNewPhoneAc set = next(modify, SetNewPhoneAc.class);
		// The new number gets a different prefix, so it cannot equal the old one.
		String phone2 = newPhone("136");
		type(set, R.id.edit_phone, phone2);
		click(set, R.id.getCode_btn);
		code = code(set, R.id.getCode_btn, phone2, "change");
		refusedCode(set, R.id.commint_btn);
		type(set, R.id.edit_code, code);
		click(set, R.id.commint_btn);
		TestSupport.waitFor(set::isFinishing);
		assertEquals(phone2, MyApplication.getInstance().user.getPhone());
		// The change moves the same backend user to the new number: no user keeps the old phone,
		// and the user holding the new phone has the signed-in user's id.
		assertNull(serverUser(phone));
		assertEquals(MyApplication.getInstance().user.getUser_id(), serverUser(phone2).get("userid"));
	}

	@Test
	public void loginAndSignUpErrorsGetTheScreensMessages() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.login_btn);
		// Empty fields are refused at once and in order, user name first and then password; only
		// the wrong password needs a backend answer, hence the wait.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.name_edit, "13800138000");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd_edit, "wrong");
		click(login, R.id.login_btn);
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		RegisterActivity reg = open(RegisterActivity.class, null);
		// A seven-digit number fails the phone check before any request is made.
		type(reg, R.id.edit_register, "1380013");
		click(reg, R.id.register_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// The code screen asks for a code as soon as it opens, and for a number that is already
		// registered the refusal comes back as a toast.
		open(RegisterCodeActivity.class, new Intent().putExtra("phone", "13800138000"));
		TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

		String phone = newPhone("137");
		RegisterCodeActivity codeAc = open(RegisterCodeActivity.class, new Intent().putExtra("phone", phone));
		code(codeAc, R.id.time_btn, phone, "register");
		refusedCode(codeAc, R.id.next_btn);
		codeAc.finish(); // leaving the screen ends its countdown
	}

	@Test
	public void codeButtonsComeBackWhenTheCodeRequestFails() {
		Contants.rul = "http://127.0.0.1:1/api"; // no server there
		Intent in = new Intent().putExtra("phone", newPhone("137"));
		// All three screens share one intent carrying a fresh number, and SetNewPhoneAc also gets
		// that number typed into its box.
		Activity[] screens = { open(RegisterCodeActivity.class, in), open(Retrieve_PasswordCodeAc.class, in), open(SetNewPhoneAc.class, in) };
		int[] buttons = { R.id.time_btn, R.id.time_btn, R.id.getCode_btn };
		type(screens[2], R.id.edit_phone, in.getStringExtra("phone"));
		for (int i = 0; i < screens.length; i++) {
			Activity a = screens[i];
			View button = a.findViewById(buttons[i]);
			click(a, buttons[i]);
			// Each button must be disabled as soon as it is clicked and enabled again once the
			// request has failed.
			assertFalse(button.isEnabled());
			TestSupport.waitFor(button::isEnabled);
		}
	}

	@Test
	public void passwordFormsRefuseEmptyAndUnequalPasswords() {
		// Each refusal below is checked right after its click, with no wait, so it must come from
		// the form's own checks.
		Intent in = new Intent().putExtra("phone", "13700000000").putExtra("code", "1");
		Activity[] forms = { open(SetPwdActivity.class, in), open(Retrieve_PwdSetAc.class, in), open(UpdatePwdThreeAc.class, in) };
		int[] buttons = { R.id.finish_btn, R.id.submit_btn, R.id.submit_btn };
		// The empty-password message differs: the sign-up form asks for a correctly formatted
		// password, while the other two simply ask for one.
		String[] empty = { "请输入正确格式的密码", "请输入密码", "请输入密码" };
		for (int i = 0; i < forms.length; i++) {
			click(forms[i], buttons[i]);
			assertEquals(empty[i], ShadowToast.getTextOfLatestToast());
			type(forms[i], R.id.edit_pwd1, "secret77");
			type(forms[i], R.id.edit_pwd2, "secret78");
			click(forms[i], buttons[i]);
			assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		}
		UpDataPwdAc form = open(UpDataPwdAc.class, null);
		click(form, R.id.finish_btn);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_old, "secret77");
		// On the one-screen form, a new password with an empty repeat field counts as a mismatch.
		type(form, R.id.edit_new, "a");
		click(form, R.id.finish_btn);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
	}
}
