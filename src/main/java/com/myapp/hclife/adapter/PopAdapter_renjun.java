/*
 * Lists fixed option labels for a popup and marks one chosen row with a visible check image and a
 * salmon text colour. Rows 1 to 4 also get a category icon. The marked row is held in
 * selectedPosition, which is set by the constructor and later through setSelectedPosition.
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

public class PopAdapter_renjun extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    int last_item;

    String[] str;

    public PopAdapter_renjun(Context context,String[] str,int renjun_int) {
        this.context = context;
        this.str=str;
        // Field initialisers run before the constructor body, so the -1 declared below lasts only
        // until this assignment replaces it with the caller's index.
        selectedPosition = renjun_int;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return str.length;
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dingc_fanwei_item, null);
            holder = new ViewHolder();
            //取得控件
            holder.juli = (TextView) convertView.findViewById(R.id.juli);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }

        // Both branches set visibility and colour, because the view may be recycled from a row
        // that had the other state.
        if (selectedPosition == position) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.juli.setTextColor(context.getResources().getColor(R.color.lightsalmon));
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.juli.setTextColor(Color.BLACK);
        }

        // Only positions 0 to 4 touch the logo; a row past 4 keeps whatever visibility and image
        // its recycled view had.
        if (position == 0) {
            holder.img_logo.setVisibility(View.GONE);
        }else if(position == 1){
            holder.img_logo.setVisibility(View.VISIBLE);
            holder.img_logo.setBackgroundResource(R.drawable.bao);
        }else if(position == 2){
            holder.img_logo.setVisibility(View.VISIBLE);
            holder.img_logo.setBackgroundResource(R.drawable.jian);
        }else if(position == 3){
            holder.img_logo.setVisibility(View.VISIBLE);
            holder.img_logo.setBackgroundResource(R.drawable.zeng);
        }else if(position == 4){
            holder.img_logo.setVisibility(View.VISIBLE);
            holder.img_logo.setBackgroundResource(R.drawable.xi);
        }

        holder.juli.setText(str[position].toString());
        return convertView;
    }



    /**
     * Only stores the index. The caller must refresh the list, for example with
     * notifyDataSetChanged, before the marking moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private int selectedPosition = -1;

    public static class ViewHolder{
        public ImageView imageView;
        public TextView juli;
        public ImageView img_logo;
    }
}
