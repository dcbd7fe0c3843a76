/*
 * Turns a list of payment records, each a map keyed by field name, into list rows that show order
 * number, time, amount and a payment-status button. Rows are recycled through a Holder kept in the
 * view's tag, so each getView call has to set every status field again. A status of "0" shows an
 * enabled pay button that opens PaymentInfoAc, and "1" shows a disabled completed label.
 */
package com.myapp.hclife.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.community.PaymentInfoAc;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentList_Adapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
    DisplayImageOptions options;
    Context context;

    public PaymentList_Adapter(Context c, List<HashMap<String, Object>> list_map) {
        inflater = LayoutInflater.from(c);
        this.list_map = list_map;
        options = MyApplication.getInstance().getBigOptions(0);
        context = c;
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
        // Only a freshly inflated row looks up its child views; a recycled row reuses the ones
        // cached in its tag.
        Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_payment, null);
            holder.order_number = (TextView) convertView.findViewById(R.id.order_number_txt);
            holder.time = (TextView) convertView.findViewById(R.id.time_txt);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.is_payment = (TextView) convertView.findViewById(R.id.is_payment);
            convertView.setTag(holder);
        }
        // Each value goes through toString, so a missing key throws a NullPointerException that
        // the catch below swallows. The fields after it then keep what the recycled row last
        // showed.
        try {
            holder.order_number.setText(list_map.get(position).get("order_number").toString());
            holder.time.setText(list_map.get(position).get("time").toString());
            holder.money.setText(list_map.get(position).get("money").toString());

            // equals on the stored Object matches only a String "0". A status that is neither "0"
            // nor "1" changes nothing, so the button keeps the text, colour, listener and enabled
            // state from the row's earlier use.
            if (list_map.get(position).get("is_payment").equals("0")) {
                holder.is_payment.setText("去缴费");
                holder.is_payment.setTextColor(context.getResources().getColor(R.color.check_in));
                holder.is_payment.setBackgroundResource(R.drawable.in_ed);
                holder.is_payment.setEnabled(true);
                holder.is_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context,PaymentInfoAc.class)
                         .putExtra("store_id",list_map.get(position).get("money").toString()));
                    }
                });
            } else if (list_map.get(position).get("is_payment").equals("1")) {
                holder.is_payment.setTextColor(context.getResources().getColor(R.color.checked));
                holder.is_payment.setBackgroundResource(R.drawable.will_in);
                holder.is_payment.setText("已完成");
                // Disabling the view stops a click listener set for an earlier unpaid row from
                // firing, because that listener is never removed.
                holder.is_payment.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    class Holder {
        public TextView order_number;
        public TextView money;
        public TextView time;
        public TextView is_payment;
    }

}
