/*
 * Each row shows the store, order number, time, a seat line for order type "1", a dish summary
 * built from the nested "list", the amount and a status. Checkbox state lives in checked, keyed by
 * order number rather than position, so it survives row recycling. Every change recounts the true
 * entries and reports the count through OnSelectedItemChanged. The owner sets editing and is_pay
 * before redrawing. The cancel button passes the order number to the owner's listener through the
 * view tag, while the comment button opens CommentAc directly.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.myapp.hclife.activity.comment.CommentAc;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表：editing 为编辑状态（每行显示勾选框，勾选结果按订单号记在 checked），is_pay 为已付标签。
 */
public class MyOrder_Adapter extends BaseAdapter {

	/**
	 * Called after every checkbox change with the number of ticked orders.
	 */
	public interface OnSelectedItemChanged {
		void selectedItemChange(int count);
	}

	/**
	 * editing shows the checkboxes, and is_pay switches the whole list at once between paid and
	 * unpaid labels and buttons.
	 */
	public boolean editing = false;
	public boolean is_pay = false;
	/**
	 * Maps order number to ticked state; resetChecks fills it with false, and a number with no
	 * entry counts as unticked.
	 */
	public Map<String, Boolean> checked = new HashMap<String, Boolean>();
	private List<HashMap<String, Object>> list_map;
	private OnSelectedItemChanged changed;
	private View.OnClickListener listener;
	LayoutInflater inflater;
	Context context;

	public MyOrder_Adapter(Context c, List<HashMap<String, Object>> list_map, OnSelectedItemChanged changed, View.OnClickListener listener) {
		context = c;
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
		this.changed = changed;
		this.listener = listener;
	}

	// 重新加载后清空勾选
	public void resetChecks() {
		// Each row's order_number must be non-null, or toString throws; rows with the same number
		// share one entry.
		checked.clear();
		for (int i = 0; i < list_map.size(); i++) {
			checked.put(list_map.get(i).get("order_number").toString(), false);
		}
	}

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number_txt);
			holder.time = (TextView) convertView.findViewById(R.id.time_txt);
			holder.seat = (TextView) convertView.findViewById(R.id.table_num);
			holder.cai = (TextView) convertView.findViewById(R.id.cai);
			holder.money = (TextView) convertView.findViewById(R.id.money_txt);
			holder.status = (TextView) convertView.findViewById(R.id.orderstatus);
			holder.tuikuan = (TextView) convertView.findViewById(R.id.tuikuan);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		}
		final HashMap<String, Object> row = list_map.get(position);
		// Final so that the listeners created below act on this row's order even after the view is
		// recycled.
		final String number = row.get("order_number").toString();
		holder.store_name.setText("" + row.get("store_name"));
		holder.order_number.setText("订单号：" + number);
		holder.time.setText("" + row.get("ctime"));
		holder.seat.setVisibility("1".equals(row.get("order_type")) ? View.VISIBLE : View.GONE);
		holder.seat.setText("座位：" + row.get("pre_seat_name") + "  " + row.get("pre_day") + " " + row.get("pre_mealtime"));
		String cai = "";
		// Unchecked cast: "list" must be absent or an ArrayList of maps, which is the form
		// JsonUtil gives for a JSON array of objects.
		ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) row.get("list");
		if (items != null) {
			// Example: items Rice with quantity 2 and Soup with quantity 1 give "Ricex2  Soupx1
			// ", ending in two spaces.
			for (int i = 0; i < items.size(); i++) {
				cai = cai + items.get(i).get("title") + "x" + items.get(i).get("quantity") + "  ";
			}
		}
		holder.cai.setText(cai);
		holder.money.setText("￥" + row.get("total_amount"));
		// Order status "1" means cancelled and takes priority over is_pay; otherwise the list-wide
		// flag picks paid or unpaid.
		boolean cancelled = "1".equals(row.get("order_status"));
		holder.status.setText(cancelled ? "已取消" : is_pay ? "已付" : "未付");
		// The old listener is removed before setChecked. Otherwise, restoring this row's state on
		// a recycled view would fire the previous row's listener and write its number into
		// checked.
		holder.check_box.setOnCheckedChangeListener(null);
		holder.check_box.setVisibility(editing ? View.VISIBLE : View.GONE);
		// Boolean.TRUE.equals treats a missing entry as unticked without unboxing null.
		holder.check_box.setChecked(Boolean.TRUE.equals(checked.get(number)));
		holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked.put(number, isChecked);
				int count = 0;
				// The count covers every entry in checked, not only the rows on screen.
				for (Boolean b : checked.values()) {
					if (b) {
						count++;
					}
				}
				changed.selectedItemChange(count);
			}
		});
		// 未付订单可取消，点击交给 MyOrderAc
		holder.tuikuan.setVisibility(is_pay || cancelled ? View.GONE : View.VISIBLE);
		// The order number travels in the tag, so one shared listener can tell which order was
		// tapped.
		holder.tuikuan.setTag(number);
		holder.tuikuan.setOnClickListener(listener);
		// 已付且未评价的订单可评价
		holder.comment.setVisibility(is_pay && "0".equals(row.get("is_comment")) ? View.VISIBLE : View.GONE);
		// A new listener is attached on every bind so the intent carries this row's order_id and
		// store_name.
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CommentAc.class).putExtra("order_id", "" + row.get("order_id"))
						.putExtra("store_name", "" + row.get("store_name")));
			}
		});
		return convertView;
	}

	class Holder {
		public CheckBox check_box;
		public TextView store_name, order_number, time, seat, cai, money, status, tuikuan, comment;
	}
}
