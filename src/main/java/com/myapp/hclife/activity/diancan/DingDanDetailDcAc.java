/*
 * Order-detail screen for dine-in orders. It extends the takeaway detail screen with its own
 * layout and overrides showBooking to fill the seat, date and meal-period fields from the order
 * map.
 */
package com.myapp.hclife.activity.diancan;

import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.myapp.hclife.activity.waimai.DingDanDetailWmAc;
import com.myapp.lanfu.R;

import java.util.HashMap;

/**
 * 订餐订单详情（CasOrder/Detail）：外卖订单详情加上座位、日期和餐段。
 */
@InjectLayer(value = R.layout.ac_order_detail_dc, parent = R.id.common)
public class DingDanDetailDcAc extends DingDanDetailWmAc {

	@InjectView
	TextView table_num, date_txt, yuetime;

	@Override
	protected void showBooking(HashMap<String, Object> order) {
		table_num.setText("座位：" + order.get("pre_seat_name"));
		date_txt.setText("日期：" + order.get("pre_day"));
		yuetime.setText("餐段：" + order.get("pre_mealtime"));
	}
}
