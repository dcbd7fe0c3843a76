/*
 * Final step of the reset flow: the user types the new password twice, and a checkbox switches
 * both fields between masked and plain text. setPwd sends a signed ResetPassword request that
 * includes the old password cached on the shared user. On status "0" the callback opens
 * LoginActivity, runs outlogin to drop the in-memory and stored user along with the saved address
 * preferences, and finishes, so the user must sign in again. On any other status it shows the
 * server's msg.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(value = R.layout.ac_updatepwd_three, parent = R.id.common)
public class UpdatePwdThreeAc extends BaseActivity {
	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	EditText edit_pwd1, edit_pwd2;
	@InjectView
	CheckBox show_pwd_box;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改密码");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");

		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("注册");
		
		//是否显示密码
		show_pwd_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box shows plain text in both fields and an unchecked box masks both,
				// so the two fields always match in visibility.
				if(isChecked){//显示密码
					edit_pwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edit_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					edit_pwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
					edit_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
					
				}
				
			}
		});
	}

	// 设置密码
	private void setPwd() {
		showDialog(UpdatePwdThreeAc.this, "数据加载中...");
		// Signed string = "Cas" + "ResetPassword" + Contants.MIYAO, tied to the app and class
		// entries.
		String md5 = Utils.stringTomd5("CasResetPassword" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "ResetPassword");
		parmas.put("sign", md5);
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		// The old password is not typed on this screen; it comes from the cached user, which must
		// be non-null with its password already set.
		parmas.put("old_password", MyApplication.getInstance().user.getPwd());
		parmas.put("password", edit_pwd1.getText().toString());
		// The confirmation is sent as well, even though click has already checked that it equals
		// the first field.
		parmas.put("repassword", edit_pwd2.getText().toString());
		FastHttp.ajax(Contants.rul, parmas, callBack_setpwd);
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	// 处理点击的事件
	private void click(View view) {
		// The first field must be non-empty and equal to the second, or a toast is shown and no
		// request is made. For example, "abc" and "abd" shows the mismatch message.
		switch (view.getId()) {
		case R.id.submit_btn:// 设置密码
			if (edit_pwd1.getText().toString().length() > 0) {
				if (edit_pwd1.getText().toString()
						.equals(edit_pwd2.getText().toString())) {
					setPwd();
				} else {
					Toast.makeText(UpdatePwdThreeAc.this, "两次输入密码不一致",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(UpdatePwdThreeAc.this, "请输入密码",
						Toast.LENGTH_LONG).show();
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
		default:
			break;
		}
	}

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, submit_btn, right_txt;
	}

	AjaxCallBack callBack_setpwd = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			endDialog();
			switch (entity.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(entity
							.getContentAsString());
					// Status "0" is success: the login screen is started before outlogin clears
					// the session, and finishing removes this screen.
					if (http_data.get("status").equals("0")) {
						Intent intent = new Intent(UpdatePwdThreeAc.this,
								LoginActivity.class);
						startActivity(intent);
						outlogin();
						finish();
					} else {
						Toast.makeText(UpdatePwdThreeAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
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
	/**
	 * The last parsed reply, written only by callBack_setpwd.
	 */
	private HashMap<String, Object> http_data;
	

	/**
	 * After this runs, MyApplication.getInstance().user is null, so any code that reads it later
	 * must handle null. The stored "user" file is overwritten with null, and the "defalse_add"
	 * preferences are cleared with a synchronous commit.
	 */
	private void outlogin() {
		MyApplication.getInstance().user = null;
		// 将user数据保存
		FileUtil.saveObject(UpdatePwdThreeAc.this, null, "user");
		// 删除地址相关数据
		SharedPreferences share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
		share_add.edit().clear().commit();
	}
}
