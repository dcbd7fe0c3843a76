/*
 * Home screen with three entry buttons and a list of nearby stores. init sets the title, attaches
 * Home_Adapter to list_data and asks for the first page of stores through getData. callBack_data
 * rebuilds list_data from the reply and notifies the adapter, so list_data is the one list that
 * both the adapter and the item-click listener read. click routes the three entry views, and it
 * sends the property entry to login first when no user is logged in.
 */
package com.myapp.hclife;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.myapp.hclife.activity.community.Community_Ac;
import com.myapp.hclife.activity.diancan.DingCanActivity;
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.activity.waimai.WaiMaiAc;
import com.myapp.hclife.adapter.Home_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 主页：订餐、外卖、物业入口和附近的商家
 */
@InjectLayer(value = R.layout.main2, parent = R.id.common)
public class MainActivity2 extends BaseActivity {
	/** 默认地区的名称（district_id 所指的地区），地址表单显示它 */
	public static String[] districts = { "西湖区" };

	/**
	 * The injection framework fills these static fields and routes clicks on them to click(View).
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView name_txt;
		static View dingc, waim, wuye_info;
	}

	@InjectView
	ListView list_view;

	/**
	 * Home_Adapter holds this list by reference, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	Home_Adapter adapter;

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("首页");
		adapter = new Home_Adapter(this, list_data);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(MainActivity2.this, Merchant_DetailsAc.class);
				// The position indexes list_data directly; callBack_data copies store_id into each
				// row for this lookup.
				in.putExtra("id", list_data.get(position).get("store_id").toString());
				startActivity(in);
			}
		});
		getData();
	}

	private void getData() {
		// The request is signed by hashing the app and class names joined with Contants.MIYAO.
		String sign = Utils.stringTomd5("CateDC_GetStoreList" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "DC_GetStoreList");
		parmas.put("sign", sign);
		// Location and region come from the application singleton; this screen only ever requests
		// page 1.
		parmas.put("longitude", MyApplication.getInstance().mLontitude);
		parmas.put("latitude", MyApplication.getInstance().mLatitude);
		parmas.put("page", "1");
		parmas.put("region_id", MyApplication.getInstance().district_id);
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			// A non-zero transport status ends the callback silently and leaves the previous rows
			// on screen.
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				// The server signals success with status "0"; any other value shows its msg text
				// and keeps the old rows.
				if (!http_data.get("status").equals("0")) {
					Toast.makeText(MainActivity2.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					return;
				}
				HashMap<String, Object> h = (HashMap<String, Object>) http_data.get("data");
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) h.get("info");
				// The list is cleared only after the envelope parsed and succeeded, so a failed
				// request does not empty it.
				list_data.clear();
				for (HashMap<String, Object> store : list) {
					HashMap<String, Object> hp = new HashMap<String, Object>();
					hp.put("store_id", store.get("store_id"));
					hp.put("price", store.get("avg_price"));
					hp.put("name", store.get("store_name"));
					hp.put("img", store.get("image_default"));
					// A missing promotions value becomes an empty string, so the adapter never
					// gets null for that key.
					hp.put("list", store.get("promotions") == null ? "" : store.get("promotions"));
					hp.put("is_deposit", store.get("is_deposit"));
					String distance = "";
					try {
						// distance arrives in metres and is shown in km with one decimal: 1234
						// becomes 1.234 and formats as "1.2km", while 500 gives ".5km" because the
						// integer digit is optional in "#.0". A missing or non-numeric value keeps
						// the empty string.
						distance = new DecimalFormat("#.0").format(Float.parseFloat(store.get("distance").toString()) / 1000) + "km";
					} catch (Exception e) {
					}
					hp.put("distance", distance);
					list_data.add(hp);
				}
				// If any cast or lookup above throws, control reaches the catch without this
				// notify, and list_data may hold only the rows added before the failure.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	private void click(View v) {
		switch (v.getId()) {
		case R.id.dingc:
			startActivity(new Intent(this, DingCanActivity.class));
			break;
		case R.id.waim:
			startActivity(new Intent(this, WaiMaiAc.class));
			break;
		case R.id.wuye_info:
			// Property services need a logged-in user; otherwise a toast is shown and
			// LoginActivity opens instead.
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(this, Community_Ac.class));
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
