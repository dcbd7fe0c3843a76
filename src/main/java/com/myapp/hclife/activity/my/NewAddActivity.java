/*
 * Creates a delivery address. The name, phone and address fields plus a region chosen through
 * CityListAc are posted to the CasConsignee Add endpoint, and the screen closes when the server
 * answers status "0". The region id starts as MyApplication's district_id, and onActivityResult
 * replaces both the id and its label when the picker returns RESULT_OK.
 */
package com.myapp.hclife.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.myapp.hclife.MainActivity2;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.citylist.CityListAc;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Inflates activity_newadd inside the view with id common; clicks on the Views fields go to
 * click(View).
 */
@InjectLayer(parent=R.id.common,value = R.layout.activity_newadd)
public class NewAddActivity extends BaseActivity {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static RelativeLayout city_ly;
		static TextView name_txt,right_txt,city_txt;
	}
	
	@InjectView
	EditText name_edit,phone_edit,add_edit;
	@InjectView
	TextView left_btn,left_txt,city;
	private HashMap<String, Object> http_data;

	AlertDialog.Builder bd;
	/**
	 * region_id sent on save. It is read once when the activity object is created, and only
	 * onActivityResult changes it afterwards.
	 */
	String city_id = MyApplication.getInstance().district_id;
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("新建收货地址");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("保存");
		city.setText(MainActivity2.districts[0]);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
	}
	

	@InjectResume
	private void resume(){
		System.out.println("activity生命周期会走这里哦");
	}

	private void click(View view){
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.city_ly:
			// Opens the region picker with request code 10 and type "2"; the chosen id and label
			// come back in onActivityResult.
			startActivityForResult(new Intent(NewAddActivity.this,
					CityListAc.class).putExtra("type", "2"), 10);
			break;
		case R.id.right_txt:
			toSave();
			break;
		default:
			break;
		}
	}
	AjaxCallBack callBack_add = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			// Closes the dialog, then on success finishes this screen; on rejection it shows the
			// server's msg, and parse failures are only printed.
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response

					.getContentAsString());										
					if (http_data.get("status").equals("0")) {
						finish();
					}else{
						Toast.makeText(NewAddActivity.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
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
	 * Sends the fields exactly as typed, with no check here for empty values; a rejection comes
	 * back as the server's msg toast.
	 */
	private void toSave() {
		showDialog(NewAddActivity.this, "数据加载中...");
		// The sign uses the same app and class names as the parameters, "CasConsignee" plus "Add",
		// followed by Contants.MIYAO.
		String sign = Utils.stringTomd5("CasConsigneeAdd"+ Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasConsignee");
		parmas.put("class", "Add");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("name", name_edit.getText().toString());
		parmas.put("region_id",city_id);
		parmas.put("address", add_edit.getText().toString());
		parmas.put("mobile", phone_edit.getText().toString());
		FastHttp.ajax(Contants.rul, parmas, callBack_add);
	}

	/**
	 * Returns a new builder tied to this activity on each call.
	 */
	public AlertDialog.Builder createAlertDlgBuilder() {
		return new AlertDialog.Builder(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK result with "id" and "result" extras
		// updates the region. A cancelled pick keeps the previous region.
		if (resultCode == RESULT_OK) {
			city_id = data.getStringExtra("id");
			city.setText(data.getStringExtra("result"));
		}
	}
}
