/*
 * Region picker that returns the chosen region to its caller. The list is fetched once through
 * Region/GetListing and cached in the static MyApplication.list_Region, so later openings show it
 * without a request. Tapping a row puts that region's id and name into the result as "id" and
 * "result" and finishes.
 */
package com.myapp.hclife.activity.citylist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 选择地区：Region/GetListing 的地区列表（取过一次后存在 MyApplication.list_Region），点一行返回 id 和 result
 */
@InjectLayer(value = R.layout.citylist, parent = R.id.common)
public class CityListAc extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	TextView left_btn, left_txt;
	@InjectView
	ListView listview;

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("选择地区");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same cached list backs the SimpleAdapter, so the row position indexes it
				// directly.
				HashMap<String, Object> map = MyApplication.list_Region.get(position);
				setResult(RESULT_OK, new Intent().putExtra("id", map.get("region_id").toString()).putExtra("result", map.get("region_name").toString()));
				finish();
			}
		});
		// The cache is checked first; the activity goes to the network only when it is null.
		if (MyApplication.list_Region != null)
			showList();
		else
			getData();
	}

	private void click(View view) {
		if (view.getId() == R.id.left)
			finish();
	}

	private void getData() {
		// endDialog runs at the start of callBack_data, so this dialog closes whatever the
		// outcome.
		showDialog(this, "数据加载中...");
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Region");
		parmas.put("class", "GetListing");
		parmas.put("sign", Utils.stringTomd5("RegionGetListing" + Contants.MIYAO));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	private void showList() {
		// Each row shows only region_name, bound to R.id.city in item_city.
		listview.setAdapter(new SimpleAdapter(this, MyApplication.list_Region, R.layout.item_city, new String[] { "region_name" }, new int[] { R.id.city }));
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity ent) {
			endDialog();
			// On a transport failure the list stays empty and the cache stays null, so the next
			// opening tries again.
			if (ent.getStatus() != 0)
				return;
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(ent.getContentAsString());
				if (http_data.get("status").equals("0")) {
					// Storing the reply in the static field is what lets later openings skip the
					// request.
					MyApplication.list_Region = (ArrayList<HashMap<String, Object>>) http_data.get("data");
					showList();
				} else
					Toast.makeText(CityListAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
}
