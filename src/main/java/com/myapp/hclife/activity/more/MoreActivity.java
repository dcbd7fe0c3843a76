/*
 * Builds the "more" tab: app version, cache size and clearing, update check, links to article
 * pages and feedback, logout, and exiting with two back presses. A background thread measures the
 * cache folder into cacheSize and sends message 2, and handler formats it on the UI thread.
 * Clearing the cache runs on another thread and reports back through message 1. The logout row is
 * shown or hidden from login state in init, onResume and onresumeac, so it stays correct after
 * logging in elsewhere.
 */
package com.myapp.hclife.activity.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TabMainActivity;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.SelectPicPopupWindow;
import com.myapp.lanfu.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_more, parent = R.id.common)
public class MoreActivity extends BaseActivity implements TabMainActivity.Onresumeac {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView name_txt;
		static RelativeLayout outlogin, update, feedback, recommend, about, clear, xieyi, statement;
	}

	/**
	 * This is when the last back press showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	long exitTime = 0;
	@InjectView
	TextView code, tcatchSize;
	/**
	 * This is written by worker threads and read on the UI thread only after handler gets their
	 * message. It stays 0 until the first measurement finishes.
	 */
	double cacheSize;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("更多");
		code.setText("当前版本：V" + Utils.getVerCodeName(this));
		new Thread() {
			@Override
			public void run() {
				cacheSize = Utils.getSize(new File(Environment.getExternalStorageDirectory() + File.separator
						+ "/hclife"));
				handler.sendEmptyMessage(2);
			}
		}.start();
		if (LoginUtils.isLogin()) {
			Views.outlogin.setVisibility(View.VISIBLE);
		} else {
			Views.outlogin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (LoginUtils.isLogin()) {
			Views.outlogin.setVisibility(View.VISIBLE);
		} else {
			Views.outlogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onresumeac() {
		if (LoginUtils.isLogin()) {
			Views.outlogin.setVisibility(View.VISIBLE);
		} else {
			Views.outlogin.setVisibility(View.GONE);
		}

	}

	// 请求网络
	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {

			case 0:
				try {

					JSONObject json_data = new JSONObject(response.getContentAsString());
					if (json_data.getString("status").equals("0")) {
						// data is read as a string and parsed again, so it has to hold JSON text
						// or an object. Its filepath is passed to Utils.showNoticeDialog.
						JSONObject data = new JSONObject(json_data.getString("data"));
						String apk_url = data.getString("filepath");
						Utils.showNoticeDialog(MoreActivity.this, apk_url);
					} else {
						// Passes the server's msg and a 确定 label to the two-argument showDialog.
						showDialog(json_data.get("msg").toString(), "确定");
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;

			default:
				endDialog();
				break;
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	String[] logoutTexts = new String[] { "确定要退出登录吗？", "确定", "取消" };

	private void update() {
		showDialog(this, "数据加载中...");
		// The sign joins the app and class values, "TrendCheckVersion", with Contants.MIYAO before
		// the MD5. check_v_code sends the version name that is also shown in code.
		String sign = Utils.stringTomd5("TrendCheckVersion" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Trend");
		parmas.put("class", "CheckVersion");
		parmas.put("sign", sign);
		parmas.put("check_platform", "aphone");
		parmas.put("check_v_code", Utils.getVerCodeName(this));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	/**
	 * what 1 means the cache was cleared, and what 2 means cacheSize was just measured and has to
	 * be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				endDialog();
				cacheSize = 0;
				Toast.makeText(MoreActivity.this, "缓存清除成功", Toast.LENGTH_LONG).show();
				tcatchSize.setText("0K");
				break;
			case 2:
				// Values above 1,024,000 show in MB with two decimals, for example 2,097,152 /
				// 1024 / 1024 = 2.0 → "2.0MB". Smaller values show in K, for example 512,000 /
				// 1024 = 500.0 → "500.0K". Values from 1,024,001 to 1,048,575 show below 1MB, for
				// example 1,030,000 → 0.98MB.
				if (cacheSize > 1024 * 1000) {
					BigDecimal b = new BigDecimal((cacheSize / 1024) / 1024);
					double sizeValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					tcatchSize.setText(sizeValue + "MB");
				} else {
					BigDecimal b = new BigDecimal(cacheSize / 1024);
					double sizeValue = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					tcatchSize.setText(sizeValue + "K");
				}
				break;

			default:
				break;
			}
		};
	};

	SelectPicPopupWindow menuWindow;
	/**
	 * The popup is dismissed first for every button. Only btn_2 goes on to log out.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();

			switch (v.getId()) {

			case R.id.btn_2:
				outlogin();
				break;
			default:
				break;
			}

		}
	};

	private void click(View view) {
		switch (view.getId()) {
		case R.id.recommend:
			startActivity(new Intent(this, JieShaoAc.class).putExtra("key", "软件介绍").putExtra("id", "1"));
			break;
		case R.id.update:
			update();// 更新应用
			break;
		case R.id.clear:
			// If the size has not been measured yet, cacheSize is still 0, so the user sees 暂无缓存.
			if (cacheSize > 0) {// 清楚缓存
				new AlertDialog.Builder(this).setTitle("提示：").setMessage("确定删除缓存?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread() {
									@Override
									public void run() {

										// Only the HttpCache and ImgCache subfolders are deleted,
										// but the display is reset to 0K and cacheSize to 0 either
										// way.
										File cacheDir = new File(Environment.getExternalStorageDirectory(), "hclife/HttpCache");
										Utils.deleteDir(cacheDir);
										File cacheDir2 = new File(Environment.getExternalStorageDirectory(), "hclife/ImgCache");
										Utils.deleteDir(cacheDir2);
										handler.sendEmptyMessage(1);

									}
								}.start();
							}
						}).setNegativeButton("取消", null).show();
			} else {
				Utils.showToast(this, "暂无缓存");
			}
			break;
		case R.id.statement:
			startActivity(new Intent(this, JieShaoAc.class).putExtra("key", "声明").putExtra("id", "2"));
			break;
		case R.id.xieyi:
			startActivity(new Intent(this, JieShaoAc.class).putExtra("key", "用户协议").putExtra("id", "4"));
			break;
		case R.id.feedback:
			// Feedback needs a logged-in user because FeedbackActivity sends the user's id.
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, FeedbackActivity.class));
			} else {
				Utils.showToast(this, "请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case R.id.about:
			startActivity(new Intent(this, JieShaoAc.class).putExtra("key", "关于我们").putExtra("id", "3"));
			break;
		case R.id.outlogin:
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick, logoutTexts);
			// 显示窗口
			menuWindow.showAtLocation(tcatchSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Logging out clears the in-memory user, saves null under "user", hides the logout row, wipes
	 * the "defalse_add" preferences and opens LoginActivity.
	 */
	private void outlogin() {
		MyApplication.getInstance().user = null;
		FileUtil.saveObject(MoreActivity.this, null, "user");
		Views.outlogin.setVisibility(View.GONE);
		SharedPreferences share_add = getSharedPreferences("defalse_add", Context.MODE_PRIVATE);
		share_add.edit().clear().commit();
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A back press more than 2000 ms after the last hint shows the hint again and resets the
		// timer. A press within 2000 ms finishes the activity and ends the process. true is
		// returned to consume back presses, and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
