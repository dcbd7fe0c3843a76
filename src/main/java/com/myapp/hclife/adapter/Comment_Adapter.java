/*
 * Binds each comment row: nickname, body and ctime as text, rank as the rating, and one thumbnail
 * for each entry of the img list, loaded through MyApplication's imageLoader. The image strip is
 * rebuilt on every bind and hidden when it ends up empty.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表：昵称、评分、内容、时间和晒图(img: 每项{img: url})
 */
public class Comment_Adapter extends BaseAdapter {
	Context c;
	ArrayList<HashMap<String, Object>> list_map;
	LayoutInflater inflater;

	public Comment_Adapter(Context c, ArrayList<HashMap<String, Object>> list_map) {
		this.c = c;
		this.list_map = list_map;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return list_map.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = inflater.inflate(R.layout.item_commentlist, null);
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.ly_img = (LinearLayout) convertView.findViewById(R.id.ly_img);
			convertView.setTag(holder);
		}
		HashMap<String, Object> map = list_map.get(position);
		// Appending "" shows a missing value as "null" instead of throwing.
		holder.nick_name.setText(map.get("nickname") + "");
		holder.content.setText(map.get("body") + "");
		holder.time.setText(map.get("ctime") + "");
		// A missing or non-numeric rank drops into the catch and shows zero stars.
		try {
			holder.ratingbar.setRating(Float.parseFloat(map.get("rank").toString()));
		} catch (Exception e) {
			holder.ratingbar.setRating(0);
		}
		// Cleared first because a recycled row still holds the thumbnails of the comment it showed
		// before.
		holder.ly_img.removeAllViews();
		ArrayList<HashMap<String, Object>> imgs = (ArrayList<HashMap<String, Object>>) map.get("img");
		if (imgs != null) {
			// Thumbnails are 60 dp squares; at density 2.0 that is 120 px with a 12 px right
			// margin.
			int size = (int) (60 * c.getResources().getDisplayMetrics().density);
			for (int i = 0; i < imgs.size(); i++) {
				ImageView img = new ImageView(c);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = size / 10;
				img.setLayoutParams(lp);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each entry's own img value is the image URL.
				MyApplication.getInstance().imageLoader.displayImage(imgs.get(i).get("img").toString(), img,
						MyApplication.app.getSmallOptions(0));
				holder.ly_img.addView(img);
			}
		}
		// The strip is hidden whenever no thumbnail was added, whether img is missing or an empty
		// list.
		holder.ly_img.setVisibility(holder.ly_img.getChildCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		TextView nick_name, content, time;
		RatingBar ratingbar;
		LinearLayout ly_img;
	}
}
