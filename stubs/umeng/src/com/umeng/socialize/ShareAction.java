// Plain stand-in for the Umeng share SDK's ShareAction: share() keeps the action in
// ShareAction.last and reports onResult to the callback at once.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	/** The last action shared (null before any). */
	public static ShareAction last;

	public SHARE_MEDIA platform;
	public UMShareListener callback;
	public String title;
	public String text;
	public UMImage media;
	public String targetUrl;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	/**
	 * Calls onResult at once, unlike Umeng, which waits for the platform.
	 */
	public void share() {
		last = this;
		if (callback != null) {
			callback.onResult(platform);
		}
	}
}
