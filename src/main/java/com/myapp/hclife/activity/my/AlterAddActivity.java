/*
 * Edits one saved consignee address. init fills the name, phone and address fields from the
 * SerializableMap passed as the "map" extra. The region row opens CityListAc, and its result sets
 * the region name and id. Save posts a signed CasConsignee/Edit request to Contants.rul. When the
 * reply's status is "0", callBack_add closes the screen, first copying the edited values into the
 * "defalse_add" preferences if MyApplication's is_defauldsadd flag is set; any other status shows
 * the server's msg. init must run before toSave, which reads serializableMap for the consignee_id.
 */
package com.myapp.hclife.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.myapp.hclife.entity.SerializableMap;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(value = R.layout.activity_newadd, parent = R.id.common)
public class AlterAddActivity extends BaseActivity {
	/**
	 * Every view field here gets an OnClick listener that routes to click(View), which switches on
	 * the view id.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
		static TextView right_txt;
		static RelativeLayout city_ly;
		static TextView city_txt;
	}
	
	@InjectInit
	void init() {
		// The map must hold non-null "name", "phone", "add" and "consignee_id" entries, since each
		// is read with toString() here, in toSave or in the save callback.
		serializableMap = (SerializableMap) getIntent().getExtras().get("map");
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改收货地址");
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("保存");
		
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		
		name_edit.setText(serializableMap.getMap().get("name").toString());
		phone_edit.setText(serializableMap.getMap().get("phone").toString());
		add_edit.setText(serializableMap.getMap().get("add").toString());
		// Only the label is preset; city_id stays "" until a region is picked, so a save without
		// picking sends an empty region_id.
		city.setText(MainActivity2.districts[0]);
	}
	
	private void click(View view) {
		switch (view.getId()) {
		
		case R.id.left:
			finish();
			break;
		case R.id.right_txt:
			toSave();
			break;

		case R.id.city_ly:// 地区
			// onActivityResult does not check the request code 110, so any RESULT_OK result from
			// this launch sets the region.
			startActivityForResult(
					new Intent(this, CityListAc.class).putExtra("type", "2"),
					110);
			break;

		default:
			
			break;
		}
	}
	
	private HashMap<String, Object> http_data;
	
	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}
	
	@InjectView
	EditText name_edit, phone_edit, add_edit;
	@InjectView
	TextView city, left_btn, left_txt;
	
	SharedPreferences share_add;
	SerializableMap serializableMap;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick leaves both the shown region name and city_id as they were.
		if (resultCode == RESULT_OK) {
			city_id = data.getStringExtra("id");
			city.setText(data.getStringExtra("result"));
		}
		
	}
	
	String city_id = "";
	AlertDialog.Builder bd;
	
	private void toSave() {
		showDialog(this, "数据加载中...");
		// The sign is the MD5 of the app and class values joined ("CasConsignee" + "Edit")
		// followed by Contants.MIYAO.
		String md5_str = Utils.stringTomd5("CasConsigneeEdit" + Contants.MIYAO);
		// LinkedHashMap keeps the parameters in insertion order for the request.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasConsignee");
		parmas.put("class", "Edit");
		parmas.put("sign", md5_str);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("name", name_edit.getText().toString());
		parmas.put("consignee_id", serializableMap.getMap().get("consignee_id").toString());
		parmas.put("region_id", city_id);
		parmas.put("address", add_edit.getText().toString());
		parmas.put("mobile", phone_edit.getText().toString());
		// The request is asynchronous; the loading dialog opened above stays up until callBack_add
		// calls endDialog.
		FastHttp.ajax(Contants.rul, parmas, callBack_add);
	}
	
	AjaxCallBack callBack_add = new AjaxCallBack() {
		
		@Override
		public void callBack(ResponseEntity ent) {
			endDialog();
			switch (ent.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(ent.getContentAsString());
					// A reply without "status" or "msg" throws a NullPointerException, which the
					// catch below turns into a generic error toast.
					if (http_data.get("status").equals("0")) {
						
						if (MyApplication.getInstance().is_defauldsadd) {
							share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
							SharedPreferences.Editor editor = share_add.edit();
							// The values are read from the fields when the reply arrives, so they
							// match what was sent only if the user did not type in between.
							editor.putString("add", add_edit.getText().toString());
							editor.putString("phone", phone_edit.getText().toString());
							editor.putString("name", name_edit.getText().toString());
							editor.putString("consignee_id", serializableMap.getMap().get("consignee_id").toString());
							
							editor.commit();
						}
						
						finish();
					} else
						Toast.makeText(AlterAddActivity.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AlterAddActivity.this, "数据异常", Toast.LENGTH_LONG).show();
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
	
	public AlertDialog.Builder createAlertDlgBuilder() {

		
		return new AlertDialog.Builder(this);
	}
}
