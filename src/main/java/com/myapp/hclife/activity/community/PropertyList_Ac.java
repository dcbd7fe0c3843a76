/*
 * Paged list of property notices for the store passed as extra "str_store_id". Page 1 loads on
 * start and on refresh, and load-more asks for page+1 while page is below totalpage. A page-1
 * reply replaces list_data and later pages append to it. Each notice map from the server is added
 * as-is, and a SimpleAdapter shows its title, ctime and body.
 */
package com.myapp.hclife.activity.community;

import android.view.View;
import android.widget.LinearLayout;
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
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 物业公告列表
 */
@InjectLayer(parent = R.id.common, value = R.layout.ac_propertylist)
public class PropertyList_Ac extends BaseActivity implements XListView.IXListViewListener {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	XListView list_view;
	@InjectView
	TextView left_txt, left_btn;
	/**
	 * The SimpleAdapter shares this list, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private int page = 1;
	/**
	 * totalpage is kept as the server's string and parsed on each load-more; it starts at "1", so
	 * a load-more before any reply does nothing.
	 */
	String totalpage = "1";

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("物业公告");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		adapter = new SimpleAdapter(this, list_data, R.layout.item_propertylist, new String[] { "title", "ctime", "body" },
				new int[] { R.id.title, R.id.time, R.id.content });
		list_view.setAdapter(adapter);
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(this);
		showDialog(this, "数据加载中...");
		getData();
	}

	private void getData() {
		String sign = Utils.stringTomd5("CommunityGetNoticeListing" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Community");
		parmas.put("class", "GetNoticeListing");
		parmas.put("sign", sign);
		// The store id is read from the intent on each request, so every page goes to the same
		// store.
		parmas.put("store_id", getIntent().getStringExtra("str_store_id"));
		parmas.put("page", page + "");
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
			// Pull states end on every reply, so the list's spinners stop even when the request
			// failed.
			list_view.stopRefresh();
			list_view.stopLoadMore();
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				if (http_data.get("status").equals("0")) {
					HashMap<String, Object> data = (HashMap<String, Object>) http_data.get("data");
					totalpage = (String) data.get("totalpage");
					if (page == 1) {
						list_data.clear();
					}
					// The info maps are added unchanged, so their keys must match the adapter's
					// "title", "ctime" and "body".
					list_data.addAll((ArrayList<HashMap<String, Object>>) data.get("info"));
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(PropertyList_Ac.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void onRefresh() {
		page = 1;
		getData();
	}

	public void onLoadMore() {
		// With totalpage "3" and page 2, the next call requests page 3; at page 3 it only stops
		// the footer.
		if (Integer.parseInt(totalpage) > page) {
			page++;
			getData();
		} else {
			list_view.stopLoadMore();
		}
	}

	private void click(View view) {
		if (view.getId() == R.id.left) {
			finish();
		}
	}
}
