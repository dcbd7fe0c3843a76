/*
 * Every row shows one string. The row at selectedPosition shows its check image with lightsalmon
 * text, and every other row hides the image and uses black. The initial selection comes from the
 * constructor, and -1 there marks no row. Callers move the mark with setSelectedPosition and then
 * redraw the list.
 */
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

/**
 * 排序pop的适配器：每行一个字符串，选中的一行打勾并高亮
 */
public class PopAdapter_songfei extends BaseAdapter {
	Context context;
	String[] str;
	LayoutInflater inflater;
	/**
	 * The initial -1 is always overwritten by the constructor argument.
	 */
	int selectedPosition = -1;

	public PopAdapter_songfei(Context context, String[] str, int selectedPosition) {
		this.context = context;
		this.str = str;
		this.selectedPosition = selectedPosition;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return str.length;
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
			// Uses the dingc_fanwei_item layout, which also supplies the imageview toggled below.
			convertView = inflater.inflate(R.layout.dingc_fanwei_item, null);
			holder = new Holder();
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches reset the image and the colour, so a recycled row does not keep an old
		// mark.
		if (selectedPosition == position) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.juli.setTextColor(context.getResources().getColor(R.color.lightsalmon));
		} else {
			holder.imageView.setVisibility(View.GONE);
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
		ImageView imageView;
	}
}
