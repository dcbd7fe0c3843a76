/*
 * One row is shown per string. Only the row at selectedPosition gets a white background and the
 * check_in text colour, and row 0 starts selected. Callers move the highlight with
 * setSelectedPosition and then have the list redrawn, because the adapter does not notify itself.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myapp.lanfu.R;

/**
 * 分类pop左边的列表：订餐/外卖，选中的一行白底高亮
 */
public class GroupAdapter extends BaseAdapter {
	Context context;
	String[] str;
	LayoutInflater inflater;
	int selectedPosition = 0;

	public GroupAdapter(Context context, String[] str) {
		this.context = context;
		this.str = str;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return str.length;
	}

	public Object getItem(int position) {
		// getItem returns the position itself, not the string.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dingc_fanwei_item, null);
			holder = new Holder();
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the highlight of another position.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.juli.setTextColor(context.getResources().getColor(R.color.check_in));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.juli.setTextColor(Color.BLACK);
		}
		holder.juli.setText(str[position]);
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	class Holder {
		TextView juli;
	}
}
