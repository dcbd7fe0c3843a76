/*
 * Shows the cart passed in as a serialized Product list, together with the default delivery
 * address stored in the defalse_add preferences, and submits it through CasOrder/Add. init adds up
 * the dish subtotal, rounds it to cents, and shows the total including the waiPay delivery fee.
 * Back, through the left button or the system, returns the unchanged cart and subtotal with
 * RESULT_OK. A successful submit opens MyOrderAc with a ding flag that depends on which screen
 * started this one, then finishes.
 */
package com.myapp.hclife.activity.waimai;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 外卖-提交订单：收货地址取自 defalse_add，返回时把菜单和菜价合计交回点菜页。
 */
@InjectLayer(value = R.layout.activity_order_waimai, parent = R.id.common)
public class Order_WaiMAc extends BaseActivity {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, submit_btn;
	}

	@InjectView
	TextView left_txt, left_btn, store_name, pay_name, pay_phone, pay_add, peisong_money, sum;
	@InjectView
	ListView listview;

	/**
	 * The cart from the order extra; submit builds the foods string from it, and back returns it.
	 */
	ArrayList<Product> order;
	/**
	 * Holds the dishes only, without the delivery fee, and is the value handed back to the caller.
	 */
	float price = 0;// 菜价合计
	/**
	 * Empty when no default address is saved; it is sent as it stands.
	 */
	String consignee_id;

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("提交订单");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		SharedPreferences share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
		// Each address field defaults to "" when that key was never written.
		consignee_id = share_add.getString("consignee_id", "");
		pay_name.setText(share_add.getString("name", ""));
		pay_phone.setText(share_add.getString("phone", ""));
		pay_add.setText(share_add.getString("add", ""));
		store_name.setText(getIntent().getStringExtra("store_name"));
		// The order extra is required; without it, the loop below throws during init.
		order = (ArrayList<Product>) getIntent().getSerializableExtra("order");
		ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < order.size(); i++) {
			Product p = order.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", p.getName());
			map.put("price", p.getPrice());
			map.put("size", p.getSum_count());
			list_.add(map);
			// Each price string is parsed and multiplied by its count, so "12.5" times 2 adds
			// 25.0; a price that is not a number throws.
			price += Float.parseFloat(p.getPrice()) * p.getSum_count();
		}
		// Rounds to two decimals: 37.499996 becomes round(3749.9996) = 3750, and 3750 / 100 gives
		// 37.5.
		price = Math.round(price * 100) / (float) 100;
		listview.setAdapter(new Cai_Adapter(this, list_));
		float waiPay = getIntent().getFloatExtra("waiPay", 0);
		peisong_money.setText("配送费：" + waiPay + "元");
		// Rounded again after adding the fee, so 37.5 plus a 5.0 fee shows "合计：42.5元".
		sum.setText("合计：" + Math.round((price + waiPay) * 100) / (float) 100 + "元");
	}

	private void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Goes through onBackPressed so the left button also returns the cart result.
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
		// The cart and subtotal go back even though this screen never changes them.
		setResult(RESULT_OK, new Intent().putExtra("order", order).putExtra("price", price));
		finish();
	}

	private void submit() {
		showDialog(this, "提交中...");
		String foods = "";
		for (int i = 0; i < order.size(); i++) {
			// Builds id:count pairs joined by commas, so ids 7 and 9 with counts 2 and 1 give
			// "7:2,9:1".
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
		parmas.put("store_id", getIntent().getStringExtra("store_id"));
		parmas.put("order_type", "2");
		parmas.put("consignee_id", consignee_id);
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
					// 点菜页(DianCaiAc)来的订单："2"让我的订单返回时关掉点菜页；店铺菜单页来的同"我的"："3"
					boolean fromDianCai = getCallingActivity() != null && getCallingActivity().getClassName().equals(DianCaiAc.class.getName());
					startActivity(new Intent(Order_WaiMAc.this, MyOrderAc.class).putExtra("ding", fromDianCai ? "2" : "3"));
					// Finishes without setResult, so after a successful submit the caller receives
					// the default RESULT_CANCELED.
					finish();
				} else {
					Toast.makeText(Order_WaiMAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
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
