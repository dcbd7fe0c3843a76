/*
 * Static accessors that read MyApplication.user on every call, so they reflect the current login.
 * Check isLogin first, because every other getter dereferences the user and throws
 * NullPointerException when no one is logged in.
 */
package com.myapp.hclife.utils;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.entity.User;

/**
 * 当前登录用户（MyApplication.user）的信息
 */
public class LoginUtils {

	private static User user() {
		return MyApplication.getInstance().user;
	}

	public static boolean isLogin() {
		return user() != null;
	}

	public static String getUserNickName() {
		return user().getNike();
	}

	public static String getUserPhone() {
		return user().getPhone();
	}

	public static String getUserPwd() {
		return user().getPwd();
	}

	public static String getUserHeadimg() {
		return user().getHead_img();
	}

	public static String getUserBirthday() {
		return user().getBirthday();
	}

	public static String getUserGender() {
		return user().getGender();
	}

	public static String getRealname() {
		return user().getRealname();
	}

	public static String getRegion_name() {
		return user().getRegion_name();
	}
}
