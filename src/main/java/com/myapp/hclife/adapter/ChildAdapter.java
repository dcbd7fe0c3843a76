package com.myapp.hclife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类pop右边的列表：菜系(cuisine_name)，选中的一行打勾并高亮
 */
public class ChildAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	int selectedPosition;

	public ChildAdapter(Context context, int selectedPosition) {
		this.context = context;
		this.selectedPosition = selectedPosition;
		inflater = LayoutInflater.from(context);
	}

	public void setChildData(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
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
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (selectedPosition == position) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.juli.setTextColor(context.getResources().getColor(R.color.check_in));
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.juli.setTextColor(Color.BLACK);
		}
		holder.juli.setText(list.get(position).get("cuisine_name").toString());
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	class Holder {
		TextView juli;
		ImageView imageView;
	}
}
