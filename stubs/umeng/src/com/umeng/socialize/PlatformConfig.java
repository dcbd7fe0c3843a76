// Plain stand-in for the Umeng share SDK's PlatformConfig: it only keeps the WeChat keys.
package com.umeng.socialize;

public class PlatformConfig {
	public static String weixinId;
	public static String weixinSecret;

	public static void setWeixin(String id, String secret) {
		weixinId = id;
		weixinSecret = secret;
	}
}
