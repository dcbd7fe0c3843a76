/*
 * Binds a list of merchant entries, each a map of string keys, to list rows of two layouts chosen
 * by the entry's "type" value. An entry with "1" gets a row showing rating, score, average price
 * and address; "2" gets a row showing shipping fee, minimum order, sales and opening hours.
 * getItemViewType picks the layout, and getView either inflates it or reuses a recycled row
 * through its tag holder. getView then copies the entry's values into the row and sets four
 * promotion badges. The constructor keeps the caller's list itself, so the owner's later edits to
 * it are what the rows read.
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

public class MerchantAc_Adapter extends BaseAdapter {

	/**
	 * Taken from the application singleton in the constructor, so every row loads images through
	 * that one shared loader.
	 */
	public ImageLoader imageLoader;

	LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();

	public MerchantAc_Adapter(Context c, List<HashMap<String, Object>> list_map) {
		inflater = LayoutInflater.from(c);
		this.list_map = list_map;
		imageLoader = MyApplication.getInstance().imageLoader;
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
	public int getItemViewType(int position) {
		
		// The value is compared with equals against the strings "1" and "2", so only a String
		// value can select either layout.
		Object type = list_map.get(position).get("type");
		if("1".equals(type))
		{
			return TYPE_DINGCAN;
		}
		else if("2".equals(type)){
			return TYPE_WAIMAI;
		}
		
		return 100;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	
	// View types run from 0 to TYPE_COUNT - 1, as the list's recycler indexes them.
	private static final int TYPE_DINGCAN = 0;
	private static final int TYPE_WAIMAI = 1;
	private static final int TYPE_COUNT= 2;
	/**
	 * Overwritten at the start of each getView call and read only there to pick the branch.
	 */
	private int currentType;

	/**
	 * Caches the views of item_dingc so findViewById runs once per inflated row rather than on
	 * every bind.
	 */
	class Holder {
		public TextView name_txt, avg_txt, add_txt, distance_txt, scroe_txt;
		public ImageView bao_img, img, jian_img, xi_img, zeng_img;
		public RatingBar start_txt;
	}
	
	/**
	 * The counterpart of Holder for item_waimai, whose row has no rating or address but has
	 * delivery fields.
	 */
	class Holder_w {
		public TextView name_txt, peisong_txt, min_peisong_txt, distance_txt,xiaoliang_txt,time_txt;
		public ImageView bao_img, img, jian_img, xi_img, zeng_img;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentType = getItemViewType(position);
		
		if(currentType == TYPE_DINGCAN)
		{
			Holder holder;
			// The cast to Holder relies on the list passing back only a recycled row of the same
			// view type as this position.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_dingc, null);
				holder.img = (ImageView) convertView.findViewById(R.id.product_img);
				holder.bao_img = (ImageView) convertView.findViewById(R.id.bao_img);
				holder.zeng_img = (ImageView) convertView.findViewById(R.id.zeng_img);
				holder.jian_img = (ImageView) convertView.findViewById(R.id.jian_img);
				holder.xi_img = (ImageView) convertView.findViewById(R.id.xi_img);
				holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
				holder.start_txt = (RatingBar) convertView.findViewById(R.id.start_txt);
				holder.avg_txt = (TextView) convertView.findViewById(R.id.avg_txt);
				holder.add_txt = (TextView) convertView.findViewById(R.id.add_txt);
				holder.distance_txt = (TextView) convertView.findViewById(R.id.distance_txt);
				holder.scroe_txt = (TextView) convertView.findViewById(R.id.scroe_txt);
				convertView.setTag(holder);
			}
			try {
				holder.avg_txt.setText("人均:￥" + list_map.get(position).get("avg_price").toString());
				holder.name_txt.setText(list_map.get(position).get("store_name").toString());
				// The rating bar reads avg_point as a String, while the score text below parses
				// the same value again for display.
				holder.start_txt.setRating(Float.parseFloat((String) list_map.get(position).get("avg_point")));
				DecimalFormat df = new DecimalFormat("0.0");// 格式化小数
				// With DecimalFormat "0.0", an avg_point of "4.56" shows as "4.6分" and "3" shows
				// as "3.0分".
				double d = Double.parseDouble(list_map.get(position).get("avg_point").toString());
				holder.scroe_txt.setText(df.format(d) + "分");
				holder.add_txt.setText(list_map.get(position).get("address").toString());
				holder.distance_txt.setText(list_map.get(position).get("distance").toString());
				
				imageLoader.displayImage((String) list_map.get(position).get("image_default"), holder.img,
						MyApplication.app.getSmallOptions(10));
				// A recycled row still shows the previous merchant's badges, so all four are
				// hidden before this entry's promotions are applied.
				holder.bao_img.setVisibility(View.GONE);
				holder.jian_img.setVisibility(View.GONE);
				holder.zeng_img.setVisibility(View.GONE);
				holder.xi_img.setVisibility(View.GONE);
				// A store without promotions has "" or no list at all, and shows no badge from it.
				if (list_map.get(position).get("list") instanceof ArrayList) {
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) list_map.get(position)
							.get("list");
					if (list.size() > 0) {
						// Each promotion's category_id turns on one badge: "1" bao, "2" jian, "3"
						// zeng, "4" xi. Other ids change nothing, and repeated ids only set the
						// same badge again.
						for (int j = 0; j < list.size(); j++) {
							HashMap<String, Object> map_data = list.get(j);
							if (map_data.get("category_id").equals("1")) {
								holder.bao_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("2")) {
								holder.jian_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("3")) {
								holder.zeng_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("4")) {
								holder.xi_img.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					holder.bao_img.setVisibility(View.GONE);
					holder.jian_img.setVisibility(View.GONE);
					holder.zeng_img.setVisibility(View.GONE);
					holder.xi_img.setVisibility(View.GONE);
				}
				// is_deposit is applied after the promotion list, so it overrides it. With a
				// category "1" promotion and is_deposit "0", bao ends up hidden. Any other
				// is_deposit value keeps what the list set.
				if (list_map.get(position).get("is_deposit").equals("1")) {
					holder.bao_img.setVisibility(View.VISIBLE);
				} else if (list_map.get(position).get("is_deposit").equals("0")) {
					holder.bao_img.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any exception while binding is caught here, printing the position and stack
				// trace, and the row is still returned below.
				System.out.println(position);
				e.printStackTrace();
			}
		}
		else if(currentType == TYPE_WAIMAI)
		{
			Holder_w holder;
			if (convertView != null) {
				holder = (Holder_w) convertView.getTag();
			} else {
				holder = new Holder_w();
				convertView = inflater.inflate(R.layout.item_waimai, null);
				holder.img = (ImageView) convertView.findViewById(R.id.product_img);
				holder.bao_img = (ImageView) convertView.findViewById(R.id.bao_img);
				holder.zeng_img = (ImageView) convertView.findViewById(R.id.zeng_img);
				holder.jian_img = (ImageView) convertView.findViewById(R.id.jian_img);
				holder.xi_img = (ImageView) convertView.findViewById(R.id.xi_img);
				holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
				holder.peisong_txt = (TextView) convertView.findViewById(R.id.peisong_txt);
				holder.min_peisong_txt = (TextView) convertView.findViewById(R.id.min_peisong_txt);
				holder.xiaoliang_txt = (TextView) convertView.findViewById(R.id.xiaoliang_txt);
				holder.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
				holder.distance_txt = (TextView) convertView.findViewById(R.id.distance_txt);
				convertView.setTag(holder);
			}
			try {
				holder.name_txt.setText(list_map.get(position).get("store_name").toString());
				// The fee is parsed as a double before printing, so "5" shows as "配送费:5.0元" and
				// "20" for consumption_min as "20.0元起送".
				holder.peisong_txt.setText("配送费:"+ Double.parseDouble(list_map.get(position).get("shipping_fee").toString())+"元");
				holder.min_peisong_txt.setText(Double.parseDouble(list_map.get(position).get("consumption_min").toString())+"元起送");
				holder.xiaoliang_txt.setText("销量:" + list_map.get(position).get("sales").toString());
				// The two hour values are joined without toString, so "10:00" and "22:00" give
				// "配送时间:10:00~22:00".
				holder.time_txt.setText("配送时间:" + list_map.get(position).get("open_time_start")+ "~"+list_map.get(position).get("open_time_end"));
				holder.distance_txt.setText(list_map.get(position).get("distance").toString());
				
				imageLoader.displayImage((String) list_map.get(position).get("image_default"), holder.img,
						MyApplication.app.getSmallOptions(10));
				// Same reset as the other layout, since recycled delivery rows also keep their old
				// badge state.
				holder.bao_img.setVisibility(View.GONE);
				holder.jian_img.setVisibility(View.GONE);
				holder.zeng_img.setVisibility(View.GONE);
				holder.xi_img.setVisibility(View.GONE);
				if (list_map.get(position).get("list") instanceof ArrayList) {
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) list_map.get(position)
							.get("list");
					if (list.size() > 0) {
						for (int j = 0; j < list.size(); j++) {
							HashMap<String, Object> map_data = list.get(j);
							if (map_data.get("category_id").equals("1")) {
								holder.bao_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("2")) {
								holder.jian_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("3")) {
								holder.zeng_img.setVisibility(View.VISIBLE);
							} else if (map_data.get("category_id").equals("4")) {
								holder.xi_img.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					holder.bao_img.setVisibility(View.GONE);
					holder.jian_img.setVisibility(View.GONE);
					holder.zeng_img.setVisibility(View.GONE);
					holder.xi_img.setVisibility(View.GONE);
				}
				// As in the first branch, is_deposit decides bao last, after the promotion loop.
				if (list_map.get(position).get("is_deposit").equals("1")) {
					holder.bao_img.setVisibility(View.VISIBLE);
				} else if (list_map.get(position).get("is_deposit").equals("0")) {
					holder.bao_img.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// For both layouts this is the row just bound, either freshly inflated or the recycled
		// one.
		return convertView;
	}
}
