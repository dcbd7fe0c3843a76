/*
 * Reads and writes strings in the application's private "hclife" preferences file. getString
 * returns an empty string for an unknown key, and saveString uses commit, which writes
 * synchronously before returning.
 */
package com.myapp.hclife.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.myapp.hclife.MyApplication;

public class SharedPreferencesHelper {

	private static SharedPreferences prefs() {
		return MyApplication.getInstance().getSharedPreferences("hclife", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static void saveString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
