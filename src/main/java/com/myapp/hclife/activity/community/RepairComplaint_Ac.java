/*
 * Text form that submits a community ticket through Community/AddTicket. The title comes from
 * extra "title_name" and the store from extra "str_store_id". The right-hand submit button checks
 * the trimmed body and calls send, whose callback closes the form on success. type and empty_msg
 * are plain fields, so subclasses can change the ticket kind and the empty-input message.
 */
package com.myapp.hclife.activity.community;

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
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 在线报修
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_epaircomplaint)
public class RepairComplaint_Ac extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, right_txt;
	}

	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	EditText ed_body;
	/** 工单类型：1 报修，2 提议 */
	String type = "1";
	/**
	 * Shown when the trimmed body is empty; subclasses replace it together with type.
	 */
	String empty_msg = "请填写报修内容";

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText(getIntent().getStringExtra("title_name"));
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("提交");
	}

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_txt:
			// Input made only of whitespace counts as empty, so no request is sent for it.
			if (ed_body.getText().toString().trim().length() > 0) {
				send();
			} else {
				Toast.makeText(this, empty_msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void send() {
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CommunityAddTicket" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Community");
		parmas.put("class", "AddTicket");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("store_id", getIntent().getStringExtra("str_store_id"));
		parmas.put("type", type);
		// The same trimmed text that passed the check in click is sent.
		parmas.put("body", ed_body.getText().toString().trim());
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// A transport failure only closes the dialog and leaves the form and its text for
			// another try.
			if (response.getStatus() == 0) {
				try {
					HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
					if (http_data.get("status").equals("0")) {
						Toast.makeText(RepairComplaint_Ac.this, "提交成功", Toast.LENGTH_LONG).show();
						// Only a "0" status closes the form; an error message keeps the typed
						// body.
						finish();
					} else {
						Toast.makeText(RepairComplaint_Ac.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}
