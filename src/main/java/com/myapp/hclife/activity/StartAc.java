/*
 * Splash screen that always ends at TabMainActivity. When LoginUtils reports a saved login, it
 * signs in again with the stored phone and password, then saves the returned profile to a file and
 * to MyApplication before moving on. Otherwise it moves on after a three second delay posted on
 * mHandler. onDestroy clears that handler so a pending jump does not fire after the user leaves.
 * Success, rejection, non-zero status and parse errors all lead to the main screen.
 */
package com.myapp.hclife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.TabMainActivity;
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class StartAc extends Activity {

	private ImageView img;
	/**
	 * Created only on the no-login branch and null on the auto-login path, hence the null check in
	 * onDestroy.
	 */
	private Handler mHandler;
	private HashMap<String, Object> http_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		img = (ImageView) findViewById(R.id.img);
		init();
	}

	@Override
	protected void onResume() {
		// Paired with onPause below, so the push SDK sees both lifecycle events of this screen.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 离开启动页（如按返回）时取消尚未执行的跳转
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	void init() {
		MyApplication.logger.s("子类的初始化");

		if (LoginUtils.isLogin()) {
			toLogin();
		} else {
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startActivity(new Intent(StartAc.this, TabMainActivity.class));
					finish();
				}
			}, 3000);
		}
	}

	// 自动登录
	private void toLogin() {
		// The signature hashes the fixed action name CasLogin joined with Contants.MIYAO through
		// Utils.stringTomd5.
		String sign = Utils.stringTomd5("CasLogin" + Contants.MIYAO);
		// A LinkedHashMap iterates in the order of the put calls below.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", 2 + "");
		parmas.put("app", "Cas");
		parmas.put("class", "Login");
		parmas.put("sign", sign);
		parmas.put("username", LoginUtils.getUserPhone());
		parmas.put("password", LoginUtils.getUserPwd());
		parmas.put("code", "");

		FastHttp.ajax(Contants.rul, parmas, callBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
					// Status is compared as the string "0". A missing key throws
					// NullPointerException, which the catch absorbs before the final jump.
					if (http_data.get("status").equals("0")) {
						HashMap<String, Object> map = (HashMap<String, Object>) http_data.get("data");
						User user = new User();
						// Concatenation turns a missing nickname into the text "null", while the
						// toString calls below throw on any missing field.
						user.setNike(map.get("nickname") + "");
						user.setUser_id(map.get("userid").toString());
						user.setName(map.get("username").toString());
						user.setHead_img(map.get("avatar").toString());
						user.setPwd(LoginUtils.getUserPwd());
						user.setPoint(map.get("point").toString());
						user.setPhone(map.get("phone").toString());
						// Only "1" and "2" map to a gender; any other value leaves it unset.
						if (map.get("gender").toString().equals("1")) {
							user.setGender("男");
						} else if (map.get("gender").toString().equals("2")) {
							user.setGender("女");
						}
						user.setRegion_id(map.get("region_id").toString());
						user.setRegion_name(map.get("region_name").toString());
						user.setBirthday(map.get("birthday").toString());
						user.setRealname(map.get("realname").toString());
						FileUtil.saveObject(StartAc.this, user, "user");
						MyApplication.getInstance().user = user;
						startActivity(new Intent(StartAc.this, TabMainActivity.class));
						finish();
					} else {
						Toast.makeText(StartAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(StartAc.this, TabMainActivity.class));
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			// 网络或解析失败时同样进入主页
			if (!isFinishing()) {
				startActivity(new Intent(StartAc.this, TabMainActivity.class));
				finish();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
}
