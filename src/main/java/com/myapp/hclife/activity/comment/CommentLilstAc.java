/*
 * Paged list of all comments for one store, whose id arrives as extra "id". The fields page and
 * totalpage drive paging: init and onRefresh load page 1, onLoadMore moves to the next page only
 * while page is below totalpage, and callBack_data replaces the list for page 1 and appends for
 * later pages. The reply is read with org.json, and each comment and its images are flattened into
 * maps for Comment_Adapter.
 */
package com.myapp.hclife.activity.comment;

import android.view.View;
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
import com.myapp.hclife.adapter.Comment_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.hclife.view.XListView.IXListViewListener;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家的全部评论，分页加载（extra id = store_id）
 */
@InjectLayer(value = R.layout.activity_commentlist, parent = R.id.common)
public class CommentLilstAc extends BaseActivity implements IXListViewListener {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
	}

	@InjectView
	TextView name_txt, left_txt, left_btn, comment_num;
	@InjectView
	XListView list_view;
	/**
	 * Comment_Adapter shares this list; rows build up across pages until a page-1 reply clears
	 * them.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private Comment_Adapter adapter;
	private String store_id;
	/**
	 * page is the last requested page; totalpage starts at 1 and is updated from each successful
	 * reply.
	 */
	int page = 1;
	int totalpage = 1;

	@InjectInit
	void init() {
		name_txt.setVisibility(View.VISIBLE);
		name_txt.setText("全部评论");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		store_id = getIntent().getStringExtra("id");
		adapter = new Comment_Adapter(this, list);
		// Load-more is enabled before the first reply, and the callback turns it off when there is
		// no further page.
		list_view.setPullLoadEnable(true);
		list_view.setAdapter(adapter);
		list_view.setXListViewListener(this);
		showDialog(this, "数据加载中...");
		getData();
	}

	private void getData() {
		String sign = Utils.stringTomd5("CateGetCommentList" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetCommentList");
		parmas.put("sign", sign);
		parmas.put("store_id", store_id);
		parmas.put("page", page + "");
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// Both pull states end on every reply, failures included, so the header and footer
			// spinners stop.
			list_view.stopRefresh();
			list_view.stopLoadMore();
			if (response.getStatus() != 0) {
				return;
			}
			try {
				JSONObject json = new JSONObject(response.getContentAsString());
				if (!json.getString("status").equals("0")) {
					Toast.makeText(CommentLilstAc.this, json.getString("msg"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject data = json.getJSONObject("data");
				// This is parsed before any rows change, so a malformed count aborts the whole
				// reply.
				totalpage = Integer.parseInt(data.getString("totalpage"));
				comment_num.setText("共" + data.getString("totalnum") + "条评论");
				// Clearing only for page 1 lets a refresh replace the list while load-more appends
				// to it.
				if (page == 1) {
					list.clear();
				}
				JSONArray array = data.getJSONArray("info");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userid", obj.getString("userid"));
					map.put("id", obj.getString("id"));
					map.put("body", obj.getString("body"));
					map.put("rank", obj.getString("rank"));
					map.put("ctime", obj.getString("ctime"));
					map.put("nickname", obj.getString("nickname"));
					ArrayList<HashMap<String, Object>> list_img = new ArrayList<HashMap<String, Object>>();
					// optJSONArray returns null when images is absent, and the loop condition
					// treats that as zero images.
					JSONArray imgs = obj.optJSONArray("images");
					for (int j = 0; imgs != null && j < imgs.length(); j++) {
						HashMap<String, Object> map_img = new HashMap<String, Object>();
						map_img.put("img", imgs.getString(j));
						list_img.add(map_img);
					}
					map.put("img", list_img);
					list.add(map);
				}
				// For example, page 2 of 3 leaves load-more enabled, and page 3 of 3 disables it.
				list_view.setPullLoadEnable(page < totalpage);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void click(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// A load-more on the last page only ends the footer animation and sends no request.
		if (page < totalpage) {
			page++;
			getData();
		} else {
			list_view.stopLoadMore();
		}
	}
}
