/*
 * Shows the user's saved delivery addresses, loaded from the server, and lets the user set a
 * default, edit one or delete one. Each resume calls getData, whose callback rebuilds list_map
 * (the rows AddM_Adapter draws) and marks the row flagged is_default. A tap saves that row to the
 * "defalse_add" preferences and sends a SetDefault request, whose callback closes the screen once
 * the reply parses. A long press opens an edit-or-delete dialog: edit hands the row to
 * AlterAddActivity, and delete goes through a confirmation, deleteData and callBack_delete. Each
 * request is signed with an MD5 of its app and class names joined to Contants.MIYAO and posted to
 * Contants.rul.
 */
package com.myapp.hclife.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.myapp.hclife.adapter.AddM_Adapter;
import com.myapp.hclife.entity.SerializableMap;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理收货地址
 */
@InjectLayer(value = R.layout.activity_add, parent = R.id.common)
public class MyAddMannger_Activity extends BaseActivity implements
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    @InjectView
    ListView listview;
    @InjectView
    TextView left_btn, left_txt;

    /**
     * Rows drawn by the adapter, each with the keys consignee_id, add, name, phone and is_default
     * copied from the server; change it only on the UI thread and then notify the adapter.
     */
    private List<HashMap<String, Object>> list_map = new ArrayList<HashMap<String, Object>>();
    /**
     * Last parsed server reply; all three callbacks overwrite it.
     */
    private HashMap<String, Object> http_data;
    /**
     * Index of the row confirmed for deletion; set in confirmDeleteDialog and read by deleteData
     * and again by callBack_delete.
     */
    private int deletePosition = 0;
    AddM_Adapter adapter;
    SharedPreferences share_add;
    /**
     * Replaced in init by the intent's "type" extra, which is null when the caller sent none.
     */
    private String type = "1";

    @InjectInit
    void init() {
        type = this.getIntent().getStringExtra("type");
        // 设置导航
        MyApplication.logger.s("子类的初始化");
        // The header widgets come through the static Views fields, not through instance injection.
        Views.name_txt.setVisibility(View.VISIBLE);
        Views.name_txt.setText("管理收货地址");
        Views.right_txt.setVisibility(View.VISIBLE);
        Views.right_txt.setText("添加");

        left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.back);
        left_txt.setVisibility(View.VISIBLE);
        left_txt.setText("返回");

        // list_map is still empty here; getData fills it when the resume hook runs.
        adapter = new AddM_Adapter(MyAddMannger_Activity.this, list_map);
        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(MyAddMannger_Activity.this);
        listview.setOnItemClickListener(MyAddMannger_Activity.this);

    }

    /**
     * Clicks on these injected views are routed to click(); only left and right_txt have a case
     * there.
     */
    @InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
    static class Views {
        static LinearLayout left;
        static TextView right_txt;
        static TextView name_txt;
    }

    /**
     * 收货地址列表接口
     */
    private void getData() {
        // Closed by endDialog at the start of callBack_add.
        showDialog(MyAddMannger_Activity.this, "数据加载中...");
        String sign = Utils.stringTomd5("CasConsigneeGetListing"
                + Contants.MIYAO);
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "CasConsignee");
        parmas.put("class", "GetListing");
        parmas.put("sign", sign);
        parmas.put("userid", MyApplication.getInstance().user.getUser_id());

        // Asynchronous; the list is filled later in callBack_add.
        FastHttp.ajax(Contants.rul, parmas, callBack_add);
    }

    /**
     * Runs on every return to the screen, so an address added in NewAddActivity or changed in
     * AlterAddActivity shows up after coming back.
     */
    @InjectResume
    private void resume() {
        System.out.println("activity生命周期会走这里哦");
        getData();
    }

    private void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

            case R.id.right_txt:    //添加
                startActivity(new Intent(this, NewAddActivity.class));
                break;

            default:
                break;
        }
    }

    AjaxCallBack callBack_add = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity r) {
            endDialog();
            // The list is cleared before the status is checked, so a failed or unparsable response
            // leaves it empty; the adapter is told at once so the ListView shows it empty too.
            list_map.clear();
            adapter.notifyDataSetChanged();
            switch (r.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(r
                                .getContentAsString());
                        // The server reports success as the string "0"; any other value shows its
                        // msg text as a toast.
                        if (http_data.get("status").equals("0")) {

                            // The path data → consignees → info is followed without checks, so a
                            // missing level throws and is caught below, which leaves the list
                            // empty.
                            @SuppressWarnings("unchecked")
                            ArrayList<HashMap<String, Object>> consignees = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) ((HashMap<String, Object>) http_data
                                    .get("data"))
                                    .get("consignees")).get("info");
                            // Renames server fields for the adapter: address becomes add and
                            // mobile becomes phone.
                            for (int i = 0; i < consignees.size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("consignee_id",
                                        consignees.get(i).get("consignee_id"));
                                map.put("add", consignees.get(i).get("address"));
                                map.put("name", consignees.get(i).get("name"));
                                map.put("phone",
                                        consignees.get(i).get("mobile"));
                                map.put("is_default",
                                        consignees.get(i).get("is_default"));

                                list_map.add(map);
                                // If several rows are flagged "1", the last one keeps the check
                                // mark; if none is flagged, setSelectedPosition is not called
                                // here.
                                if (consignees.get(i).get("is_default")
                                        .equals("1")) {
                                    adapter.setSelectedPosition(i);
                                }

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MyAddMannger_Activity.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // The loading dialog was already closed at the top of the callback, so a
                        // parse failure only leaves an empty list.
                        e.printStackTrace();
                    }

                    break;

                // Transport failure: no message is shown and the list stays empty.
                default:
                    endDialog();
                    break;
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };
    /**
     * Records in the application object whether the pressed row is the first one. Returning true
     * consumes the long press, so onItemClick does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        if (position == 0) {
            // 添加默认地址提示
            MyApplication.getInstance().is_defauldsadd = true;
        } else {
            MyApplication.getInstance().is_defauldsadd = false;
        }
        // 修改删除
        editOrDeleteDialog(position);
        return true;

    }

    /**
     * The check mark and the stored address change before the server answers. If SetDefault then
     * fails, they stay changed until the next reload.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetInvalidated();
        // Same four keys that callBack_delete blanks when no address is left.
        share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
        SharedPreferences.Editor editor = share_add.edit();
        editor.putString("add", list_map.get(position).get("add").toString());
        editor.putString("phone", list_map.get(position).get("phone").toString());
        editor.putString("name", list_map.get(position).get("name").toString());
        editor.putString("consignee_id",
                list_map.get(position).get("consignee_id").toString());
        // commit writes synchronously, so the values are stored before the request goes out.
        editor.commit();
        setDefault(position);

    }

    /**
     * 确认删除
     */
    protected void confirmDeleteDialog(final int position) {
        // deletePosition is set only after the user confirms; cancelling leaves it unchanged.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定要删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePosition = position;

                        // 删除收货地址
                        deleteData();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 修改或删除
     */
    protected void editOrDeleteDialog(final int position) {
        // Positive button deletes and negative button edits; the two dialogs chain, so delete
        // needs two confirmations.
        new AlertDialog.Builder(this).setTitle("请选择您的操作")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDeleteDialog(position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row map is wrapped in SerializableMap so it can go into a Bundle;
                        // AlterAddActivity gets it under the key "map".
                        Map<String, Object> map = list_map.get(position);
                        SerializableMap tmpmap = new SerializableMap();
                        tmpmap.setMap(map);
                        // 将map数据添加到bundle中
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", tmpmap);
                        startActivity(new Intent(MyAddMannger_Activity.this,
                                AlterAddActivity.class).putExtras(bundle));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除收货地址
     */
    private void deleteData() {
        showDialog(MyAddMannger_Activity.this, "数据加载中...");
        String sign = Utils.stringTomd5("CasConsigneeDelete" + Contants.MIYAO);
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "CasConsignee");
        parmas.put("class", "Delete");
        parmas.put("sign", sign);
        parmas.put("userid", MyApplication.getInstance().user.getUser_id());
        // Reads deletePosition, so list_map must keep the same order until the delete response
        // arrives.
        parmas.put("consignee_id", list_map.get(deletePosition).get("consignee_id")
                .toString());

        FastHttp.ajax(Contants.rul, parmas, callBack_delete);
    }

    /**
     * 删除收货地址回调
     */
    AjaxCallBack callBack_delete = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity r) {
            // Closes the dialog opened in deleteData.
            endDialog();
            switch (r.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(r
                                .getContentAsString());
                        if (http_data.get("status").equals("0")) {
                            // The row is removed locally only when the server reports success,
                            // and the check mark moves with the default row (none if it went).
                            list_map.remove(deletePosition);
                            adapter.setSelectedPosition(-1);
                            for (int i = 0; i < list_map.size(); i++) {
                                if (list_map.get(i).get("is_default").equals("1")) {
                                    adapter.setSelectedPosition(i);
                                }
                            }
                        } else {
                            Toast.makeText(MyAddMannger_Activity.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Runs whether or not the delete succeeded; once no rows remain, the
                        // stored default address is blanked.
                        if (list_map.size() == 0) {
                            // 本地存储的地址
                            share_add = getSharedPreferences("defalse_add",
                                    MODE_PRIVATE);
                            SharedPreferences.Editor editor = share_add.edit();
                            editor.putString("add", "");
                            editor.putString("phone", "");
                            editor.putString("name", "");
                            editor.putString("consignee_id", "");
                            editor.commit();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    endDialog();
                    break;
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };


    /**
     * Reply handler for setDefault.
     */
    AjaxCallBack callBack_default = new AjaxCallBack() {

        @Override
        public void callBack(ResponseEntity r) {
            endDialog();
            switch (r.getStatus()) {
                case 0:
                    try {
                        http_data = new JsonUtil().parseJsonFinal(r
                                .getContentAsString());

                        // The screen closes before the status check, so it closes on success and
                        // on a server error alike; only a parse failure or a transport failure
                        // keeps it open.
                        finish();
                        if (http_data.get("status").equals("0")) {
                            Toast.makeText(MyAddMannger_Activity.this,
                                    "设置默认地址成功!", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyAddMannger_Activity.this,
                                    http_data.get("msg").toString(),
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Transport failure: the check mark and the preferences keep the values set in
                // onItemClick.
                default:
                    endDialog();
                    break;
            }
        }

        @Override
        public boolean stop() {
            return false;
        }
    };


    /**
     * 设置默认
     */
    private void setDefault(int i) {
        // i has to index list_map; it comes straight from the tapped position.
        showDialog(MyAddMannger_Activity.this, "数据加载中...");
        String sign = Utils
                .stringTomd5("CasConsigneeSetDefault" + Contants.MIYAO);
        LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
        parmas.put("platform", "App");
        parmas.put("v_code", "2");
        parmas.put("app", "CasConsignee");
        parmas.put("class", "SetDefault");
        parmas.put("sign", sign);
        parmas.put("userid", MyApplication.getInstance().user.getUser_id());
        parmas.put("consignee_id",
                list_map.get(i).get("consignee_id").toString());

        FastHttp.ajax(Contants.rul, parmas, callBack_default);
    }
}
