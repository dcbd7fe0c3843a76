/*
 * Shows a paged, pull-to-refresh list of communities fetched from the server, and opens a detail
 * screen for rows the user is resident in. onRefresh goes back to page 1 and onLoadMore moves
 * ahead one page; both call getData, which posts a signed request whose response lands in
 * callBack_data. That callback replaces or extends list_data, which the adapter renders, and
 * stores totalpage, which onLoadMore checks before it fetches more. page, isrefresh and totalpage
 * are shared between the request side and the callback, so isrefresh must be set before getData is
 * called.
 */
package com.myapp.hclife.activity.community;

import android.app.AlertDialog;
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
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.hclife.activity.my.MyFeedbacklist;
import com.myapp.hclife.adapter.Community_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.lanfu.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(parent = R.id.common, value = R.layout.activity_community)
public class Community_Ac extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Clicks on these injected views are bound to click(View): left closes the screen and
	 * right_txt opens MyFeedbacklist when the user is logged in.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView right_txt;
		static LinearLayout left;
		static TextView name_txt;
		static TextView top_txt;
		static ImageView top_img;
	}

	@InjectView
	XListView list_view;// 列表
	@InjectView
	TextView left_txt;
	@InjectView
	TextView left_btn;
	private Community_Adapter adapter_community;
	/**
	 * Rows that adapter_community renders; each map holds the keys copied in callBack_data, with
	 * distance already formatted as text.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> http_data;
	/**
	 * True for a first-page load, so the callback clears list_data before adding rows; onLoadMore
	 * sets it false so new rows are appended instead.
	 */
	public boolean isrefresh = true;
	/**
	 * Page number starting at 1, sent with each request; onLoadMore rolls it back when the next
	 * page would pass totalpage.
	 */
	private int page = 1;
	String psize_str = 10 + "";
	boolean flag = true;
	/**
	 * Kept as the server's string and parsed by onLoadMore; it starts at "1", so no second page is
	 * requested before the first response arrives.
	 */
	String totalpage = "1";
	String totalnum = "1";
	String currentpage = "1";
	String area_id = "";
	String area_str = "";
	AlertDialog.Builder bd;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.top_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("我的业务");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("小区");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		// The adapter reads list_data directly, so every change to that list is followed by
		// notifyDataSetChanged.
		adapter_community = new Community_Adapter(this, list_data, this);
		list_view.setOnItemClickListener(this);
		list_view.setAdapter(adapter_community);
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(this);
	}

	/**
	 * Reloads the first page on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void getData() {

		// The sign is Utils.stringTomd5 over the app and class names joined with Contants.MIYAO,
		// matching the app and class parameters sent below.
		String sign = Utils.stringTomd5("CommunityGetListing" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Community");
		parmas.put("class", "GetListing");
		parmas.put("sign", sign);
		// Position and district come from shared MyApplication state; userid needs a user object
		// to be present there.
		parmas.put("longitude", MyApplication.getInstance().mLontitude);
		parmas.put("latitude", MyApplication.getInstance().mLatitude);
		parmas.put("area_val", MyApplication.getInstance().district_id);
		parmas.put("page", page + "");
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		// The request is asynchronous; results arrive in callBack_data, which also closes the
		// loading dialog that the caller opened.
		FastHttp.ajax(Contants.rul, parmas, callBack_data);

	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	private void click(View view) {
		Intent in;
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_txt:
			// Only logged-in users reach MyFeedbacklist; others get a toast and stay on this
			// screen.
			if (LoginUtils.isLogin()) {
				in = new Intent(this, MyFeedbacklist.class);
				startActivity(in);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}

	}

	public AlertDialog.Builder createAlertDlgBuilder() {
		return new AlertDialog.Builder(this);
	}

	String[] districts;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row data is read at position - 1, one behind the clicked position; only rows whose
		// is_resident is "1" open CommunityDetails_Ac, with that row's store_id passed as the id
		// extra.
		if (list_data.get(position - 1).get("is_resident").equals("1")) {
			startActivity(new Intent(this, CommunityDetails_Ac.class).putExtra("id",
					list_data.get(position - 1).get("store_id").toString()));
		} else {
			Toast.makeText(this, "您还没有入住该小区，请申请入住后享受更多服务", Toast.LENGTH_LONG).show();
		}
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		public void callBack(ResponseEntity response) {
			// Stops both the refresh and the load-more indicators first, whatever the outcome.
			onLoad();
			// The clear happens before the status check, so a failed refresh still leaves the list
			// empty, and the list view is told at once.
			if (isrefresh) {
				list_data.clear();
				adapter_community.notifyDataSetChanged();
			}
			// Only a transport status of 0 is parsed; any other status skips to endDialog and
			// leaves the list as the clear above left it.
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
					// A JSON status of "0" marks success; the paging counters are then overwritten
					// with the server's values.
					if (http_data.get("status").equals("0")) {
						HashMap<String, Object> data = (HashMap<String, Object>) http_data.get("data");
						totalpage = (String) data.get("totalpage");
						totalnum = (String) data.get("totalnum");
						currentpage = (String) data.get("currentpage");
						ArrayList<HashMap<String, Object>> info = (ArrayList<HashMap<String, Object>>) data.get("info");
						// Each row copies a fixed set of keys from the server item; a key missing
						// from the item is stored as null.
						for (int i = 0; i < info.size(); i++) {
							HashMap<String, Object> hash = new HashMap<String, Object>();
							hash.put("nums_support", info.get(i).get("nums_support"));
							hash.put("nums_against", info.get(i).get("nums_against"));
							hash.put("store_id", info.get(i).get("store_id"));
							hash.put("category", info.get(i).get("category"));
							hash.put("store_name", info.get(i).get("store_name"));
							hash.put("address", info.get(i).get("address"));
							hash.put("category_name", info.get(i).get("category_name"));
							hash.put("image_default", info.get(i).get("image_default"));
							hash.put("longitude", info.get(i).get("longitude"));
							hash.put("latitude", info.get(i).get("latitude"));
							try {
								// The distance text is divided by 1000 and shown with one decimal
								// and a km suffix, so "1234" becomes 1.234 and then "1.2km"; an
								// empty value is stored as an empty string.
								if (info.get(i).get("distance").toString().length() > 0) {
									float distance = Float.parseFloat(info.get(i).get("distance").toString());
									DecimalFormat df = new DecimalFormat("#.0");
									distance = distance / 1000;
									hash.put("distance", df.format(distance) + "km");
								} else {
									hash.put("distance", "");
								}
							} catch (Exception e) {
								// If the distance can't be read or parsed, the row is still added,
								// only without a distance key.
								e.printStackTrace();
							}

							hash.put("company_name", info.get(i).get("company_name"));
							hash.put("is_resident", info.get(i).get("is_resident"));
							list_data.add(hash);

						}

						adapter_community.notifyDataSetChanged();
					} else {
						// A failed response shows the server's msg only when that message isn't
						// empty.
						if (http_data.get("msg").toString().length() > 0) {
							Toast.makeText(Community_Ac.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;
			}
			// Runs for every status, closing the dialog opened by onRefresh or onLoadMore.
			endDialog();
		}
	};

	public void onRefresh() {
		// Resets paging and marks the next response as a replacement, so the callback clears the
		// list before it fills page 1.
		page = 1;
		isrefresh = true;
		flag = true;
		showDialog(Community_Ac.this, "数据加载中...");
		getData();
	}

	public void onLoadMore() {
		isrefresh = false;
		page++;
		// Requests a page only while page is no greater than totalpage. For example, with
		// totalpage "2", page 3 is not fetched: page steps back and the indicator stops.
		if (Integer.parseInt(totalpage) >= page) {
			showDialog(Community_Ac.this, "数据加载中...");
			getData();
		} else {
			page--;
			onLoad();
		}
	}

	/**
	 * Also stamps the list's refresh time with the current month, day, hour and minute.
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		list_view.setRefreshTime(dateFormat.format(new Date()));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bad_ly:

			v.getTag();

			break;
		default:
			break;
		}

	}
}
