/*
 * Second step of changing the account phone: the user enters a new number, asks for a code, then
 * submits it. Three requests run in a chain. getCode calls the Cas SendCode endpoint, and on
 * success showTimes starts a 60-second countdown on the code button. codeVerification checks the
 * code with CheckCode, and only when that passes does its callback call changePhone, which sends
 * UpdatePhone with the new and old numbers and codes. On success the user held by MyApplication
 * gets the new phone, is saved to file, and the screen finishes. phone_str and code_str carry the
 * input from the taps to the requests.
 */
package com.myapp.hclife.activity.my;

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
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 修改手机号第二步界面：设置新手机号
 */
@InjectLayer(value = R.layout.modifyphone, parent = R.id.common)
public class SetNewPhoneAc extends BaseActivity {

	@InjectView
	TextView left_btn;
	@InjectView
	TextView left_txt;

	@InjectView
	EditText edit_phone;
	@InjectView
	EditText edit_code;

	/**
	 * Parsed reply shared by all three callbacks. Each callback reassigns it before reading it, so
	 * it only ever holds the latest reply.
	 */
	private HashMap<String, Object> http_data;

	@InjectInit
	void init() {

		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改手机");

		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");

		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

	}

	/**
	 * 点击事件绑定
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	static class Views {
		static TextView name_txt;
		static LinearLayout left;
		static TextView commint_btn;
		static TextView getCode_btn;
		static TextView prompt_txt;
	}

	/**
	 * Seconds left on the code countdown. The thread in showTimes sets it to 60 and decrements it,
	 * and the UI thread reads it to label getCode_btn.
	 */
	private int times = 0;

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.getCode_btn:

			// phone_str is updated on every tap, even one rejected for its length.
			// codeVerification later sends this value, not the field's current text.
			phone_str = edit_phone.getText().toString().trim();
			// Only the length is checked, not whether the entry is all digits: 11 characters pass,
			// and 10 or 12 get the toast.
			if (phone_str.length() == 11) {
				// A disabled button means a send or countdown is under way, so extra taps are
				// ignored. Disabling it before getCode blocks a second send until the callback or
				// the countdown enables it again.
				if (Views.getCode_btn.isEnabled()) {
					if (phone_str.length() == 11) {
						Views.getCode_btn.setEnabled(false);
						getCode();
					}
				}
			} else {
				Utils.showToast(this, "请输入正确的手机号");
			}
			break;

		case R.id.commint_btn:
			// Unlike phone_str, code_str is not trimmed; any non-empty text is sent for checking.
			code_str = edit_code.getText().toString();
			if (code_str.length() > 0) {
				codeVerification();
			} else {
				Utils.showToast(this, "请输入手机收到的正确验证码");
			}

			break;

		default:
			break;
		}
	}

    /************************************ Http请求事件设计 **************************************************/
	String phone_str = "";
	String code_str = "";

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// callBack_sendCode closes this dialog as its first step.
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CasSendCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");

		parmas.put("app", "Cas");
		parmas.put("class", "SendCode");
		parmas.put("sign", sign);
		parmas.put("sendto", phone_str);
		// The same sendto and action values go to CheckCode in codeVerification.
		parmas.put("action", "change");

		FastHttp.ajax(Contants.rul, parmas, callBack_sendCode);
	}

	AjaxCallBack callBack_sendCode = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity response) {
            endDialog();
            switch (response.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil()
                                .parseJsonFinal(response
                                        .getContentAsString());
                        // On success the button stays disabled and showTimes takes over enabling
                        // it. Every failure path enables it right away so the user can retry: a
                        // server refusal, a parse error, or a non-zero response status.
                        if (http_data.get("status").equals("0")) {
                            showTimes();

                        } else {
                            Views.getCode_btn.setEnabled(true);

                            Toast.makeText(SetNewPhoneAc.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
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
		// This dialog stays open through CheckCode and, if the code passes, through UpdatePhone.
		// Only the failure paths of either callback call endDialog.
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CasCheckCode" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "CheckCode");
		parmas.put("sign", sign);

		parmas.put("platform", "App");
		parmas.put("v_code", "2");

		parmas.put("sendto", phone_str);
		parmas.put("action", "change");
		parmas.put("code", code_str);

		FastHttp.ajax(Contants.rul, parmas, callBack_checkCode);
	}

	AjaxCallBack callBack_checkCode = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity response) {
            switch (response.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil()
                                .parseJsonFinal(response
                                        .getContentAsString());
                        // A passing check goes straight to changePhone without closing the dialog,
                        // so one dialog covers both requests.
                        if (http_data.get("status").equals("0")) {
                            changePhone();
                        } else {
                            Toast.makeText(SetNewPhoneAc.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                            endDialog();
                        }
                    } catch (Exception e) {
                        endDialog();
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
	 * 提交修改手机号
	 */
	private void changePhone() {
		// No new dialog is shown here because the one from codeVerification is still open.
		String sign = Utils.stringTomd5("CasUpdatePhone" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "UpdatePhone");
		parmas.put("sign", sign);
		// userid comes from the user held by MyApplication. oldphone and oldcode are read from the
		// Intent extras this activity was started with.
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		// phone is read from the field again rather than from phone_str, so an edit made after
		// requesting the code is what gets sent.
		parmas.put("phone", edit_phone.getText().toString());
		parmas.put("code", code_str);
		parmas.put("oldphone", getIntent().getStringExtra("oldphone"));
		parmas.put("oldcode", getIntent().getStringExtra("oldcode"));
		FastHttp.ajax(Contants.rul, parmas, callBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity response) {
            switch (response.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(response
                                .getContentAsString());
                        if (http_data.get("status").equals("0")) {
                            // The stored phone is taken from the server's data map, not from the
                            // input. The whole user object is then written to file under "user"
                            // before the screen closes.
                            HashMap<String, Object> map_data = (HashMap<String, Object>) http_data.get("data");
                            User user = MyApplication.getInstance().user;
                            user.setPhone(map_data.get("phone").toString());
                            FileUtil.saveObject(SetNewPhoneAc.this, user, "user");
                            finish();
                        } else {
                            Toast.makeText(SetNewPhoneAc.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                            endDialog();
                        }
                    } catch (Exception e) {
                        endDialog();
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

    /************************************ 其他方法/处理 **************************************************/

	private void showTimes() {
		new Thread() {
			public void run() {
				times = 60;
				// The loop also stops when the activity is finishing, so the thread ends within
				// about one sleep of the screen closing.
				while (times > 0 && !isFinishing()) {
					// Each tick runs on the UI thread: it disables the button again and shows the
					// remaining seconds, counting 60, 59 and so on down to 1.
					SetNewPhoneAc.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Views.getCode_btn.setEnabled(false);
							Views.getCode_btn.setText(times + "");
						}
					});

					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; the tick still counts and the loop
						// goes on.
						e.printStackTrace();
					}
					times--;
				}
				// After about 60 ticks, or once the activity is finishing, the original label
				// returns and the button is enabled again.
				SetNewPhoneAc.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Views.getCode_btn.setText("获取验证码");
						Views.getCode_btn.setEnabled(true);

					}
				});

			};
		}.start();

	}
}
