/*
 * Binds rows of the item_home layout from string-keyed maps, much like the store list adapter but
 * with different keys. It shows "price" with a unit suffix, "name", "distance" and a thumbnail
 * from "img". The rating bar and score text are hidden, and the address is never set. The four
 * badge images are reset on each bind, switched on by the category_id values in the nested "list",
 * and then adjusted by is_deposit. Any failure inside the bind is caught and printed along with
 * the row position.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Home_Adapter extends BaseAdapter {
	private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	public Home_Adapter(Context c,
			List<HashMap<String, Object>> list_map2) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map2;
		// The loader and the small display options both come from the application singleton at
		// construction.
		imageLoader=MyApplication.getInstance().imageLoader;
		options= MyApplication.getInstance().getSmallOptions(10);
	}
public ImageLoader imageLoader;
private DisplayImageOptions options;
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
			convertView = inflater.inflate(R.layout.item_home, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.product_img);
			holder.bao_img = (ImageView) convertView
					.findViewById(R.id.bao_img);
			holder.zeng_img = (ImageView) convertView
					.findViewById(R.id.zeng_img);
			holder.jian_img = (ImageView) convertView
					.findViewById(R.id.jian_img);
			holder.xi_img = (ImageView) convertView
					.findViewById(R.id.xi_img);
			holder.name_txt = (TextView) convertView
					.findViewById(R.id.name_txt);
			holder.start_txt = (RatingBar) convertView
					.findViewById(R.id.start_txt);
			holder.avg_txt = (TextView) convertView
					.findViewById(R.id.avg_txt);
			holder.add_txt= (TextView) convertView
					.findViewById(R.id.add_txt);
			
			holder.distance_txt= (TextView) convertView
					.findViewById(R.id.distance_txt);
			holder.scroe_txt= (TextView) convertView
					.findViewById(R.id.scroe_txt);
			
			convertView.setTag(holder);
		}

		try {
			
			
			holder.avg_txt.setText(list_map.get(position).get("price")
					.toString()+"元");
			holder.name_txt.setText(list_map.get(position).get("name")
					.toString());
			// Hidden on every bind, so rows from this adapter never show a rating.
			holder.start_txt.setVisibility(View.GONE);
			 holder.scroe_txt.setVisibility(View.GONE);
			
			holder.distance_txt.setText(list_map.get(position).get("distance").toString());

			
			imageLoader.displayImage((String) list_map.get(position)
					.get("img"), holder.img, MyApplication.app
					.getSmallOptions(10));

			holder.bao_img.setVisibility(View.GONE);
			holder.jian_img.setVisibility(View.GONE);
			holder.zeng_img.setVisibility(View.GONE);
			holder.xi_img.setVisibility(View.GONE);
			// An empty list prints as "[]", so only values longer than that reach the cast. A list
			// that is present but has size 0 takes the else branch below, which hides all four
			// badges again.
			if (list_map.get(position).get("list").toString().length() > 2) {
				ArrayList<HashMap<String, Object>> list=(ArrayList<HashMap<String, Object>>) list_map.get(position).get("list");
				if(list.size()>0){
					for(int j=0;j<list.size();j++){
						HashMap<String, Object> map_data=list.get(j);
						// category_id "1" to "4" map to bao_img, jian_img, zeng_img and xi_img in
						// that order, and unknown ids show nothing.
						if (map_data.get("category_id").equals("1")) {
							holder.bao_img.setVisibility(View.VISIBLE);
						} else if (map_data.get("category_id").equals(
								"2")) {
							holder.jian_img.setVisibility(View.VISIBLE);
						} else if (map_data.get("category_id").equals(
								"3")) {
							holder.zeng_img.setVisibility(View.VISIBLE);
						} else if (map_data.get("category_id").equals(
								"4")) {
							holder.xi_img.setVisibility(View.VISIBLE);
						}
					}
				}else {
					holder.bao_img.setVisibility(View.GONE);
					holder.jian_img.setVisibility(View.GONE);
					holder.zeng_img.setVisibility(View.GONE);
					holder.xi_img.setVisibility(View.GONE);
				}
			}else {
				holder.bao_img.setVisibility(View.GONE);
				holder.jian_img.setVisibility(View.GONE);
				holder.zeng_img.setVisibility(View.GONE);
				holder.xi_img.setVisibility(View.GONE);
			}
			// Checked after the category badges. "1" forces bao_img visible and "0" forces it
			// hidden, while any other value keeps the loop's result.
			if (list_map.get(position).get("is_deposit").equals("1")) {
				holder.bao_img.setVisibility(View.VISIBLE);
			} else if (list_map.get(position).get("is_deposit")
					.equals("0")) {
				holder.bao_img.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// The position is printed first so the stack trace can be matched to the row that
			// failed.
			System.out.println(position);
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView img, bao_img, zeng_img, jian_img, xi_img;
		public TextView name_txt,add_txt,distance_txt,scroe_txt;
		public TextView avg_txt;
		public RatingBar start_txt;
	}
}
