// Plain stand-in for the Baidu map SDK's SDKInitializer: it only records the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
