/*
 * Password step of registration: the user types a password twice and submits it to the Cas Signup
 * endpoint, along with the phone and code from the starting Intent. init fills the title bar and
 * wires a checkbox that switches both fields between masked and plain text. click checks the
 * length and that the two fields match before setPwd sends the request. callBack_setpwd then
 * either asks the user to log in and opens LoginActivity or shows the server's message.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * 注册中密码设置
 */
@InjectLayer(value = R.layout.activity_setpwd, parent = R.id.common)
public class SetPwdActivity extends BaseActivity {

	@InjectView
	TextView left_btn;
	@InjectView
	TextView left_txt;

	@InjectView
	EditText edit_pwd1;
	@InjectView
	EditText edit_pwd2;

	@InjectView
	CheckBox show_pwd_box;

	/**
	 * Parsed reply of the Signup request; assigned and read only inside callBack_setpwd.
	 */
	private HashMap<String, Object> http_data;

	@InjectInit
	void init() {

		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("注册");

		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");

		// Both fields always switch together: checked shows plain text, unchecked masks it.
		show_pwd_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edit_pwd1
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							edit_pwd2
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							edit_pwd1
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							edit_pwd2
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});


	}

	/************************************ Http请求事件设计 **************************************************/

	AjaxCallBack callBack_setpwd = new AjaxCallBack() {
        @Override
        public void callBack(ResponseEntity response) {
            // The dialog from setPwd is closed first, so every branch below runs with it already
            // gone.
            endDialog();
            // Any status other than 0 only closes the dialog and gives the user no message.
            switch (response.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(response
                                .getContentAsString());
                        // Success is the string status "0". The user is told to log in, and this
                        // screen is finished so back does not return to it.
                        if (http_data.get("status").equals("0")) {
                            Toast.makeText(SetPwdActivity.this, "请登录", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(SetPwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(SetPwdActivity.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed, or that lacks status or msg, ends here
                        // and is only logged.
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

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * The annotation names click as the OnClick handler for the views declared in Views.
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	static class Views {
		static TextView name_txt;
		static LinearLayout left;
		static TextView finish_btn;
	}

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;

		case R.id.finish_btn:
			// More than 6 characters are required: 7 pass, and 6 get the format toast. The
			// recovery screen accepts any non-empty password instead.
			if (edit_pwd1.getText().toString().length() > 6) {
				if (edit_pwd1.getText().toString()
						.equals(edit_pwd2.getText().toString())) {
					setPwd();
				} else {
					Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "请输入正确格式的密码", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	private void setPwd() {
		showDialog(this, "数据加载中...");

		// The sign is the MD5 of the app and class values below joined with Contants.MIYAO, so it
		// must be rebuilt if either of those values changes.
		String sign = Utils.stringTomd5("CasSignup" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "Signup");
		parmas.put("sign", sign);

		parmas.put("platform", "App");
		parmas.put("v_code", "2");

		// phone and code come from the starting Intent; if an extra is missing, null is stored.
		parmas.put("username", getIntent().getStringExtra("phone"));
		parmas.put("password", edit_pwd1.getText().toString());
		// repassword is filled from edit_pwd1 as well; click has already required it to equal
		// edit_pwd2.
		parmas.put("repassword", edit_pwd1.getText().toString());
		parmas.put("code", getIntent().getStringExtra("code"));

		FastHttp.ajax(Contants.rul, parmas, callBack_setpwd);
	}
}
