/*
 * Adapter for address rows that shows the name, phone and add values of each map and ticks the
 * checkbox only on selectedPosition. The caller changes the selection through setSelectedPosition;
 * the tick moves only when the list is redrawn.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.List;

/**
 * 收货地址列表：每行显示姓名、电话、地址，选中的一行打勾
 */
public class AddM_Adapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<HashMap<String, Object>> list_map;
	/**
	 * -1 matches no position, so no row starts ticked.
	 */
	private int selectedPosition = -1;

	public AddM_Adapter(Context c, List<HashMap<String, Object>> list_map) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
	}

	/**
	 * Does not redraw; the new tick appears after the caller calls notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, unlike several sibling adapters that return the position.
		return list_map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.add_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.add = (TextView) convertView.findViewById(R.id.add);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}
		HashMap<String, Object> map = list_map.get(position);
		// String.valueOf shows a missing key as "null" instead of throwing.
		holder.name.setText(String.valueOf(map.get("name")));
		holder.phone.setText(String.valueOf(map.get("phone")));
		holder.add.setText(String.valueOf(map.get("add")));
		// Set on every bind because a recycled row would otherwise keep its previous checked
		// state.
		holder.check_box.setChecked(position == selectedPosition);
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView phone;
		public TextView add;
		public CheckBox check_box;
	}

}
