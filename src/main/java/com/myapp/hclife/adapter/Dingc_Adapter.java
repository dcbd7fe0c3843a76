/*
 * Binds store rows of the item_dingc layout from string-keyed maps: average price, store name,
 * rating as stars and as a one-decimal score, address, distance, and a thumbnail through the app's
 * shared ImageLoader. On each bind the four badge images are hidden first, then shown according to
 * the category_id values in the map's nested "list". After that, is_deposit can override the first
 * badge. The whole bind sits in one try block, so a row with bad data is only logged.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dingc_Adapter extends BaseAdapter {
	private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
	LayoutInflater inflater;
	public Dingc_Adapter(Context c,
			List<HashMap<String, Object>> list_map) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
		// The loader is taken once from the application singleton and shared with the rest of the
		// app.
		imageLoader=MyApplication.getInstance().imageLoader;
	}
public ImageLoader imageLoader;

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
			convertView = inflater.inflate(R.layout.item_dingc, null);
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
			
			holder.avg_txt.setText("人均:￥"+list_map.get(position).get("avg_price")
					.toString());
			holder.name_txt.setText(list_map.get(position).get("store_name")
					.toString());
			// The cast requires avg_point to be a String. For example, "4.25" sets 4.25 stars, and
			// the same value is parsed again below for the score text.
			holder.start_txt.setRating(Float.parseFloat((String) list_map
					.get(position).get("avg_point")));
			
			// The "0.0" pattern keeps one decimal and rounds half-even by default, so 4.25 becomes
			// "4.2" and 3 becomes "3.0".
			DecimalFormat df=new DecimalFormat("0.0"); 
			double d=Double.parseDouble(list_map.get(position).get("avg_point").toString());
			 holder.scroe_txt.setText(df.format(d)+"分");

			holder.add_txt.setText(list_map.get(position).get("address").toString());
			
			holder.distance_txt.setText(list_map.get(position).get("distance").toString());

			
			// The display options are fetched from the application on every bind rather than
			// stored in the adapter.
			imageLoader.displayImage((String) list_map.get(position)
					.get("image_default"), holder.img, MyApplication.app
					.getSmallOptions(10));

			// These resets are needed because a recycled row would otherwise keep the badges of
			// the item it showed before.
			holder.bao_img.setVisibility(View.GONE);
			holder.jian_img.setVisibility(View.GONE);
			holder.zeng_img.setVisibility(View.GONE);
			holder.xi_img.setVisibility(View.GONE);
			// An empty list prints as "[]", which is exactly 2 characters, so only values with
			// content pass. The value is then cast to ArrayList, and any failure there falls to
			// the catch below.
			if (list_map.get(position).get("list").toString().length() > 2) {
				ArrayList<HashMap<String, Object>> list=(ArrayList<HashMap<String, Object>>) list_map.get(position).get("list");
				if(list.size()>0){
					for(int j=0;j<list.size();j++){
						HashMap<String, Object> map_data=list.get(j);
						// category_id "1" shows bao_img, "2" jian_img, "3" zeng_img and "4"
						// xi_img, and any other id shows nothing. Several entries can turn on
						// several badges.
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
		}
			}else {
				holder.bao_img.setVisibility(View.GONE);
				holder.jian_img.setVisibility(View.GONE);
				holder.zeng_img.setVisibility(View.GONE);
				holder.xi_img.setVisibility(View.GONE);
			}
			// Runs after the category loop. An is_deposit of "1" shows bao_img and "0" hides it
			// even if category "1" had shown it, while any other value leaves the loop's result.
			if (list_map.get(position).get("is_deposit").equals("1")) {
				holder.bao_img.setVisibility(View.VISIBLE);
			} else if (list_map.get(position).get("is_deposit")
					.equals("0")) {
				holder.bao_img.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Prints the failing position before the stack trace so the bad row can be found.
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
