/*
 * A change-password screen where the user types the old password, the new one and a confirmation.
 * A click on finish_btn runs the checks in click, and only when all of them pass does changePwd
 * show a progress dialog and post a signed ResetPassword request. callBack_setpwd closes the
 * dialog and parses the reply into http_data. On server status "0" it copies the new password from
 * the reply into the shared MyApplication user and closes the screen; on any other status it shows
 * the server's msg text.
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

@InjectLayer(value = R.layout.activity_alter_pwd, parent = R.id.common)
public class UpDataPwdAc extends BaseActivity {
	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	EditText edit_old, edit_new, edit_pwd2;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改密码");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * Needs a logged-in user, because getUser_id is read from MyApplication.getInstance().user.
	 * The LinkedHashMap sends the parameters in the order they are inserted.
	 */
	private void changePwd() {
		showDialog(UpDataPwdAc.this, "数据加载中...");
		// The signed string is the app value plus the class value plus Contants.MIYAO, so "Cas" +
		// "ResetPassword" must match the entries below; changing either one means changing this
		// string too.
		String md5 = Utils.stringTomd5("CasResetPassword" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Cas");
		parmas.put("class", "ResetPassword");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("sign", md5);
		// The old password goes out under "password" and the new one under "password_new".
		parmas.put("password", edit_old.getText().toString());
		parmas.put("password_new", edit_new.getText().toString());
		FastHttp.ajax(Contants.rul, parmas, callBack_setpwd);
	}

	/**
	 * Checks run in order: old password not empty, new password not empty, new equals
	 * confirmation. For example, old "a", new "b" and confirm "c" shows the mismatch toast and
	 * sends nothing.
	 */
	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.finish_btn:
			if (edit_old.getText().toString().length() > 0) {
				if (edit_new.getText().toString().length() == 0) {
					Toast.makeText(UpDataPwdAc.this, "请输入新密码", Toast.LENGTH_LONG)
							.show();
				} else if (edit_new.getText().toString()
						.equals(edit_pwd2.getText().toString())) {
					changePwd();
				} else {
					Toast.makeText(UpDataPwdAc.this, "两次输入密码不一致",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(UpDataPwdAc.this, "请输入旧密码", Toast.LENGTH_LONG)
						.show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Clicks on every static view in this class are routed to click, so click must handle the ids
	 * left and finish_btn.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, finish_btn;
	}

	AjaxCallBack callBack_setpwd = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity entity) {
			endDialog();
			// Status 0 is the only case that reads the body; every other status just closes the
			// dialog.
			switch (entity.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(entity
							.getContentAsString());
					// The server's status is compared as the string "0". The stored password comes
					// from data.password_new in the reply, not from the edit field.
					if (http_data.get("status").equals("0")) {
						
						HashMap<String, Object> map_data = (HashMap<String, Object>) http_data
								.get("data");
						MyApplication.getInstance().user.setPwd(map_data.get("password_new")
								.toString());
						UpDataPwdAc.this.finish();
						Toast.makeText(UpDataPwdAc.this, "修改成功", Toast.LENGTH_LONG)
						.show();
					} else {
						Toast.makeText(UpDataPwdAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {

					// A parse error, a missing key or a data value that is not a map ends up here
					// and is only printed; the dialog is already closed and the screen stays open.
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
	 * Holds the last parsed reply; only callBack_setpwd writes it.
	 */
	private HashMap<String, Object> http_data;
}
