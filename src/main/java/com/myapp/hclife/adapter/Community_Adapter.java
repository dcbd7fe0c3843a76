/*
 * Binds store rows from maps: name, address, company, distance, support and against counts, and
 * the default image loaded through MyApplication's imageLoader. Clicks on each row's bad_ly go to
 * the listener supplied by the caller, and the row position is stored as that view's tag.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小区列表适配器
 */
public class Community_Adapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> list_map;
	/**
	 * One listener is shared by every row's bad_ly; it tells rows apart by the view's tag.
	 */
	View.OnClickListener click;

	public Community_Adapter(Context c, ArrayList<HashMap<String, Object>> list_map, View.OnClickListener click) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
		this.click = click;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_community, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.add_txt = (TextView) convertView.findViewById(R.id.add_txt);
			holder.company_txt = (TextView) convertView.findViewById(R.id.company_txt);
			holder.distance_txt = (TextView) convertView.findViewById(R.id.distance_txt);
			holder.good_num = (TextView) convertView.findViewById(R.id.good_num);
			holder.bad_num = (TextView) convertView.findViewById(R.id.bad_num);
			holder.bad_ly = (LinearLayout) convertView.findViewById(R.id.bad_ly);
			convertView.setTag(holder);
		}
		HashMap<String, Object> map = list_map.get(position);
		// String.valueOf shows missing keys as "null" rather than throwing.
		holder.name.setText(String.valueOf(map.get("store_name")));
		holder.add_txt.setText(String.valueOf(map.get("address")));
		holder.company_txt.setText(String.valueOf(map.get("company_name")));
		// A missing distance leaves the field blank instead of showing "null".
		holder.distance_txt.setText(map.get("distance") == null ? "" : map.get("distance").toString());
		holder.good_num.setText(String.valueOf(map.get("nums_support")));
		holder.bad_num.setText(String.valueOf(map.get("nums_against")));
		// Reset on every bind because recycled rows would otherwise carry the position of the row
		// they showed before.
		holder.bad_ly.setTag(position);
		holder.bad_ly.setOnClickListener(click);
		// A missing image_default is passed as the string "null".
		MyApplication.getInstance().imageLoader.displayImage(String.valueOf(map.get("image_default")), holder.img,
				MyApplication.getInstance().getSmallOptions(0));
		return convertView;
	}

	class Holder {
		ImageView img;
		TextView name, add_txt, company_txt, distance_txt, good_num, bad_num;
		LinearLayout bad_ly;
	}
}
