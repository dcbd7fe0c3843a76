/*
 * Shows one store's details: init reads the store id from the launching Intent, builds a signed
 * request and sends it, and callBack_Details fills every label, promotion row and the comment list
 * from the reply. That callback also sets dc_flag and wm_flag and stores the name, description,
 * image, minimum order and shipping fee. click later reads those to decide whether booking and
 * delivery open and what extras each next screen gets. The share popup posts the same title,
 * description and image to one of two WeChat targets through the share SDK.
 */
package com.myapp.hclife.activity.diancan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.comment.CommentLilstAc;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.activity.my.MyAddMannger_Activity;
import com.myapp.hclife.activity.waimai.DianCaiAc;
import com.myapp.hclife.adapter.Comment_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.MyListView;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家详情页
 *
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_merchantdetails)
public class Merchant_DetailsAc extends BaseActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Set in init to the running instance so other screens can reach it; it keeps pointing at the
     * last created page until another one replaces it.
     */
    public static Merchant_DetailsAc instance;
    /**
     * The injector binds each static view below by its id and sends every click on them to
     * click(View).
     */
    @InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
    static class Views {
        static ImageView product_img;
        static LinearLayout left;
        static TextView name_txt;//店铺详情的标题
        static ImageView right_img;//右上角的分享按钮
        static RelativeLayout dingc_rl;
        static RelativeLayout rl_phone;
        static RelativeLayout rl_comment;
        static RelativeLayout waimai_rl;
    }
    @InjectView
    TextView name;
    @InjectView
    private MyListView listview;
    @InjectView
    TextView jianjie, scroe_txt, distance_txt, renjun_txt, worktime_txt,
            add_txt, phone_txt;
    @InjectView
    TextView waim_txt;
    @InjectView
    ImageView waim_img;
    @InjectView
    TextView dingc_txt;
    @InjectView
    ImageView dingc_img;

    /**
     * Filled from the "id" extra in init; it is sent in the detail request and passed on to the
     * comment, booking and delivery screens.
     */
    private String store_id = "";
    /**
     * Both values come from store_info in the detail reply and are only forwarded as "minpay" and
     * "yunpay" extras; they stay empty until the reply arrives.
     */
    private String consumption_min = "";
    private String shipping_fee = "";
    @InjectView
    TextView left_btn;
    @InjectView
    TextView left_txt;
    @InjectView
    TextView name_txt;
    @InjectView
    TextView jian_txt, zeng_txt, xi_txt;
    @InjectView
    LinearLayout jian_ly, zeng_ly, xi_ly;
    @InjectView
    RatingBar ratingbar;
    @InjectView
    TextView comment_txt;
    @InjectView LinearLayout bao_ly;

    private Comment_Adapter adapter_comment;
    /**
     * Share content: the title, description and image are filled by the detail callback, so a
     * share made before it returns sends the initial values.
     */
    String title_str = "";
    String context_str = "";
    String link_rul = "";
    String img_str = "";

    /**
     * The title bar is set up first, then the adapter is bound to the still empty list so the
     * callback only has to append rows and notify it. The request is sent last.
     */
    @InjectInit
    void init() {
        instance = this;
        MyApplication.logger.s("子类的初始化");

        Views.name_txt.setVisibility(View.VISIBLE);
        Views.name_txt.setText("店铺详情");
        Views.right_img.setVisibility(View.VISIBLE);
        Views.right_img.setBackgroundResource(R.drawable.fenxiang);
        left_txt.setVisibility(View.VISIBLE);
        left_txt.setText("返回");
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.back);
        store_id = getIntent().getStringExtra("id");
        adapter_comment = new Comment_Adapter(Merchant_DetailsAc.this,list);
        listview.setAdapter(adapter_comment);
        listview.setOnItemClickListener(this);
        getDetails();

    }
    @InjectResume
    private void resume(){
        System.out.println("activity生命周期会走这里哦");
    }

    /**
     * Builds the GetStoreDetail request. The sign is an MD5 of the class name joined with the
     * shared key, and the app's stored longitude and latitude are sent so the server can return a
     * distance to the store.
     */
    private void getDetails() {
        String sign = Utils.stringTomd5("CateGetStoreDetail" + Contants.MIYAO);
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "Cate");
        parmas.put("class", "GetStoreDetail");
        parmas.put("sign", sign);
        parmas.put("longitude", MyApplication.getInstance().mLontitude);// 经度
        parmas.put("latitude", MyApplication.getInstance().mLatitude);// 纬度
        parmas.put("store_id", store_id);

        // The loading dialog is closed at the start of callBack_Details, for both success and
        // failure statuses.
        showDialog(this, "数据加载中...");
        FastHttp.ajax(Contants.rul, parmas, callBack_Details);
    }

    /**
     * Handles the detail reply. A transport status of 0 is parsed, and any exception aborts the
     * rest of the parse: views set before the failing key keep their values, and the adapter is
     * not notified.
     */
    AjaxCallBack callBack_Details = new AjaxCallBack() {
        public ImageLoader imageLoader = MyApplication.getInstance().imageLoader;

        public void callBack(ResponseEntity fastHttpResponse) {
            endDialog();
            switch (fastHttpResponse.getStatus()) {
                case 0:
                    try {
                        String jsonStr = fastHttpResponse.getContentAsString();
                        JSONObject json_temp = new JSONObject(jsonStr);
                        // A "status" other than "0" means the server refused the request, and its
                        // "msg" is shown instead.
                        if (json_temp.getString("status").equals("0")) {
                            String data_str = json_temp.getString("data");
                            JSONObject json_all = new JSONObject(data_str);

                            String info_str = json_all.getString("store_info");
                            JSONObject json_info = new JSONObject(info_str);
                            JSONArray array_ac = json_all
                                    .getJSONArray("promotion");

                            // Each promotion reveals one row picked by category_id: "2" shows
                            // jian_ly, "3" zeng_ly and "4" xi_ly, each with the promotion's title.
                            // Other ids are skipped, and a later promotion with the same id
                            // overwrites the title.
                            for (int i = 0; i < array_ac.length(); i++) {
                                json_temp = array_ac.getJSONObject(i);
                                if (json_temp.getString("category_id").equals(
                                        "2")) {
                                    jian_ly.setVisibility(View.VISIBLE);
                                    jian_txt.setText(json_temp
                                            .getString("title"));
                                } else if (json_temp.getString("category_id")
                                        .equals("3")) {
                                    zeng_ly.setVisibility(View.VISIBLE);
                                    zeng_txt.setText(json_temp
                                            .getString("title"));
                                } else if (json_temp.getString("category_id")
                                        .equals("4")) {
                                    xi_ly.setVisibility(View.VISIBLE);
                                    xi_txt.setText(json_temp.getString("title"));

                                }
                            }
                            // Any non-zero deposit shows bao_ly; the row is never hidden again
                            // here.
                            if (json_info.getInt("deposit") != 0) {
                            	bao_ly.setVisibility(View.VISIBLE);
                            }

                            consumption_min = json_info
                                    .getString("consumption_min");
                            shipping_fee = json_info.getString("shipping_fee");
                            title_str = json_info.getString("store_name");
                            context_str = json_info.getString("description");

                            phone_txt.setText(json_info.getString("tel"));
                            name.setText(json_info.getString("store_name"));
                            renjun_txt.setText("人均："
                                    + json_info.getString("avg_price") + "/人");
                            worktime_txt.setText("营业时间："
                                    + json_info.getString("open_time_start")
                                    + "-"
                                    + json_info.getString("open_time_end"));
                            add_txt.setText(json_info.getString("address"));
                            // Wrapped on its own so a missing description only leaves the intro
                            // empty. It does not stop the rest of the fields.
                            try {
                                jianjie.setText(json_info
                                        .getString("description"));
                            } catch (Exception e) {
                            }

                            // Metres from the server become kilometres with one decimal, for
                            // example "1530" gives 1.53 and shows "1.5km". A missing or
                            // non-numeric value is only logged.
                            try {
                                float distance = Float.parseFloat(json_info
                                        .getString("distance"));
                                DecimalFormat df = new DecimalFormat("0.0");
                                distance_txt.setText(df
                                        .format(distance / 1000) + "km");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // avg_point sets both the stars and the score label, for example "4"
                            // shows "4.0分". It is not guarded, so a bad value ends the whole parse
                            // here.
                            ratingbar.setRating(Float.parseFloat(json_info
                                    .getString("avg_point")));
                            DecimalFormat df = new DecimalFormat("0.0");
                            scroe_txt.setText(df.format(Float
                                    .parseFloat(json_info
                                            .getString("avg_point"))) + "分");
                            // Kept for the full-size image screen and as the share image.
                            img_str = json_info.getString("image_default");
                            imageLoader.displayImage(json_info.getString("image_default"), Views.product_img, MyApplication.app.getSmallOptions(10));
                            // "0" greys out delivery and leaves wm_flag false. Any other value
                            // enables it, and the waimai_rl click checks that flag.
                            if (json_info.getString("is_waimai").equals("0")) {
                                waim_txt.setTextColor(Color.GRAY);
                                waim_img.setBackgroundResource(R.drawable.waimaiicon);
                                wm_flag = false;
                            } else {
                                waim_txt.setTextColor(Color.BLACK);
                                waim_img.setBackgroundResource(R.drawable.waimaiicon2);
                                wm_flag = true;

                            }

                            // Same rule for booking, stored in dc_flag and checked by the dingc_rl
                            // click.
                            if (json_info.getString("is_dingcan").equals("0")) {
                                dingc_txt.setTextColor(Color.GRAY);
                                dingc_img.setBackgroundResource(R.drawable.dingcanicon);
                                dc_flag = false;
                            } else {
                                dingc_txt.setTextColor(Color.BLACK);
                                dingc_img.setBackgroundResource(R.drawable.dingcanicon);
                                dc_flag = true;

                            }

                            // The count label is written first and then replaced with "暂无评论" when
                            // the info text is two characters or shorter, which covers an empty
                            // array "[]".
                            JSONObject json_comment = json_all
                                    .getJSONObject("comment");
                            comment_txt.setText("查看全部评论("
                                    + json_comment.getString("count") + ")");
                            if (json_comment.getString("info") == null
                                    || json_comment.getString("info").length() <= 2) {
                                comment_txt.setText("暂无评论");

                            } else {
                                JSONArray array = json_comment
                                        .getJSONArray("info");
                                for (int i = 0; i < array.length(); i++) {
                                    // Each comment becomes a map under the keys Comment_Adapter
                                    // reads, with its images nested under "img" as a list of
                                    // single-entry maps.
                                    JSONObject obj = (JSONObject) array.get(i);
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("userid", obj.getString("userid"));
                                    map.put("id", obj.getString("id"));
                                    map.put("body", obj.getString("body"));
                                    map.put("rank", obj.getString("rank"));
                                    map.put("ctime", obj.getString("ctime"));
                                    map.put("nickname",
                                            obj.getString("nickname"));
                                    ArrayList<HashMap<String, Object>> list_img = new ArrayList<HashMap<String, Object>>();
                                    // An images value longer than one character is read as an
                                    // array; shorter values leave the comment with an empty image
                                    // list.
                                    if (obj.getString("images").length() > 1) {
                                        JSONArray array_img = obj
                                                .getJSONArray("images");
                                        for (int j = 0; j < array_img.length(); j++) {
                                            HashMap<String, Object> map_img = new HashMap<String, Object>();
                                            map_img.put("img", array_img.get(j)
                                                    .toString());
                                            list_img.add(map_img);
                                        }
                                    }
                                    map.put("img", list_img);
                                    list.add(map);
                                }

                            }
                            // Redraws the comment rows appended above. The list is only appended
                            // to and never cleared in this page.
                            adapter_comment.notifyDataSetChanged();

                        } else {
                            Toast.makeText(Merchant_DetailsAc.this,
                                    json_temp.getString("msg"),
                                    Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    endDialog();
                    break;
            }
        }

        public boolean stop() {
            return false;
        }

        ;
    };

    /**
     * Backs the comment adapter; it is filled only by the detail callback.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Handles clicks from the injected views. Booking and delivery do nothing until the detail
     * reply has set their flags to true.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.product_img:
                startActivity(new Intent(Merchant_DetailsAc.this, ImgDetailsAc.class).putExtra("img_url", img_str));
                break;
            case R.id.rl_phone:
                // Opens the dialer with the number currently shown, so before the reply arrives it
                // uses whatever the label holds.
                Uri uri = Uri.parse("tel:" + phone_txt.getText().toString());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.rl_comment:
                startActivity(new Intent(Merchant_DetailsAc.this,
                        CommentLilstAc.class).putExtra("id", store_id));
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right_img:
                // The popup shows itself from its constructor, so creating it is enough.
                new PopupWindows(Merchant_DetailsAc.this, listview);
                break;
            case R.id.dingc_rl:
                if (dc_flag) {
                    String flag = getSharedPreferences("defalse_add",
                            Context.MODE_PRIVATE).getString("add", "");

                    // Booking needs a logged-in user. Otherwise the login screen is opened with a
                    // prompt, and the user has to tap booking again after logging in.
                    if (LoginUtils.isLogin())
                        startActivity(new Intent(Merchant_DetailsAc.this,
                                XuanZhuoAc.class).putExtra("name",
                                name.getText().toString())
                                .putExtra("add", add_txt.getText().toString())
                                .putExtra("phone", phone_txt.getText().toString())
                                .putExtra("id", store_id)
                                .putExtra("minpay", consumption_min)
                                .putExtra("yunpay", shipping_fee)
                                .putExtra("store_name",
                                        name.getText().toString()));
                    else {
                        startActivity(new Intent(Merchant_DetailsAc.this,
                                LoginActivity.class));
                        Toast.makeText(Merchant_DetailsAc.this, "请先登陆",
                                Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case R.id.waimai_rl:
                if (wm_flag) {
                    String flag = getSharedPreferences("defalse_add",
                            Context.MODE_PRIVATE).getString("add", "");
                    // A saved default address in the "defalse_add" preferences goes straight to
                    // ordering. Without one, a logged-in user is sent to the address manager with
                    // type "2", and anyone else to login.
                    if (flag.length() > 0) {//选用本地保存的地址
                        startActivity(new Intent(Merchant_DetailsAc.this,
                                DianCaiAc.class).putExtra("name",
                                name.getText().toString()).putExtra("id",
                                store_id).putExtra("minpay", consumption_min)
                                .putExtra("yunpay", shipping_fee)
                                .putExtra("store_name",
                                        name.getText().toString()));
                    } else {
                        if (LoginUtils.isLogin())
                            startActivity(new Intent(Merchant_DetailsAc.this,
                                    MyAddMannger_Activity.class).putExtra("type", "2"));
                        else {
                            startActivity(new Intent(Merchant_DetailsAc.this, LoginActivity.class));
                        Toast.makeText(Merchant_DetailsAc.this, "请先登陆",
                                Toast.LENGTH_LONG).show();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaced by each new popup; both share buttons report results through whichever one was set
     * last.
     */
    UMShareListener umShareListener;
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,};

    /**
     * A full-screen share sheet anchored to the bottom of the given view. It offers a friend share
     * and a moments share, and each closes the sheet once the share is sent.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.share_item_popupwindows,
                    null);
            // Alpha 150 of 255 lets the page show through the dimmed background.
            view.getBackground().setAlpha(150);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable lets the focusable, outside-touchable window close when
            // touched outside its content.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            LinearLayout pengyouquan = (LinearLayout) view
                    .findViewById(R.id.pengyouquan);

            LinearLayout haoyou = (LinearLayout) view.findViewById(R.id.haoyou);
            // Only shows a short toast with the platform for success, failure or cancel.
            umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(Merchant_DetailsAc.this,
                            platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(Merchant_DetailsAc.this,
                            platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(Merchant_DetailsAc.this,
                            platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                }
            };
            haoyou.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sends the stored title, description and image to a single WeChat chat with a
                    // fixed target link, then closes the sheet.
                    new ShareAction(Merchant_DetailsAc.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener).withTitle(title_str)
                            .withText(context_str)
                            .withMedia(new UMImage(Merchant_DetailsAc.this,img_str))
                            .withTargetUrl("http://www.shop-share.example/download").share();

                    dismiss();

                }
            });
            pengyouquan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same content as the friend share, posted to WeChat moments.
                    new ShareAction(Merchant_DetailsAc.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener).withTitle(title_str)
                            .withText(context_str)
                            .withMedia(new UMImage(Merchant_DetailsAc.this,img_str))
                            .withTargetUrl("http://www.shop-share.example/download").share();
                    dismiss();
                }
            });

        }
    }

    /**
     * False until the detail reply enables each service, which keeps the booking and delivery taps
     * inert while loading or after a failed load.
     */
    boolean dc_flag = false;
    boolean wm_flag = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
