/*
 * Shows the signed-in user's orders, filtered by payment state. The user can switch between the
 * unpaid and paid tabs, delete checked orders in edit mode, cancel an order from a row button, and
 * open an order's detail screen. Each server call (list, delete, cancel) builds the same
 * LinkedHashMap of fixed platform, app and class fields plus a sign and the user id, and posts it
 * with FastHttp.ajax to Contants.rul. Each reply goes to its own AjaxCallBack field. The status
 * field holds the active tab's pay_status, so every reload (on resume, after a delete or after a
 * cancel) fetches the same tab. Back navigation also finishes earlier ordering screens, chosen by
 * the "ding" intent extra.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.diancan.DianCaiAc_DC;
import com.myapp.hclife.activity.diancan.DingDanDetailDcAc;
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.diancan.XuanZhuoAc;
import com.myapp.hclife.activity.waimai.DianCaiAc;
import com.myapp.hclife.activity.waimai.DingDanDetailWmAc;
import com.myapp.hclife.adapter.MyOrder_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Inflates activity_order inside the view with id common of the BaseActivity layout.
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_order)
public class MyOrderAc extends BaseActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Views holds the injected header and tab views whose clicks the binder routes to click(View);
	 * being static fields, they are shared by every instance of this activity.
	 */
	@InjectAll(@InjectBinder(method = "click", listeners = OnClick.class))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, right_txt,top_txt,delete_txt,weifu,yifu;
		static ImageView top_img;
	}
	
	
	/**
	 * Its background switches between the left and right drawables to mark which tab is active.
	 */
	@InjectView
	LinearLayout ly;
	/**
	 * Delete bar, visible only while edit mode is on.
	 */
	@InjectView
	RelativeLayout delete;
	@InjectView
	TextView left_btn, left_txt;

	// 订单列表
	@InjectView
	ListView listview;

	// 列表的自定义adapter
	MyOrder_Adapter adapter;

	// 数据源
	private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
	// json解析返回结果最终集合
	private HashMap<String, Object> http_data;
	/**
	 * pay_status sent with every list request: "0" for the weifu tab, "1" for the yifu tab. It
	 * starts at "0", so the first load shows unpaid orders.
	 */
	String status="0";
	/**
	 * Mirrored in adapter.editing; the right_txt and weifu cases always change both together.
	 */
	private boolean editing = false;// 编辑、完成文本控制

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("我的订单");
		Views.top_img.setVisibility(View.VISIBLE);
		Views.top_img.setBackgroundResource(R.drawable.gantanhao);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("编辑");
		// The adapter is given list_map itself, so the screen updates by changing list_map and
		// calling notifyDataSetChanged. The last argument is this activity as a click listener;
		// onClick expects the clicked row view's tag to hold an order number.
		adapter = new MyOrder_Adapter(this,list_map,new MyOrder_Adapter.OnSelectedItemChanged() {
			@Override
			public void selectedItemChange(int count) {
				// listview 选中监听回调方法
			}
		},this);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Runs on every resume, so returning from a detail screen reloads the current tab.
	 */
	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
		getData(status);
	}

	/**
	 * Opens the loading dialog that callBack closes. The sign is Utils.stringTomd5 of
	 * "CasOrderListing" plus Contants.MIYAO, the same app and class values sent below.
	 */
	private void getData(String status) {
		showDialog(MyOrderAc.this, "数据加载中...");
		String sign = Utils.stringTomd5("CasOrderListing"
				+ Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasOrder");
		parmas.put("class", "Listing");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("pay_status", status);
		FastHttp.ajax(Contants.rul, parmas, callBack);

	}

	/**
	 * Clears list_map and redraws before parsing, so a failed or rejected reply leaves an empty
	 * list instead of the previous tab's orders.
	 */
	AjaxCallBack callBack = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			list_map.clear();
			adapter.notifyDataSetChanged();
			endDialog();
			// Only response status 0 is parsed; any other status just closes the dialog.
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					// A server status of "0" means success; any other value comes with a msg shown
					// as a toast.
					if (http_data.get("status").equals("0")) {
						// data must be a list of maps. A wrong type or a missing key throws into
						// the catch below, which leaves the list empty.
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) http_data.get("data");
						
							for (int i = 0; i < list.size(); i++) {
								System.out.println("order_id"+list.get(i).get("order_id"));
								// Copies only the fields the adapter and onItemClick read;
								// onItemClick later calls toString on order_type, order_number and
								// pay_status, so those must be present.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("is_comment", list.get(i).get("is_comment"));
								map.put("allow_refund", list.get(i).get("allow_refund"));
								map.put("order_id", list.get(i).get("order_id"));
								map.put("order_type", list.get(i).get("order_type"));
								map.put("order_number", list.get(i).get("order_number"));
								map.put("store_id", list.get(i).get("store_id"));
								map.put("store_name", list.get(i).get("store_name"));
								map.put("pre_seat_id", list.get(i).get("pre_seat_id"));
								map.put("pre_day", list.get(i).get("pre_day"));
								map.put("pre_mealtime", list.get(i).get("pre_mealtime"));
								map.put("total_amount", list.get(i).get("total_amount"));
								map.put("order_status", list.get(i).get("order_status"));
								map.put("pay_status", list.get(i).get("pay_status"));
								map.put("pay_time",list.get(i).get("pay_time"));
								map.put("ctime",list.get(i).get("ctime"));
								map.put("pre_seat_name",list.get(i).get("pre_seat_name"));
								map.put("store_name", list.get(i).get("store_name"));
								// items is optional. The row gets a "list" key only when there is
								// at least one item, so code reading "list" must allow it to be
								// missing.
								ArrayList<HashMap<String,Object>> list_item = (ArrayList<HashMap<String,Object>>) list.get(i).get("items");
								if (list_item != null && list_item.size()>0) {
									ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
									for (int j = 0; j < list_item.size(); j++) {
										HashMap<String,Object> map_item = new HashMap<String,Object>();
										map_item.put("food_id", list_item.get(j).get("food_id"));
										map_item.put("title", list_item.get(j).get("title"));
										map_item.put("quantity", list_item.get(j).get("quantity"));
										map_item.put("price", list_item.get(j).get("price"));
										items.add(map_item);
									}
									map.put("list", items);
								}
								list_map.add(map);
							}
						adapter.notifyDataSetChanged();
						// Clears the adapter's checks after the new rows are in place, so checks
						// from the old list do not carry over to new rows.
						adapter.resetChecks();
					} else {
						Toast.makeText(MyOrderAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();

					}
				} catch (Exception e) {
					adapter.notifyDataSetChanged();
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

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:// 返回
			// "1" finishes the three dine-in screens through their static instance fields, "2"
			// finishes the takeout menu screen, and any other value only closes this screen.
			// onKeyDown repeats this logic, so the two must change together.
			if (getIntent().getStringExtra("ding").equals("1")) {				
				DianCaiAc_DC.instance.finish();
				XuanZhuoAc.instance.finish();
				Merchant_DetailsAc.instance.finish();
			} else if(getIntent().getStringExtra("ding").equals("2")){
				DianCaiAc.instance.finish();
			}

			finish();
			break;
		// Switching to unpaid also leaves edit mode and hides the delete bar. Switching to paid
		// does not change editing.
		case R.id.weifu:
			editing =false;
			adapter.editing = false;
			Views.right_txt.setText("编辑");
			delete.setVisibility(View.GONE);
			adapter.is_pay = false;
			status = "0";
			ly.setBackgroundResource(R.drawable.left);
			Views.weifu.setTextColor(getResources().getColor(R.color.white));
			Views.yifu.setTextColor(getResources().getColor(R.color.check_in));
			getData(status);
			break;
		case R.id.yifu:
			Views.weifu.setTextColor(getResources().getColor(R.color.check_in));
			Views.yifu.setTextColor(getResources().getColor(R.color.white));
			adapter.is_pay = true;
			status = "1";
			ly.setBackgroundResource(R.drawable.right);
			getData(status);
			break;
		case R.id.delete_txt:
			// Joins the keys of adapter.checked whose value is true into a comma-separated string.
			// For example, {A=true, B=false, C=true} gives "A,C", in the key set's order. With
			// nothing checked, an empty string is sent.
			String id_list = "";
			Set<String> set = adapter.checked.keySet();
			for(Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			    String keyId = iterator.next();
			    if(adapter.checked.get(keyId)){
			    	if (id_list.equals("")) {
			    		id_list = id_list+keyId;
					}else{
						id_list = id_list+","+keyId;
					}			    	
			    }			   
			}
			deleteData(id_list);
			break;
		case R.id.top_img:
			Utils.showDialog2(getResources()
					.getString(R.string.content2),this,"了解");
			break;
		// Toggles edit mode; notifyDataSetChanged makes the rows redraw with the new
		// adapter.editing value.
		case R.id.right_txt:
			if (!editing) {//编辑状态
				adapter.editing = true;
				editing = true;
				Views.right_txt.setText("完成");
				delete.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				adapter.editing = false;
				editing = false;
				Views.right_txt.setText("编辑");
				delete.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * orderNumbers is the comma-separated list built in click; the request has the same shape as
	 * getData, with class Delete.
	 */
	private void deleteData(String orderNumbers) {
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CasOrderDelete"+ Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasOrder");
		parmas.put("class", "Delete");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("order_number", orderNumbers);
		FastHttp.ajax(Contants.rul, parmas, callBack_delete);
	}

	/**
	 * On success it reloads the current tab through getData. The list is cleared first, so on
	 * failure it stays empty.
	 */
	AjaxCallBack callBack_delete = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			list_map.clear();
			adapter.notifyDataSetChanged();
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					if (http_data.get("status").equals("0")) {
						getData(status);
					} else {
						Toast.makeText(MyOrderAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();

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

	// ListView的item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into list_map, the list the adapter shows.
		HashMap<String, Object> map = list_map.get(position);
		// order_type "1" opens the dine-in detail and "2" the takeout detail, each with orderNum,
		// order_type and pay_status extras; any other type does nothing.
		if (map.get("order_type").toString().equals("1")) {// 点餐
			startActivity(new Intent(this,DingDanDetailDcAc.class).putExtra("orderNum", map.get("order_number").toString())
					.putExtra("order_type", map.get("order_type").toString()).putExtra("pay_status", map.get("pay_status").toString()));
		} else if(map.get("order_type").toString().equals("2")){//外卖
			startActivity(new Intent(this,DingDanDetailWmAc.class).putExtra("orderNum", map.get("order_number").toString())
					.putExtra("order_type", map.get("order_type").toString()).putExtra("pay_status", map.get("pay_status").toString()));
		}
	}

	// 返回键的监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed; every other key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getIntent().getStringExtra("ding").equals("1")) {				
				DianCaiAc_DC.instance.finish();
				XuanZhuoAc.instance.finish();
				Merchant_DetailsAc.instance.finish();
			} else if(getIntent().getStringExtra("ding").equals("2")){
				DianCaiAc.instance.finish();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Handles clicks passed from adapter rows; the tuikuan view's tag carries the order number to
	 * cancel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tuikuan:
			cancelData(v.getTag().toString());
			break;

		default:
			break;
		}
	}

	/**
	 * Same request shape as getData, with class Cancel and a single order number.
	 */
	private void cancelData(String orderNumber) {
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CasOrderCancel"+ Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "CasOrder");
		parmas.put("class", "Cancel");
		parmas.put("sign", sign);
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("order_number", orderNumber);
		FastHttp.ajax(Contants.rul, parmas, callBack_cancel);
	}

	/**
	 * Handled like callBack_delete: clear the list, then reload the current tab only when the
	 * server reports status "0".
	 */
	AjaxCallBack callBack_cancel = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			list_map.clear();
			adapter.notifyDataSetChanged();
			endDialog();
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					if (http_data.get("status").equals("0")) {
						getData(status);
					} else {
						Toast.makeText(MyOrderAc.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();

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
	
}
