/*
 * Logs a user in. click checks that both fields are non-empty, and toLogin posts a signed
 * Cas/Login request. On status "0" the callback builds a User from the reply's "data" map, saves
 * it with FileUtil under "user", makes it MyApplication's current user and starts JPush. The first
 * success on a device, tracked by the "is_first" preference, shows a prompt to complete the
 * profile and closes on its button; later ones close at once. Register and forgot-password open
 * their screens and finish this one, so Back does not return here.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
import com.myapp.hclife.entity.User;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.FileUtil;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.SharedPreferencesHelper;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(value = R.layout.activity_login, parent = R.id.common)
public class LoginActivity extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
		static TextView right_txt;
		static TextView login_btn, forgot_pwd;
	}
	
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("登陆");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("注册");
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		my_str = getIntent().getStringExtra("my");
	}
	
	private void click(View view) {
		switch (view.getId()) {
		case R.id.right_txt:// 注册用户
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.left:
			finish();
			break;
		case R.id.login_btn:
			// Length checks use the raw text, so a field holding only spaces counts as filled; the
			// username is checked first and each empty field gets its own toast.
			if (name_edit.getText().toString().length() > 0) {
				if (pwd_edit.getText().toString().length() > 0)
					toLogin();
				else
					Utils.showToast(this, "请输入密码");
			} else
				Utils.showToast(this, "请输入用户名");
			break;
		case R.id.forgot_pwd:
			Intent intent1 = new Intent(LoginActivity.this, Retrieve_PasswordAc.class);
			startActivity(intent1);
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}
	
	@InjectView
	EditText name_edit, pwd_edit;
	@InjectView
	TextView left_btn, left_txt;
	String my_str = "";
	
	private void toLogin() {
		showDialog(this, "数据加载中...");
		// The sign is the MD5 of "Cas" + "Login" followed by Contants.MIYAO.
		String md5_str = Utils.stringTomd5("CasLogin" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "Login");
		parmas.put("sign", md5_str);
		parmas.put("username", name_edit.getText().toString());
		parmas.put("password", pwd_edit.getText().toString());
		// The code parameter is always sent empty from this screen.
		parmas.put("code", "");
		FastHttp.ajax(Contants.rul, parmas, callBack);
		
	}
	
	private HashMap<String, Object> http_data;
	AjaxCallBack callBack = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity ent) {
			endDialog();
			switch (ent.getStatus()) {
			case 0:
				// 返回用户数据
				try {
					http_data = new JsonUtil().parseJsonFinal(ent.getContentAsString());
					if (http_data.get("status").equals("0")) {
						// The "data" entry is cast unchecked; a reply of another shape throws and
						// ends in the "数据异常" toast.
						HashMap<String, Object> map_data = (HashMap<String, Object>) http_data.get("data");
						
						User user = new User();
						// Concatenation turns a missing nickname into the text "null", while every
						// other field below uses toString() and throws if absent, aborting the
						// login.
						user.setNike(map_data.get("nickname") + "");
						user.setUser_id(map_data.get("userid").toString());
						user.setName(map_data.get("username").toString());
						user.setHead_img(map_data.get("avatar").toString());
						user.setPoint(map_data.get("point").toString());
						user.setPhone(map_data.get("phone").toString());
						// Gender code "1" maps to 男, "2" to 女, anything else to an empty string.
						user.setGender(map_data.get("gender").equals("1") ? "男" : map_data.get("gender").equals("2") ? "女" : "");
						user.setRegion_id(map_data.get("region_id").toString());
						user.setRegion_name(map_data.get("region_name").toString());
						user.setBirthday(map_data.get("birthday").toString());
						user.setRealname(map_data.get("realname").toString());
						// The password comes from the field, not the reply, and is stored with the
						// user object.
						user.setPwd(pwd_edit.getText().toString());
						FileUtil.saveObject(LoginActivity.this, user, "user");
						MyApplication.getInstance().user = user;
						
						// JPush is initialised only after a successful login, with debug mode on.
						JPushInterface.setDebugMode(true);
						JPushInterface.init(LoginActivity.this);
						// An empty "is_first" value marks the first login; saving "is" makes later
						// logins skip the prompt.
						if (SharedPreferencesHelper.getString("is_first").length() > 0) {
							finish();
						} else {
							SharedPreferencesHelper.saveString("is_first", "is");
							showDialog("请至 \"我的\" > \"我的资料\" 中完善个人信息", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									LoginActivity.this.finish();
									
								}
							}, "确定");
						}
					} else
						Toast.makeText(LoginActivity.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "数据异常", Toast.LENGTH_LONG).show();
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
}
