/*
 * Binds a list of row maps to item_feedback views for a ListView. getCount and getItem read
 * straight from the list the caller passed in. getView reuses a recycled row through its tagged
 * Holder before filling four text fields from the map at that position. The list is held by
 * reference, so the caller's later changes appear once the list is redrawn.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务（维修、提议）列表适配器
 */
public class Feedback_Adapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> list_map;

	public Feedback_Adapter(Context c, ArrayList<HashMap<String, Object>> list_map) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
	}

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		return list_map.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a different row if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A non-null convertView was built here earlier and carries its Holder as its tag, so the
		// findViewById lookups are skipped.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_feedback, null);
			holder.type_txt = (TextView) convertView.findViewById(R.id.type_txt);
			holder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		HashMap<String, Object> map = list_map.get(position);
		// Type "1" shows as repair; any other value, including a missing key, shows as proposal.
		holder.type_txt.setText("1".equals(map.get("type")) ? "维修" : "提议");
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		holder.status_txt.setText(String.valueOf(map.get("status_name")));
		holder.content.setText(String.valueOf(map.get("body")));
		holder.time.setText(String.valueOf(map.get("ctime")));
		return convertView;
	}

	class Holder {
		TextView type_txt, status_txt, content, time;
	}
}
