/*
 * Shows a payment list in a pull-to-refresh list view, built from rows made in this class rather
 * than from a server request. init connects the adapter to list_data before setData fills the
 * list, so the adapter exists when setData notifies it.
 */
package com.myapp.hclife.activity.community;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.adapter.PaymentList_Adapter;
import com.myapp.hclife.view.XListView;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 物业缴费列表界面
 * 
 */
@InjectLayer(parent = R.id.common, value = R.layout.paymentlist)
public class PaymentListAc extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	XListView list_view;// 列表
	@InjectView
	TextView left_txt, left_btn;

	private PaymentList_Adapter adapter_paymentlist;
	/**
	 * Shared with adapter_paymentlist, which renders it; any change needs notifyDataSetChanged to
	 * appear.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	public boolean isrefresh = true;
	private int page = 1;
	String psize_str = 10 + "";
	boolean flag = true;
	String totalpage = "1";
	String totalnum = "1";
	String currentpage = "1";

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("物业缴费");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		adapter_paymentlist = new PaymentList_Adapter(this, list_data);
		list_view.setOnItemClickListener(this);
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(this);
		list_view.setAdapter(adapter_paymentlist);
		setData();
	}

	/**
	 * Adds two rows with the same order number, period and amount; is_payment is the loop index as
	 * text, so the first row has "0" and the second has "1".
	 */
	private void setData() {
		for (int i = 0; i < 2; i++) {
			HashMap<String, Object> hash = new HashMap<String, Object>();
			hash.put("order_number", "1234456778");
			hash.put("time", "2016/1/10~2016/1/19");
			hash.put("money", "567");
			hash.put("is_payment", i + "");
			list_data.add(hash);
		}
		// Notifies the adapter once, after both rows are added.
		adapter_paymentlist.notifyDataSetChanged();
	}

	/**
	 * Pull-to-refresh and load-more are enabled in init, but the list is fixed: these handlers
	 * only stop the indicators.
	 */
	@Override
	public void onRefresh() {
		list_view.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		list_view.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {

	}
}
