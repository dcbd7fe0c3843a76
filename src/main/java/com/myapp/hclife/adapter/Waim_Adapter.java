/*
 * Binds a list of store maps to rows that show name, delivery fee, minimum order, sales, opening
 * hours, distance, a thumbnail and up to four promotion badges. Each getView call fills a new or
 * recycled row through a cached Holder. It first hides all badges, then shows those named by the
 * store's promotion list, and finally lets the deposit flag decide the first badge. The thumbnail
 * comes from the application's shared ImageLoader with small display options.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Waim_Adapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
    public ImageLoader imageLoader;

    /**
     * Keeps the caller's list by reference and shares the application-wide ImageLoader instance
     * rather than creating its own.
     */
    public Waim_Adapter(Context c, List<HashMap<String, Object>> list_map) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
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
        // Every step runs in one try block. The first failure, such as a missing key reaching
        // toString or a fee text that Double.parseDouble rejects, stops the row there and leaves
        // the remaining views with their recycled contents.
        try {
            holder.name_txt.setText(list_map.get(position).get("store_name").toString());
            // Both fees go through toString before parsing. Parsing prints a double, so "5" shows
            // as "5.0".
            holder.peisong_txt.setText("配送费:" +Double.parseDouble(list_map.get(position).get("shipping_fee").toString()) + "元");
            holder.min_peisong_txt.setText(Double.parseDouble(list_map.get(position).get("consumption_min").toString()) + "元起送");
            holder.xiaoliang_txt.setText("销量:" + list_map.get(position).get("sales").toString());
            // These two values are concatenated without toString, so a missing time prints as
            // "null" instead of throwing.
            holder.time_txt.setText("配送时间:" + list_map.get(position).get("open_time_start") + "~" + list_map.get(position).get("open_time_end"));
            // A store whose distance could not be parsed has no "distance" key: the text is left
            // empty and the rest of the row is still filled.
            holder.distance_txt.setText((String) list_map.get(position).get("distance"));

            imageLoader.displayImage((String) list_map.get(position).get("image_default"), holder.img, MyApplication.app.getSmallOptions(10));

            // All badges are hidden before the promotion list is read, because a recycled row may
            // still show another store's badges.
            holder.bao_img.setVisibility(View.GONE);
            holder.jian_img.setVisibility(View.GONE);
            holder.zeng_img.setVisibility(View.GONE);
            holder.xi_img.setVisibility(View.GONE);
            // A store without promotions has "" or no list at all, and shows no badge from it.
            if(list_map.get(position).get("list") instanceof ArrayList){
                ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) list_map.get(position).get("list");
                if (list.size() > 0) {
                    // Each promotion entry turns on the badge for its category_id, "1" to "4", so
                    // several entries can show several badges, and unknown ids are ignored. An
                    // entry with no category_id throws, which ends the row early and skips the
                    // deposit check below.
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
            }else {
                holder.bao_img.setVisibility(View.GONE);
                holder.jian_img.setVisibility(View.GONE);
                holder.zeng_img.setVisibility(View.GONE);
                holder.xi_img.setVisibility(View.GONE);
            }

            // The deposit flag runs last and overrides bao_img. A store with a category "1"
            // promotion but is_deposit "0" ends with that badge hidden, and is_deposit "1" shows
            // it even with no promotions. Any other value leaves the promotion result as it is.
            if(list_map.get(position).get("is_deposit").equals("1")){
                holder.bao_img.setVisibility(View.VISIBLE);
            }else if(list_map.get(position).get("is_deposit").equals("0")){
                holder.bao_img.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Caches a row's child views in its tag, so findViewById runs only once per inflated row.
     */
    class Holder {
        public ImageView img;
        public TextView name_txt;
        public TextView peisong_txt;
        public TextView min_peisong_txt;
        public TextView xiaoliang_txt;
        public TextView time_txt;
        public TextView distance_txt;
        public ImageView bao_img;
        public ImageView jian_img;
        public ImageView zeng_img;
        public ImageView xi_img;
    }

}
