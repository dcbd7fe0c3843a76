/*
 * Loads one takeaway order through CasOrder/Detail, keyed by the current user and the orderNum
 * extra, and fills the header fields and the dish list. The callback copies each item's title,
 * price and quantity into name, price and size maps, the same keys Order_WaiMAc builds, and gives
 * them to a new Cai_Adapter. showBooking is an empty hook, called after the header is filled, that
 * a subclass can override.
 */
package com.myapp.hclife.activity.waimai;

import android.view.View;
import android.widget.LinearLayout;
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
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.adapter.Cai_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 外卖订单详情（CasOrder/Detail）。
 */
@InjectLayer(value = R.layout.activity_dingdan_detail, parent = R.id.common)
public class DingDanDetailWmAc extends BaseActivity {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	TextView left_txt, left_btn, store_name, order_number_txt, paystatus, time_txt, money_txt;
	@InjectView
	ListView listview;

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("订单详情");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CasOrderDetail" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasOrder");
		parmas.put("class", "Detail");
		parmas.put("sign", sign);
		// Takes the user id from the logged-in user held by MyApplication.
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("order_number", getIntent().getStringExtra("orderNum"));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	/** 订餐订单另有座位、日期和餐段（DingDanDetailDcAc） */
	protected void showBooking(HashMap<String, Object> order) {
	}

	private void click(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// On a transport failure the screen keeps its empty layout and shows no message.
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				if (http_data.get("status").equals("0")) {
					HashMap<String, Object> order = (HashMap<String, Object>) http_data.get("data");
					// Joining with "" turns a missing value into the text "null" instead of
					// throwing.
					store_name.setText("" + order.get("store_name"));
					order_number_txt.setText("订单号：" + order.get("order_number"));
					// Only pay_status "1" shows 已付; any other value, including a missing one,
					// shows 未付.
					paystatus.setText("1".equals(order.get("pay_status")) ? "已付" : "未付");
					time_txt.setText("" + order.get("ctime"));
					// total_amount is displayed exactly as the server sent it, without rounding.
					money_txt.setText("合计：￥" + order.get("total_amount"));
					// Runs before items are parsed, so an override's booking fields still show if
					// the items below fail to parse.
					showBooking(order);
					// A missing items list throws inside the try, so the header stays filled but
					// no list adapter is set.
					ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) order.get("items");
					ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < items.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("name", items.get(i).get("title"));
						map.put("price", items.get(i).get("price"));
						map.put("size", items.get(i).get("quantity"));
						list_.add(map);
					}
					// Each response gets a fresh adapter over a fresh list rather than updating an
					// old one.
					listview.setAdapter(new Cai_Adapter(DingDanDetailWmAc.this, list_));
				} else {
					Toast.makeText(DingDanDetailWmAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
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
