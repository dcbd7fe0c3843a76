/*
 * Second step of a password change: shows a masked phone number, requests an SMS code for it on
 * start, counts down before a resend is allowed, checks the entered code with the server and
 * passes phone and code on to UpdatePwdThreeAc. Both requests post signed parameter maps to
 * Contants.rul through FastHttp. Their callbacks parse JSON into the shared http_data map and
 * treat a status of "0" as success. The enabled flag of time_btn links click, the send callback
 * and showTimes: it is cleared before a resend, restored on failure, and held off during the
 * countdown.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(parent = R.id.common, value = R.layout.ac_updatepwd_two)
public class UpdatePwdTwoAc extends BaseActivity {
	@InjectView
	TextView left_btn, left_txt, phone_txt;
	@InjectView
	EditText edit_code;

	/**
	 * Holds the last parsed reply; both callbacks overwrite it.
	 */
	private HashMap<String, Object> http_data;
	/**
	 * Seconds left in the resend countdown, written by the showTimes thread and read by its UI
	 * runnables.
	 */
	private int times = 0;
	private String phone_str = "";
	private String code_str = "";

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改密码");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		// 获取电话号码
		phone_str = getIntent().getStringExtra("phone");
		// Needs a phone of at least seven characters; for example, 12345678901 shows as
		// 123****8901.
		phone_txt.setText("请输入手机" + phone_str.substring(0, 3) + "****"
				+ phone_str.substring(7) + "收到的验证码");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("注册");
		// The first code is sent as soon as the screen opens, without a tap.
		getCode();
	}

	private void getCode() {
		showDialog(UpdatePwdTwoAc.this, "数据加载中...");
		// The sign is the MD5 of the app and class values joined with Contants.MIYAO, so it must
		// change if those parameters change.
		String sign = Utils.stringTomd5("CasSendCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "SendCode");
		parmas.put("sign", sign);
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("sendto", phone_str);
		parmas.put("action", "modify");
		FastHttp.ajax(Contants.rul, parmas, callBack_sendCode);
	}

	AjaxCallBack callBack_sendCode = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// Status 0 is a completed HTTP exchange; any other status re-enables time_btn so the
			// user can ask again.
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					// Only the server status "0" starts the countdown; otherwise its msg is shown
					// and a resend is allowed.
					if (http_data.get("status").equals("0")) {
						// 成功
						showTimes();
					} else {
						Views.time_btn.setEnabled(true);
						Toast.makeText(UpdatePwdTwoAc.this,
								http_data.get("msg").toString(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					Views.time_btn.setEnabled(true);
					e.printStackTrace();
				}
				break;
			default:
				Views.time_btn.setEnabled(true);
				endDialog();
				break;
			}

		}
	};

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * Binds each view field below to OnClick, which is routed to click and dispatched by view id.
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	static class Views {
		static TextView next_btn, time_btn;
		static TextView name_txt;
		static LinearLayout left;
		static TextView right_txt;
	}

	private void click(View view) {
		switch (view.getId()) {
		case R.id.time_btn:
			// Disabling before the request ignores repeated taps until a callback or the countdown
			// enables the button again.
			if (Views.time_btn.isEnabled()) {
				Views.time_btn.setEnabled(false);
				getCode();
			}
			break;
		case R.id.next_btn:
			code_str = edit_code.getText().toString();
			// Only an empty entry is rejected locally; the server decides whether the code is
			// right.
			if (code_str.length() > 0) {
				codeVerification();
			} else {
				Utils.showToast(UpdatePwdTwoAc.this, "请输入正确的验证码");
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right_txt:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	private void codeVerification() {
		showDialog(UpdatePwdTwoAc.this, "数据加载中...");
		String sign = Utils.stringTomd5("CasCheckCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "CheckCode");
		parmas.put("sign", sign);
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		// The same sendto and action as the send request let the server match this code to it.
		parmas.put("sendto", phone_str);
		parmas.put("action", "modify");
		parmas.put("code", code_str);
		FastHttp.ajax(Contants.rul, parmas, callBack_checkCode);
	}

	AjaxCallBack callBack_checkCode = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					// On success this screen finishes, so Back from the next step skips it.
					if (http_data.get("status").equals("0")) {
						// 成功
						Intent intent = new Intent(UpdatePwdTwoAc.this,
								UpdatePwdThreeAc.class);
						intent.putExtra("phone", phone_str);
						intent.putExtra("code", code_str);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(UpdatePwdTwoAc.this,
								http_data.get("msg").toString(), Toast.LENGTH_LONG)
								.show();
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
	};

	private void showTimes() {
		new Thread() {
			public void run() {
				times = 60;
				// Displays 60 down to 1 in one-second steps and stops early if the activity is
				// finishing; the button then shows its label again and is enabled.
				while (times > 0 && !isFinishing()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Views.time_btn.setEnabled(false);
							Views.time_btn.setText(times + "");
						}
					});
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					times--;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Views.time_btn.setText("获取验证码");
						Views.time_btn.setEnabled(true);
					}
				});
			};
		}.start();
	}
}
