/*
 * Assorted UI and system helpers: MD5 hex hashing, toasts, two dialog styles, the app version
 * name, and cache size and cleanup handed to MyApplication. It also has an update prompt that
 * passes the APK download to the system DownloadManager.
 */
package com.myapp.hclife.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.view.SelectDialog;
import com.myapp.lanfu.R;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * 32位小写md5
	 */
	public static String stringTomd5(String str) {
		try {
			// The string's UTF-8 bytes are hashed. BigInteger with signum 1 reads the digest as
			// positive, and %032x pads with leading zeros, so the result is always 32 hex
			// characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 一条提示、一个按钮的对话框
	 */
	public static void showDialog(String msg, Context context, String btn) {
		// Uses the SelectDialog constructor without a listener, so the button only closes the
		// dialog.
		new SelectDialog(context, R.style.dialog_, msg, btn).show();
	}

	/**
	 * 长文本提示框（可滚动）
	 */
	public static void showDialog2(String msg, Context context, String btn) {
		// A null listener makes the positive button just dismiss the dialog.
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(btn, null).show();
	}

	/**
	 * 当前版本名
	 */
	public static String getVerCodeName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package lookup fails.
			return "";
		}
	}

	/**
	 * 取得文件夹大小（字节），即 MyApplication 的同名方法
	 */
	public static double getSize(File file) {
		return MyApplication.getInstance().getSize(file);
	}

	/**
	 * 递归删除文件夹中的所有文件，文件夹本身保留，即 MyApplication 的同名方法
	 */
	public static void deleteDir(File dir) {
		MyApplication.getInstance().deleteDir(dir);
	}

	/**
	 * 提示有新版本，确定后由系统下载
	 */
	public static void showNoticeDialog(final Context context, final String apkUrl) {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download runs in the system service, so it keeps going after this
						// dialog and activity are gone.
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
						request.setTitle(context.getString(R.string.app_name));
						// Saved as hclife.apk in the app-specific external files directory.
						request.setDestinationInExternalFilesDir(context, null, "hclife.apk");
						// The notification stays visible while downloading and after completion.
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
						showToast(context, "正在后台下载");
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
