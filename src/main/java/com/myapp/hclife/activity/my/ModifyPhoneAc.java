/*
 * First step of changing the account phone. init shows the stored number masked and locked. The
 * get-code button sends a Cas/SendCode request with action "change" to that stored number, and a
 * successful reply starts a 60-second countdown on the button. The submit button posts
 * Cas/CheckCode with the typed code; on status "0" it opens SetNewPhoneAc with the old phone and
 * code and finishes. The get-code button is disabled before each request and re-enabled by every
 * failure path or when the countdown ends.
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
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 修改手机号码，获取验证码
 */
@InjectLayer(value = R.layout.modifyphone, parent = R.id.common)
public class ModifyPhoneAc extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
		static TextView prompt_txt, getCode_btn, commint_btn;
	}
	
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改手机");
		
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		
		// Keeps the first three characters and everything from index 7, so 12345678901 shows as
		// 123****8901.
		edit_phone.setText(LoginUtils.getUserPhone().substring(0, 3) + "****" + LoginUtils.getUserPhone().substring(7));
		edit_phone.setEnabled(false);
		
	}
	
	private void click(View view) {
		switch (view.getId()) {
		
		case R.id.left:
			finish();
			break;
		case R.id.getCode_btn:
			// This reads the masked text; for an 11-character stored phone it is 3 + 4 + 4 = 11
			// characters long and passes the check.
			phone_str = edit_phone.getText().toString().trim();
			if (phone_str.length() == 11) {
				// The enabled check ignores taps while a request or countdown is running.
				if (Views.getCode_btn.isEnabled() && phone_str.length() == 11) {
					Views.getCode_btn.setEnabled(false);
					getCode();
				}
			} else
				Utils.showToast(this, "请输入正确的手机号");
			break;
		case R.id.commint_btn:
			// The code is not trimmed, so surrounding spaces are sent as typed.
			code_str = edit_code.getText().toString();
			if (code_str.length() > 0) {
				codeVerification();
			} else
				Utils.showToast(this, "请输入手机收到的正确验证码");
			break;
		
		default:
			
			break;
		}
	}
	
	@InjectView
	EditText edit_phone, edit_code;
	@InjectView
	TextView left_btn, left_txt;
	private HashMap<String, Object> http_data;
	String phone_str = "", code_str = "";
	
	private void getCode() {
		showDialog(this, "数据加载中...");
		String md5_str = Utils.stringTomd5("CasSendCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "SendCode");
		parmas.put("sign", md5_str);
		// The code goes to the full stored number, not the masked field text.
		parmas.put("sendto", LoginUtils.getUserPhone());
		parmas.put("action", "change");
		FastHttp.ajax(Contants.rul, parmas, callBack_sendCode);
		
	}
	
	AjaxCallBack callBack_sendCode = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity ent) {
			endDialog();
			switch (ent.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(ent.getContentAsString());
					if (http_data.get("status").equals("0")) {
						showTimes();
					} else {
						Views.getCode_btn.setEnabled(true);
						Toast.makeText(ModifyPhoneAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// A parse failure re-enables the button without a toast.
					Views.getCode_btn.setEnabled(true);
					e.printStackTrace();
				}
				
				break;
			
			default:
				Views.getCode_btn.setEnabled(true);
				endDialog();
				break;
			}
		}
		
		@Override
		public boolean stop() {
			return false;
		}
	};
	
	private void codeVerification() {
		showDialog(this, "数据加载中...");
		String md5_str = Utils.stringTomd5("CasCheckCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "CheckCode");
		parmas.put("sign", md5_str);
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("sendto", LoginUtils.getUserPhone());
		parmas.put("action", "change");
		parmas.put("code", code_str);
		FastHttp.ajax(Contants.rul, parmas, callBack_checkCode);
		
	}
	
	AjaxCallBack callBack_checkCode = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity ent) {
			endDialog();
			switch (ent.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(ent.getContentAsString());
					if (http_data.get("status").equals("0")) {
						
						Intent intent = new Intent(ModifyPhoneAc.this, SetNewPhoneAc.class);
						// The verified code is passed on rather than re-entered, and this screen
						// finishes so Back skips it.
						intent.putExtra("oldphone", LoginUtils.getUserPhone());
						intent.putExtra("oldcode", code_str);
						startActivity(intent);
						finish();
					} else
						Toast.makeText(ModifyPhoneAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					// Unlike the send-code path, an unreadable reply here only prints the stack
					// trace.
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
	
	/**
	 * Seconds left in the countdown; written by the background thread and read by the UI runnables
	 * it posts.
	 */
	private int times = 0;
	
	private void showTimes() {
		new Thread() {
			public void run() {
				times = 60;// 设置时间
				// The loop also stops once the activity is finishing, and the reset below then
				// runs anyway.
				while (times > 0 && !isFinishing()) {
					runOnUiThread(new Runnable() {
						
						public void run() {
							Views.getCode_btn.setEnabled(false);
							// Each tick shows the remaining seconds, normally 60 down to 1, and
							// keeps the button disabled.
							Views.getCode_btn.setText(times + "");// 秒
						}
						
					});
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					times--;
				}
				// 结束
				runOnUiThread(new Runnable() {
					
					// Restores the label and enables the button for another request.
					public void run() {
						
						Views.getCode_btn.setText("获取验证码");
						Views.getCode_btn.setEnabled(true);
						
					}
				});
			}
		}.start();
	}
}
