/*
 * Loads one store's details from the server and fills a detail screen with them, including
 * promotions, rating, address, a product image and the first comments. onCreateView binds the
 * views and click handlers, reads the store id from the hosting activity's intent, attaches an
 * adapter to the shared comment list and calls getDetails. getDetails shows a blocking progress
 * dialog and posts a signed request. callBack_Details later parses the reply, fills the views,
 * appends comment rows to the list and refreshes the adapter. Some parsed values are also written
 * to static fields here and in WmDetails, so each load overwrites them for every instance.
 */
package com.myapp.hclife.activity.waimai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.comment.CommentLilstAc;
import com.myapp.hclife.activity.diancan.ImgDetailsAc;
import com.myapp.hclife.adapter.Comment_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.MyListView;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Merchant_DetailsWmFm extends Fragment {
    
    private View view;
    TextView name;
    LinearLayout xi_ly,jian_ly,zeng_ly,bao_ly;
    TextView jian_txt,zeng_txt,xi_txt;
    ImageView product_img;
    /**
     * Class-wide, so it holds the image URL of the last store loaded by any instance; it is empty
     * until a load reaches the image step.
     */
    static String img_str="";
    RatingBar ratingbar;
    TextView renjun_txt, worktime_txt, add_txt, distance_txt, comment_txt, waim_txt, jianjie, phone_txt;
    TextView scroe_txt;
    private MyListView listview;
    private Comment_Adapter adapter_comment;
    RelativeLayout rl_comment,rl_phone;
    TextView name_txt;
    private String store_id = "";
    /**
     * Backing rows for adapter_comment, which is built on this same object, so rows must be added
     * to it rather than the field being replaced.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    ProgressDialog dialog;
   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ac_merchantdetails_wm, container, false);
        // The dialog cannot be closed by the back key or an outside touch, so the screen waits
        // until the callback dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        listview = (MyListView) view.findViewById(R.id.listview);
        phone_txt = (TextView) view.findViewById(R.id.phone_txt);
        name_txt = (TextView) view.findViewById(R.id.name_txt);
        name = (TextView) view.findViewById(R.id.name);
        renjun_txt = (TextView) view.findViewById(R.id.renjun_txt);
        worktime_txt = (TextView) view.findViewById(R.id.worktime_txt);
        add_txt = (TextView) view.findViewById(R.id.add_txt);
        distance_txt = (TextView) view.findViewById(R.id.distance_txt);
        comment_txt = (TextView) view.findViewById(R.id.comment_txt);
        waim_txt = (TextView) view.findViewById(R.id.waim_txt);
        jianjie = (TextView) view.findViewById(R.id.jianjie);
        scroe_txt = (TextView) view.findViewById(R.id.scroe_txt);
        zeng_txt = (TextView) view.findViewById(R.id.zeng_txt);
        jian_txt = (TextView) view.findViewById(R.id.jian_txt);
        xi_txt = (TextView) view.findViewById(R.id.xi_txt);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        product_img = (ImageView) view.findViewById(R.id.product_img);
        product_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever img_str holds at click time, so a click before the load finishes
                // sends an empty or earlier URL.
                startActivity(new Intent(getActivity(), ImgDetailsAc.class).putExtra("img_url", img_str));
            }
        });
        xi_ly = (LinearLayout) view.findViewById(R.id.xi_ly);
        jian_ly = (LinearLayout) view.findViewById(R.id.jian_ly);
        zeng_ly = (LinearLayout) view.findViewById(R.id.zeng_ly);
        bao_ly = (LinearLayout) view.findViewById(R.id.bao_ly);
        rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment list with the same store id that the detail request sent.
                startActivity(new Intent(getActivity(), CommentLilstAc.class).putExtra("id", store_id));
            }
        });
        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // the number is the text the callback set from the "tel" field.
                Uri uri = Uri.parse("tel:"+phone_txt.getText().toString());  
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
                startActivity(intent);  
            }
        });

        // Read before getDetails because the request sends it, so the hosting activity must carry
        // an "id" string extra.
        store_id = getActivity().getIntent().getStringExtra("id");
        // Cleared on each view creation so a recreated view reloads into an empty list instead of
        // appending a second copy of the comments.
        list.clear();
        adapter_comment = new Comment_Adapter(getActivity(), list);
        listview.setAdapter(adapter_comment);
        getDetails();
        return view;
    }
    
    static Merchant_DetailsWmFm newInstance(int num) {
        Merchant_DetailsWmFm f = new Merchant_DetailsWmFm();
        Bundle args = new Bundle();
        args.putInt("number", num);
        f.setArguments(args);
        return f;
    }

    private void getDetails() {

        dialog.setMessage("数据加载中...");
        dialog.show();

        // The sign is Utils.stringTomd5 over the "app" and "class" values below joined with
        // Contants.MIYAO, so changing either parameter means changing this string too.
        String sign = Utils.stringTomd5("CateGetStoreDetail" + Contants.MIYAO );
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "Cate");
        parmas.put("class", "GetStoreDetail");
        parmas.put("sign", sign);
        // Coordinates come from the application singleton and are whatever it last recorded.
        parmas.put("longitude", MyApplication.getInstance().mLontitude);
        parmas.put("latitude", MyApplication.getInstance().mLatitude);
        parmas.put("store_id", store_id);
        // Returns before the reply arrives; every view update happens in callBack_Details.
        FastHttp.ajax(Contants.rul, parmas, callBack_Details);
    }

    AjaxCallBack callBack_Details = new AjaxCallBack() {
        // Taken from the application when the callback object is built, which happens as the
        // fragment is constructed.
        public ImageLoader imageLoader = MyApplication.getInstance().imageLoader;
        // Asked before every callback runs. It must dismiss the non-cancelable dialog, or the
        // screen would stay blocked.
        public boolean stop() {
            dialog.dismiss();
            return false;
        };

        public void callBack(ResponseEntity response) {
            dialog.dismiss();
            // Only status 0 is parsed; any other status just closes the dialog.
            switch (response.getStatus()) {
            case 0:
                try {
                    String result = response.getContentAsString();
                    JSONObject json = new JSONObject(result);
                    // A "status" of "0" in the body marks success; otherwise the server's "msg" is
                    // shown as a toast and no views change.
                    if (json.getString("status").equals("0")) {
                        String data = json.getString("data");
                        JSONObject json_all = new JSONObject(data);
                        String info = json_all.getString("store_info");
                        JSONObject json_info = new JSONObject(info);
                        JSONArray array_ac = json_all.getJSONArray("promotion");
                        // Each promotion reveals one row by category_id: "2" for jian, "3" for
                        // zeng, "4" for xi; other ids are skipped, a later entry with the same id
                        // overwrites the earlier title, and rows are only made visible here, never
                        // hidden.
                        for (int i = 0; i < array_ac.length(); i++) {
                            JSONObject json_ac = array_ac.getJSONObject(i);

                            if (json_ac.getString("category_id").equals("2")) {
                                jian_ly.setVisibility(View.VISIBLE);
                                jian_txt.setText(json_ac.getString("title"));
                            } else if (json_ac.getString("category_id").equals("3")) {
                                zeng_ly.setVisibility(View.VISIBLE);
                                zeng_txt.setText(json_ac.getString("title"));
                            } else if (json_ac.getString("category_id").equals("4")) {
                                xi_ly.setVisibility(View.VISIBLE);
                                xi_txt.setText(json_ac.getString("title"));
                            }
                        }
                        
                        // Written to static fields of WmDetails, outside this fragment's state;
                        // nothing in this class reads them back.
                        WmDetails.consumption_min = json_info.getString("consumption_min");
                        WmDetails.shipping_fee = json_info.getString("shipping_fee");
                        // Any non-zero deposit shows bao_ly; a missing or non-numeric value throws
                        // and ends parsing in the outer catch.
                        if (json_info.getInt("deposit") !=0) {
                            bao_ly.setVisibility(View.VISIBLE);
                        }
                        
                        // Static, so these keep the last loaded store's name and description
                        // across instances.
                        title_str = json_info.getString("store_name");
                        context_str = json_info.getString("description");
                        
                        phone_txt.setText(json_info.getString("tel"));
                        name.setText(json_info.getString("store_name"));
                        renjun_txt.setText("人均：" + json_info.getString("avg_price") + "/人");
                        worktime_txt.setText("营业时间：" + json_info.getString("open_time_start") + "-" + json_info.getString("open_time_end"));
                        add_txt.setText(json_info.getString("address"));
                        try {
                            jianjie.setText(json_info.getString("description"));
                        } catch (Exception e) {
                        }
                        try {
                            // The value is treated as metres and shown in km with pattern "#.0":
                            // "1234" becomes 1.234 and prints "1.2km", while "500" prints ".5km"
                            // because # needs no leading digit; a missing or unparsable value only
                            // skips this row.
                            float distance = Float.parseFloat(json_info.getString("distance").toString()) ;
                            DecimalFormat df = new DecimalFormat("#.0");
                            distance = distance / 1000;
                            distance_txt.setText(String.valueOf(df.format(distance)) + "km");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        // avg_point must parse as a float or the outer catch stops the load here,
                        // leaving image and comments unset; pattern "0.0" always prints one
                        // decimal, so "4" shows as "4.0分".
                        ratingbar.setRating(Float.parseFloat(json_info.getString("avg_point")));
                        DecimalFormat df = new DecimalFormat("0.0");
                        float d = Float.parseFloat(json_info.getString("avg_point"));
                        scroe_txt.setText(String.valueOf(df.format(d)) + "分");

                        // Set before the image is displayed so a later click opens this store's
                        // picture.
                        img_str = json_info.getString("image_default");
                        imageLoader.displayImage(json_info.getString("image_default"), product_img, MyApplication.app.getSmallOptions(10));
                        
                        JSONObject json_comment = json_all.getJSONObject("comment");
                        comment_txt.setText("查看全部评论(" + json_comment.getString("count") + ")");
                        // getString on an array returns its JSON text, so length > 2 rules out
                        // "[]" and an empty string, and an empty comment list shows the
                        // no-comments text instead of the count.
                        if (json_comment.getString("info") != null && json_comment.getString("info").length() >2) {
                            JSONArray array = json_comment.getJSONArray("info");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                
                                map.put("userid", obj.getString("userid"));
                                map.put("id", obj.getString("id"));
                                map.put("body", obj.getString("body"));
                                map.put("rank", obj.getString("rank"));
                                map.put("ctime", obj.getString("ctime"));
                                map.put("nickname", obj.getString("nickname"));
                                ArrayList<HashMap<String, Object>> list_img = new ArrayList<HashMap<String, Object>>();
                                // Length > 1 skips an empty string; "[]" passes but adds nothing;
                                // any other non-array text makes getJSONArray throw, which the
                                // outer catch handles and which drops this and all later comments.
                                if (obj.getString("images").length() > 1) {
                                    JSONArray array_img = obj.getJSONArray("images");
                                    for (int j = 0; j < array_img.length(); j++) {
                                        HashMap<String, Object> map_img = new HashMap<String, Object>();
                                        map_img.put("img",  array_img.get(j).toString());
                                        list_img.add(map_img);
                                    }
                                }
                                // Always an ArrayList, possibly empty, so the adapter finds a list
                                // under "img" for every row.
                                map.put("img",  list_img);
                                
                                // Rows are appended to the list that onCreateView cleared for this
                                // load. The list is shared with adapter_comment, so this must run
                                // before notifyDataSetChanged.
                                list.add(map);
                            }
                        } else {
                            comment_txt.setText("暂无评论");
                        }
                        // Runs whether or not comments were found, so the list redraws after each
                        // successful parse.
                        adapter_comment.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), json.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any JSON or number failure lands here; views set before the failure keep
                    // their new values and only a data-error toast is added.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_LONG).show();
                }
                break;
            // Transport-level failure: the dialog is closed and no message is shown.
            default:
                dialog.dismiss();
                break;
            }
        }
    };
    /**
     * Class-wide strings filled by each load and shared by every instance.
     */
    static String context_str = "";
    static String title_str = "";
    static String link_rul = "";
}
