/*
 * Confirm-order screen for a table booking. init shows store details from intent extras, takes
 * seat, date, meal period and party size from the static MyApplication.table_* fields, and lists
 * the dishes from the serializable "order" extra while summing their price. submit sends
 * everything to CasOrder/Add and, on success, opens MyOrderAc and finishes. Leaving without
 * submitting returns the order and total to the caller.
 */
package com.myapp.hclife.activity.diancan;

import android.content.Intent;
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
import com.myapp.hclife.activity.my.MyOrderAc;
import com.myapp.hclife.adapter.Cai_Adapter;
import com.myapp.hclife.entity.Product;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 订餐-确认订单：座位、日期、餐段、人数取自 XuanZhuoAc 存在 MyApplication 的 table_* 字段。
 */
@InjectLayer(value = R.layout.activity_order_dingcan, parent = R.id.common)
public class Order_DC extends BaseActivity {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, submit_btn;
	}

	@InjectView
	TextView left_txt, left_btn, store_name, add_txt, phone_txt, date_txt, time_txt, yueren, table_num, sum;
	@InjectView
	ListView listview;

	/**
	 * Dish list received from the caller and handed back on leaving.
	 */
	ArrayList<Product> order;
	/**
	 * price is summed in init, rounded to cents, and also returned to the caller in onBackPressed.
	 */
	float price = 0;// 菜价合计

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("确认订单");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		store_name.setText(getIntent().getStringExtra("name"));
		add_txt.setText(getIntent().getStringExtra("add"));
		phone_txt.setText(getIntent().getStringExtra("phone"));
		date_txt.setText(MyApplication.table_Date);
		time_txt.setText(MyApplication.table_type);
		yueren.setText(MyApplication.table_people + "人");
		table_num.setText(MyApplication.table_No);
		order = (ArrayList<Product>) getIntent().getSerializableExtra("order");
		ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < order.size(); i++) {
			Product p = order.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", p.getName());
			map.put("price", p.getPrice());
			map.put("size", p.getSum_count());
			list_.add(map);
			// Each line adds unit price times quantity, so "12.5" × 2 adds 25.0; a non-numeric
			// price throws out of init.
			price += Float.parseFloat(p.getPrice()) * p.getSum_count();
		}
		// Rounds to two decimals: 25.456 becomes 2545.6, Math.round gives 2546, and dividing
		// yields 25.46.
		price = Math.round(price * 100) / (float) 100;
		listview.setAdapter(new Cai_Adapter(this, list_));
		sum.setText("合计：" + price + "元");
	}

	private void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			// The back arrow takes the same path as hardware back, so both return the same result.
			onBackPressed();
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Hands the order list and its total back with RESULT_OK even though nothing was
		// submitted.
		setResult(RESULT_OK, new Intent().putExtra("order", order).putExtra("price", price));
		finish();
	}

	private void submit() {
		showDialog(this, "提交中...");
		String foods = "";
		for (int i = 0; i < order.size(); i++) {
			// Builds comma-joined id:count pairs; dishes 5×2 and 8×1 give "5:2,8:1".
			foods = foods + (i == 0 ? "" : ",") + order.get(i).getId() + ":" + order.get(i).getSum_count();
		}
		String sign = Utils.stringTomd5("CasOrderAdd" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasOrder");
		parmas.put("class", "Add");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("store_id", getIntent().getStringExtra("id"));
		parmas.put("order_type", "1");
		// These are the same static table_* values shown in init, so the booking that was
		// displayed is the one sent.
		parmas.put("pre_seat_id", MyApplication.table_id);
		parmas.put("pre_day", MyApplication.table_Date);
		parmas.put("pre_mealtime", MyApplication.table_type);
		parmas.put("people", MyApplication.table_people);
		parmas.put("foods", foods);
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				if (http_data.get("status").equals("0")) {
					// On success the user lands on MyOrderAc with extra "ding" = "1" and this
					// screen closes, so back does not return here.
					startActivity(new Intent(Order_DC.this, MyOrderAc.class).putExtra("ding", "1"));
					finish();
				} else {
					// On a server error the screen stays open so the user can try again.
					Toast.makeText(Order_DC.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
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
