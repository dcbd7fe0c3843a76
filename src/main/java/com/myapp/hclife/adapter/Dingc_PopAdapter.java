/*
 * Backs a filter popup list with one row per string in str. The row at selectedPosition shows a
 * check mark and highlighted text, and every other row is black with the mark hidden. When type is
 * "1", rows 1 to 4 also show a badge icon beside the label. setSelectedPosition only stores the
 * index, so the caller must have the list redraw, for example with notifyDataSetChanged.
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
 * 筛选方式的pop供应商适配器
 */
public class Dingc_PopAdapter extends BaseAdapter {
	Context context;
	String[] str;
	LayoutInflater inflater;
	int last_item;
	public int selectedPosition = 0;
	/**
	 * "1" turns on the badge icons in getView, and any other value leaves them alone.
	 */
	String type = "";

	public Dingc_PopAdapter(Context context, String[] str, int selectedPosition,
			String type) {
		this.context = context;
		this.str = str;
		// selectedPosition is the index selected at start. It should be within 0..str.length-1 for any row
		// to appear selected.
		this.selectedPosition = selectedPosition;
		this.type = type;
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dingc_fanwei_item, null);
			holder = new ViewHolder();
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility and color, so a recycled row never keeps the highlight of
		// its earlier position.
		if (selectedPosition == position) {
			// 显示选中条目的标记并高亮文字
			holder.imageView.setVisibility(View.VISIBLE);
			holder.juli.setTextColor(context.getResources().getColor(R.color.check_in));
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.juli.setTextColor(Color.BLACK);

		}
		holder.juli.setText(str[position]);
		// When type is not "1", img_logo is never touched and keeps its visibility from the
		// layout.
		if (type.equals("1")) {
			// Row 0 has no icon, and rows 1 to 4 get the bao, jian, zeng and xi drawables. This is
			// the same order the list adapters use for category_id 1 to 4.
			if (position == 0) {
				holder.img_logo.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.img_logo.setVisibility(View.VISIBLE);
				holder.img_logo.setBackgroundResource(R.drawable.bao);
			} else if (position == 2) {
				holder.img_logo.setVisibility(View.VISIBLE);
				holder.img_logo.setBackgroundResource(R.drawable.jian);
			} else if (position == 3) {
				holder.img_logo.setVisibility(View.VISIBLE);
				holder.img_logo.setBackgroundResource(R.drawable.zeng);
			} else if (position == 4) {
				holder.img_logo.setVisibility(View.VISIBLE);
				holder.img_logo.setBackgroundResource(R.drawable.xi);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView juli;
		public ImageView imageView,img_logo;
	}

	// 对外工作的方法
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
