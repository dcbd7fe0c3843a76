/*
 * A screen for editing the user's real name, pre-filled from the caller's "name" extra. Save
 * (right_txt) sends an UpdateUserInfo request carrying realname. On success the callback stores
 * the name the server echoes into the shared user, writes that user to storage under "user", and
 * returns RESULT_OK with the trimmed text in "result". Back returns RESULT_CANCELED but still puts
 * the current trimmed text in "result".
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.View;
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
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.ClearEditText;
import com.myapp.lanfu.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

@InjectLayer(value = R.layout.update_name, parent = R.id.common)
public class UpdateName extends BaseActivity {
	@InjectView
	TextView left_txt, name, left_btn;
	@InjectView
	ClearEditText name_edit;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("设置真实姓名");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("保存");
		name_edit.setText(getIntent().getStringExtra("name"));
		name.setText("真实姓名");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
	}

	// 处理点击的事件
	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			// Even on cancel the caller gets the current text, so a caller reading "result" must
			// check the result code first.
			Intent intent = new Intent();
			intent.putExtra("result", name_edit.getText().toString().trim());
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.right_txt:
			// The length is taken before any trimming, so input of only spaces, such as "  "
			// (length 2), still gets saved; an empty field does nothing and shows no message.
			if (name_edit.getText().toString().length() > 0) {
				save();
			}
			break;

		default:
			break;
		}
	}

	private void save() {
		showDialog(UpdateName.this, "保存数据中...");
		// Signed string = app + class + Contants.MIYAO, so it has to stay in step with the "Cas"
		// and "UpdateUserInfo" entries below.
		String md5 = Utils.stringTomd5("CasUpdateUserInfo" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cas");
		parmas.put("class", "UpdateUserInfo");
		parmas.put("sign", md5);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("realname", name_edit.getText().toString());
		FastHttp.ajax(Contants.rul, parmas, callBack);
	}

	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// Status 0 parses the body, status 1 shows a data-error toast, and any other status is
			// ignored after the dialog closes.
			switch (response.getStatus()) {
			case 0:
				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					// Joining with "" makes a numeric 1 and a string "1" both match. Every other
					// value, 0 included, takes the success branch.
					if ("1".equals("" + json.get("status"))) {

						Toast.makeText(UpdateName.this,
								json.get("msg").toString(), Toast.LENGTH_LONG)
								.show();

					} else {
						JSONObject json_data = json.getJSONObject("data");
						User user = MyApplication.getInstance().user;
						// The name stored is the server's echoed realname; if it is missing,
						// getString throws and the catch below swallows it, so nothing is saved
						// and the screen stays open.
						user.setRealname(json_data.getString("realname"));
						// Persists the updated user object under the key "user" so that other code
						// reading that file sees the new name.
						FileUtil.saveObject(UpdateName.this, user, "user");
						Intent intent = new Intent();
						intent.putExtra("result", name_edit.getText().toString()
								.trim());
						setResult(RESULT_OK, intent);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(UpdateName.this, "数据异常", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		}

		@Override
		public boolean stop() {
			return false;
		}

	};

	/**
	 * Clicks on left and right_txt are routed to click through this binding.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, right_txt;
	}
}
