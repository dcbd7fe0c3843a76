/*
 * Turns a list of string-keyed maps into item_cai rows, one row per map, showing a dish name, the
 * price with a currency sign in front, and the "size" value as a count with a unit suffix. Rows
 * are recycled by keeping a Holder in each view's tag.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myapp.lanfu.R;

import java.util.HashMap;
import java.util.List;

public class Cai_Adapter  extends BaseAdapter {
	private List<HashMap<String, Object>> list_map;
	LayoutInflater inflater;
	public Cai_Adapter(Context c,
			List<HashMap<String, Object>> list_map) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
		this.c=c;
	}
	Context c;

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so callers read the data from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled view from this adapter always carries a Holder as its tag, set in the branch
		// below.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_cai, null);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.price_txt= (TextView) convertView
					.findViewById(R.id.price_txt);
			holder.count= (TextView) convertView
					.findViewById(R.id.num);
			convertView.setTag(holder);
		}

		// A missing "name" or "price" key throws inside this block, and it is only printed. The
		// fields after the failing one then keep the text of the recycled row.
		try {
			holder.name_txt.setText(list_map.get(position).get("name")
					.toString());
			holder.price_txt.setText("￥"+list_map.get(position).get("price").toString());
			holder.count.setText(list_map.get(position).get("size")+"份");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		
		public TextView name_txt, count, price_txt;
		
	}
}
