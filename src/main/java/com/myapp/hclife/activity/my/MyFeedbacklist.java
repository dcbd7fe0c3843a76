/*
 * Shows the user's feedback and proposal tickets, fetched one page at a time from the server, in a
 * pull-to-refresh XListView. init and onRefresh request page 1 with isrefresh set, so the callback
 * clears list_data before filling it; onLoadMore asks for the next page while totalpage allows,
 * and the callback appends to the list. The listeners and callBack_data share page, isrefresh and
 * the totals from the last reply. Tapping a row opens FeedbackDetailsAc for type "1" or
 * ProposalDetailsAc for type "2", passing the row's id.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.community.ProposalDetailsAc;
import com.myapp.hclife.adapter.Feedback_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.lanfu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 我的业务（问题反馈与建议）列表
 */

@InjectLayer(value = R.layout.activity_myfeedback, parent = R.id.common)
public class MyFeedbacklist extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @InjectView
    XListView list_view;
    @InjectView
    TextView left_btn, left_txt;
    // 数据展示
    private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
    /**
     * Last parsed server reply, overwritten by each callback.
     */
    private HashMap<String, Object> http_data;
    private Feedback_Adapter adapter_feedback;
    /**
     * true makes the next reply replace list_data; false makes it append.
     */
    public boolean isrefresh = true;
    @InjectInit
    void init() {
        // 设置导航
        MyApplication.logger.s("子类的初始化");
        Views.top_txt.setVisibility(View.VISIBLE);
        Views.name_txt.setVisibility(View.VISIBLE);
        Views.name_txt.setText("我的业务");

        left_txt.setVisibility(View.VISIBLE);
        left_txt.setText("返回");

        left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.back);
        // 数据展示
        adapter_feedback = new Feedback_Adapter(this, list_data);
        list_view.setOnItemClickListener(this);
        list_view.setAdapter(adapter_feedback);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(this);

        // getData shows no dialog itself, so each caller opens one and callBack_data closes it.
        showDialog(MyFeedbacklist.this, "数据加载中...");
        getData();

    }

    @InjectAll(@InjectBinder(listeners = {OnClick.class}, method = "click"))
    static class Views {
        static TextView name_txt;
        static LinearLayout left;
        static TextView top_txt;
        static ImageView top_img;
    }

    /**
     * Sends the current value of page, which starts at 1; the request is signed with an MD5 of
     * "CommunityGetTicketListing" plus Contants.MIYAO.
     */
    private void getData() {
        String sign = Utils
                .stringTomd5("CommunityGetTicketListing" + Contants.MIYAO);
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "Community");
        parmas.put("class", "GetTicketListing");
        parmas.put("sign", sign);
        parmas.put("userid", MyApplication.getInstance().user.getUser_id());
        parmas.put("page", page + "");
        FastHttp.ajax(Contants.rul, parmas, callBack_data);
    }

    /**
     * 问题反馈数据
     */

    private int page = 1;

    String psize_str = "10";

    boolean flag = true;
    /**
     * Starts at "1", so a load-more before any reply makes page 2, which is above 1, and no
     * request is sent.
     */
    String totalpage = "1";
    String totalnum = "1";
    String currentpage = "1";
    int p_str = 1;
    AjaxCallBack callBack_data = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity r) {
            // Both pull indicators stop on every reply, whether it succeeded or not.
            onLoad();
            // Clearing happens before the status check, so a failed refresh empties the list; the
            // adapter is told at once so the ListView shows it empty too.
            if (isrefresh) {
                list_data.clear();
                adapter_feedback.notifyDataSetChanged();
            }
            switch (r.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(r
                                .getContentAsString());
                        if (http_data.get("status").equals("0")) {
                            HashMap<String, Object> tickets = (HashMap<String, Object>) ((HashMap<String, Object>) http_data
                                    .get("data")).get("tickets");
                            // The totals arrive as strings; onLoadMore parses totalpage with
                            // Integer.parseInt.
                            totalpage = (String) tickets.get("totalpage");
                            totalnum = (String) tickets.get("totalnum");
                            currentpage = (String) tickets.get("currentpage");

                            @SuppressWarnings("unchecked")
                            ArrayList<HashMap<String, Object>> info = (ArrayList<HashMap<String, Object>>) tickets.get("info");

                            // Copies eight fields from each ticket into a new row map for
                            // Feedback_Adapter.
                            for (int i = 0; i < info.size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();

                                map.put("id", info.get(i).get("id"));
                                map.put("type", info.get(i).get("type"));
                                map.put("body", info.get(i).get("body"));
                                map.put("store_id", info.get(i).get("store_id"));
                                map.put("status", info.get(i).get("status"));
                                map.put("userid", info.get(i).get("userid"));
                                map.put("ctime", info.get(i).get("ctime"));
                                map.put("status_name",
                                        info.get(i).get("status_name"));

                                list_data.add(map);

                            }
                            adapter_feedback.notifyDataSetChanged();

                        } else {

                            // An empty msg shows no toast.
                            if (http_data.get("msg").toString().length() > 0)
                                Toast.makeText(MyFeedbacklist.this,
                                        http_data.get("msg").toString(),
                                        Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        endDialog();
                    }

                    break;

                default:
                    break;
            }
            // Closes the loading dialog on every path, including a transport failure.
            endDialog();
        }

        @Override
        public boolean stop() {
            return false;
        }
    };

    /**
     * Stops both indicators and stamps the header with the current time as MM-dd HH:mm.
     */
    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");// 设置日期格式
        list_view.setRefreshTime(df.format(new Date()));
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // list_data is indexed at position - 1, so tapped position 1 opens list_data entry 0. A
        // type other than "1" or "2" does nothing.
        if (list_data.get(position - 1).get("type").equals("1")) {
            startActivity(new Intent(MyFeedbacklist.this,
                    FeedbackDetailsAc.class).putExtra("id", list_data
                    .get(position - 1).get("id").toString()));
        } else if (list_data.get(position - 1).get("type").equals("2")) {
            startActivity(new Intent(MyFeedbacklist.this,
                    ProposalDetailsAc.class).putExtra("id", list_data
                    .get(position - 1).get("id").toString()));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and replaces the list.
        page = 1;
        isrefresh = true;
        flag = true;
        showDialog(MyFeedbacklist.this, "数据加载中...");
        getData();
    }

    @Override
    public void onLoadMore() {
        isrefresh = false;
        // The page number advances before the bound check. With totalpage "3" and page 3, a pull
        // makes page 4, sends no request, stops the load-more indicator and steps back to page 3.
        page++;
        if (Integer.parseInt(totalpage) >= page) {
            showDialog(MyFeedbacklist.this, "数据加载中...");
            getData();
        } else {
            onLoad();
            page--;
        }
    }

    /**
     * Only the back button (left) is handled; it closes the screen.
     */
    private void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

            default:
                break;
        }
    }

}
