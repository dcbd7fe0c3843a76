/*
 * Shows a paged, filterable list of stores in two modes, picked in the type popup, and opens a
 * detail screen when a row is tapped. init first makes sure the cuisine categories are in
 * list_kouwei, taken from the MyApplication cache or fetched by getKouWei, and then asks for page
 * 1. Every search, filter pick, pull-to-refresh and load-more sets the shared paging and filter
 * fields (p_str, isrefresh, cuisine_id, promotion_category_id, order_type) and calls getData_d or
 * getData_w, chosen by store_type_int. The matching callback turns the reply into rows in
 * list_data, which both adapters share. store_type_int picks the request and store_type picks the
 * detail screen; both come from the same group pick.
 */
package com.myapp.hclife.activity.merchant;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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
import com.myapp.hclife.activity.diancan.Merchant_DetailsAc;
import com.myapp.hclife.activity.waimai.WmDetails;
import com.myapp.hclife.adapter.ChildAdapter;
import com.myapp.hclife.adapter.Dingc_Adapter;
import com.myapp.hclife.adapter.Dingc_PopAdapter;
import com.myapp.hclife.adapter.Dingc_PopAdapter_kouw;
import com.myapp.hclife.adapter.GroupAdapter;
import com.myapp.hclife.adapter.Waim_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.hclife.view.XListView.IXListViewListener;
import com.myapp.lanfu.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(value = R.layout.activity_merchant, parent = R.id.common)
public class MerchantActivity extends BaseActivity implements
		IXListViewListener, OnItemClickListener {
	/**
	 * Cuisine choices for the type popup. Index 0 is a made-up "all" entry with an empty
	 * cuisine_id, so a row position in the child list is also an index into this list.
	 */
	private ArrayList<HashMap<String, Object>> list_kouwei = new ArrayList<HashMap<String, Object>>();
	/**
	 * Rows for the store list, one map per store. Both adapters are built over this same list
	 * object, so clearing or adding here shows in whichever adapter the list currently has.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	@InjectView
	private XListView list_view;
	private Dingc_Adapter adapter_dingc;
	private Waim_Adapter adapter_wm;
	@InjectView
	private EditText edit_search;
	/**
	 * The last parsed reply. All three callbacks overwrite it, so it is only valid inside the
	 * callback that set it.
	 */
	private HashMap<String, Object> http_data;
	AlertDialog.Builder bd;
	private ListView listview_pop;
	String[] capita_name;
	String[] districts;
	Dingc_PopAdapter_kouw type_Adapter;
	Dingc_PopAdapter fanweiAdapter;
	private View popview;
	/**
	 * True means the next store reply replaces list_data. False means the reply is added to the
	 * end, as load-more needs.
	 */
	public boolean isrefresh = true;
	boolean flag = true;
	/**
	 * Filter values sent with each store request. An empty cuisine_id asks for all cuisines.
	 * promotion_category_id and order_type hold the picked popup positions as strings, and "0"
	 * matches the first entry of each popup.
	 */
	String cuisine_id = "";
	String promotion_category_id = "0";
	String order_type = "0";
	String keywords = "";
	/**
	 * Page to ask for, counted from 1. onLoadMore moves it up, and each new search, filter pick or
	 * refresh puts it back to 1.
	 */
	int p_str = 1;
	/**
	 * Store mode as text, set by the handler from the group pick. It only decides which detail
	 * screen a row tap opens.
	 */
	String store_type = "1";
	/**
	 * Store mode as a number: 1 sends getData_d and 2 sends getData_w. Any other value sends no
	 * request at all.
	 */
	int store_type_int = 1;
	/**
	 * Paging values from the last successful store reply, kept as text. onLoadMore parses
	 * totalpage to decide whether another page exists.
	 */
	String totalpage = "1";
	String totalnum = "1";
	String currentpage = "1";
	@InjectView
	RadioGroup gr;
	@InjectView
	private RelativeLayout rl_search;
	@InjectView
	TextView type_txt, youhui_txt, shaixuan_txt;
	@InjectView
	ImageView type_bz, youhui_bz, shaixuan_bz;
	@InjectView
	LinearLayout first;
	@InjectView
	TextView left_btn, left_txt;
	private PopupWindow popWindow;
	/**
	 * Positions picked in each popup, passed to the adapters so that the current choice is shown
	 * when a popup opens again.
	 */
	private int type_int = 0;
	private int youhui_int = 0;
	private int shuaixuan_int = 0;

	/**
	 * The annotation binds these three tab containers and sends their clicks to click(v).
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {

		static LinearLayout type_ly, youhui_ly, shaixuan_ly;
	}

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		rl_search.setVisibility(View.VISIBLE);
		rl_search.setBackgroundResource(R.drawable.shurukuang_new);
		adapter_dingc = new Dingc_Adapter(MerchantActivity.this, list_data);
		adapter_wm = new Waim_Adapter(MerchantActivity.this, list_data);
		list_view.setPullLoadEnable(true);
		list_view.setOnItemClickListener(this);
		list_view.setXListViewListener(this);
		edit_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean res = false;
				String searchStr = edit_search.getText().toString().trim();
				// Starts a search on the keyboard's search action or on an Enter key event. event
				// is null when the action comes from the keyboard button alone.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER )) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
					showDialog(MerchantActivity.this, "数据加载中...");
					keywords = searchStr;
					// A new search starts from page 1 and replaces the current rows instead of
					// adding to them.
					p_str = 1;
					isrefresh = true;
					if (store_type_int == 1) {
						getData_d();
					} else if (store_type_int == 2) {
						getData_w();
					}
					res = true;
				}
				return res;
			}
		});
		// Reuses the categories cached by an earlier load. This path shows the loading dialog
		// itself, because getKouWei would normally show it.
		if (MyApplication.list_kouwei != null
				&& MyApplication.list_kouwei.size() > 0) {
			list_kouwei = MyApplication.list_kouwei;
			showDialog(MerchantActivity.this, "数据加载中...");
			if (store_type_int == 1) {
				getData_d();
			} else if (store_type_int == 2) {
				getData_w();
			}
		} else {
			getKouWei();
		}
	}

	/**
	 * Handles the category reply. On success it rebuilds list_kouwei with the "all" entry first,
	 * caches it, and asks for store page 1, so the loading dialog stays open until the store
	 * callback closes it. Any other outcome closes the dialog here.
	 */
	AjaxCallBack callBack_kouwei = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			// Status 0 is the only case treated as a received reply; every other status just
			// closes the dialog.
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					if (http_data.get("status").equals("0")) {// 成功
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) http_data
								.get("data");
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The empty id stands for "all categories" and is sent as-is when this
						// entry is picked.
						map.put("cuisine_id", "");
						map.put("cuisine_name", "全部分类");
						list_kouwei.add(map);
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("cuisine_id", list.get(i).get("cuisine_id"));
							map2.put("cuisine_name",
									list.get(i).get("cuisine_name"));
							list_kouwei.add(map2);
						}
						// Caches the list so that later visits to this screen skip the category
						// request.
						MyApplication.list_kouwei = list_kouwei;
						p_str = 1;
						isrefresh = true;
						if (store_type_int == 1) {
							getData_d();
						} else if (store_type_int == 2) {
							getData_w();
						}
					} else {
						endDialog();
						Toast.makeText(MerchantActivity.this,
								http_data.get("msg").toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;

			default:
				endDialog();
				break;
			}
		}
	};

	/**
	 * Asks for the cuisine categories. The reply goes to callBack_kouwei, which then starts the
	 * first store request.
	 */
	private void getKouWei() {
		showDialog(MerchantActivity.this, "数据加载中...");
		// The request is signed with Utils.stringTomd5 over the app and class names joined with
		// Contants.MIYAO. The store requests follow the same pattern with their own class names.
		String sign = Utils.stringTomd5("CateGetCuisine" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetCuisine");
		parmas.put("sign", sign);
		FastHttp.ajax(Contants.rul, parmas, callBack_kouwei);
	}

	/**
	 * Asks for one page of mode-1 stores, using the current location, district, search text and
	 * the three filters. The reply goes to callBack_d.
	 */
	private void getData_d() {
		String sign = Utils.stringTomd5("CateDC_GetStoreList" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "DC_GetStoreList");
		parmas.put("sign", sign);
		parmas.put("longitude", MyApplication.getInstance().mLontitude);
		parmas.put("latitude", MyApplication.getInstance().mLatitude);
		parmas.put("page", p_str + "");
		parmas.put("region_id", MyApplication.getInstance().district_id);
		// The search text is read from the box at the moment the request is sent.
		parmas.put("keywords", edit_search.getText().toString().trim());
		parmas.put("cuisine_id", cuisine_id);
		parmas.put("promotion_category_id", promotion_category_id);
		parmas.put("order_type", order_type);
		FastHttp.ajax(Contants.rul, parmas, callBack_d);
	}

	/**
	 * Same request as getData_d except for the class name. The reply goes to callBack_w.
	 */
	private void getData_w() {
		String sign = Utils.stringTomd5("CateWM_GetStoreList" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "WM_GetStoreList");
		parmas.put("sign", sign);
		parmas.put("longitude", MyApplication.getInstance().mLontitude);
		parmas.put("latitude", MyApplication.getInstance().mLatitude);
		parmas.put("page", p_str + "");
		parmas.put("region_id", MyApplication.getInstance().district_id);
		parmas.put("keywords", edit_search.getText().toString().trim());
		parmas.put("cuisine_id", cuisine_id);
		parmas.put("promotion_category_id", promotion_category_id);
		parmas.put("order_type", order_type);
		FastHttp.ajax(Contants.rul, parmas, callBack_w);
	}

	// 定义回调请求
	AjaxCallBack callBack_d = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			// Stops both the refresh and load-more indicators before anything else, whether the
			// reply succeeded or not.
			onLoad();
			// The list is cleared before the status is checked. A failed refresh therefore leaves
			// the list empty rather than showing stale rows. Both adapters show list_data and the
			// list may hold either one, so both are told at once.
			if (isrefresh) {
				list_data.clear();
				adapter_dingc.notifyDataSetChanged();
				adapter_wm.notifyDataSetChanged();
			}
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					if (http_data.get("status").equals("0")) {// 成功
						HashMap<String, Object> map = (HashMap<String, Object>) http_data
								.get("data");
						// Stored as text. Only totalpage is used later, by onLoadMore.
						totalpage = (String) map.get("totalpage");
						totalnum = (String) map.get("totalnum");
						currentpage = (String) map.get("currentpage");
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) map
								.get("info");
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							// An empty list prints as "[]", which is two characters, so only
							// non-empty promotion lists are kept. Otherwise "list" is set to an
							// empty string for the adapter.
							if (list.get(i).get("promotions") != null
									&& list.get(i).get("promotions").toString()
											.length() > 2) {
								ArrayList<HashMap<String, Object>> list_promotions = (ArrayList<HashMap<String, Object>>) list
										.get(i).get("promotions");
								map2.put("list", list_promotions);
							} else {
								map2.put("list", "");
							}
							map2.put("type", list.get(i).get("1"));
							map2.put("store_id", list.get(i).get("store_id"));
							map2.put("store_name", list.get(i)
									.get("store_name"));
							map2.put("address", list.get(i).get("address"));
							map2.put("is_deposit", list.get(i)
									.get("is_deposit"));
							map2.put("promotion_category", list.get(i)
									.get("promotion_category"));
							map2.put("avg_price",
									list.get(i).get("avg_price"));
							map2.put("avg_point", list.get(i).get("avg_point"));
							map2.put("image_default", list.get(i)
									.get("image_default"));
							map2.put("longitude",
									list.get(i).get("longitude"));
							map2.put("latitude",
									list.get(i).get("latitude"));
							// Treats distance as metres and shows kilometres to one decimal. For
							// example "1534" becomes 1.534, which prints as "1.5km"; 500 prints as
							// ".5km" because "#.0" drops a leading zero. A missing or non-numeric
							// distance is caught, and that row simply has no "distance" key.
							try {
								float d = Float.parseFloat(list.get(i)
										.get("distance").toString());
								DecimalFormat df = new DecimalFormat("#.0");
								d = d / 1000;
								String dis = df.format(d);
								map2.put("distance", dis + "km");
							} catch (Exception e) {
								e.printStackTrace();
							}
							list_data.add(map2);
						}
						// Setting the mode-1 adapter on each success lets the list switch adapters
						// when the mode has changed since the last reply.
						list_view.setAdapter(adapter_dingc);
					} else {
						endDialog();
						if (http_data.get("msg").toString().length() > 0) {
							Toast.makeText(MerchantActivity.this,
									http_data.get("msg").toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;

			// Only a transport failure reaches this branch. A failure parsed from the reply goes
			// through the status check above instead.
			default:
				// A failed load-more asks for the same page next time.
				if (!isrefresh) {
					p_str--;
				}
				break;
			}
			// Closes the dialog on every path. The earlier calls in the error branches make it run
			// twice, which only repeats the same close.
			endDialog();
		}
	};

	// 定义回调请求
	AjaxCallBack callBack_w = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			onLoad();
			if (isrefresh) {
				list_data.clear();
				adapter_dingc.notifyDataSetChanged();
				adapter_wm.notifyDataSetChanged();
			}
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response
							.getContentAsString());
					if (http_data.get("status").equals("0")) {// 成功
						HashMap<String, Object> map = (HashMap<String, Object>) http_data
								.get("data");
						totalpage = (String) map.get("totalpage");
						totalnum = (String) map.get("totalnum");
						currentpage = (String) map.get("currentpage");
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) map
								.get("info");
						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> map2 = new HashMap<String, Object>();
							if (list.get(i).get("promotions") != null
									&& list.get(i).get("promotions").toString()
											.length() > 2) {
								ArrayList<HashMap<String, Object>> list_promotions = (ArrayList<HashMap<String, Object>>) list
										.get(i).get("promotions");
								map2.put("list", list_promotions);
							} else {
								map2.put("list", "");
							}
							map2.put("type", list.get(i).get("2"));
							map2.put("store_id", list.get(i).get("store_id"));
							map2.put("is_deposit", list.get(i)
									.get("is_deposit"));
							map2.put("store_name", list.get(i)
									.get("store_name"));
							map2.put("shipping_fee", list.get(i)
									.get("shipping_fee"));
							map2.put("consumption_min", list.get(i)
									.get("consumption_min"));
							map2.put("open_time_start", list.get(i)
									.get("open_time_start"));
							map2.put("open_time_end",
									list.get(i).get("open_time_end"));
							map2.put("image_default", list.get(i)
									.get("image_default"));
							map2.put("longitude",
									list.get(i).get("longitude"));
							map2.put("latitude",
									list.get(i).get("latitude"));
							try {
								float d = Float.parseFloat(list.get(i)
										.get("distance").toString());
								DecimalFormat df = new DecimalFormat("#.0");
								d = d / 1000;
								String dis = df.format(d);
								map2.put("distance", dis + "km");
							} catch (Exception e) {
								e.printStackTrace();
							}
							map2.put("avg_point", list.get(i).get("avg_point"));
							map2.put("sales", list.get(i).get("sales"));
							list_data.add(map2);
						}
						// Switches the list to the mode-2 adapter over the same list_data.
						list_view.setAdapter(adapter_wm);
					} else {
						endDialog();
						if (http_data.get("msg").toString().length() > 0) {
							Toast.makeText(MerchantActivity.this,
									http_data.get("msg").toString(),
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;

			default:
				// A failed load-more asks for the same page next time.
				if (!isrefresh) {
					p_str--;
				}
				break;
			}
			endDialog();
		}
	};

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	private void click(View v) {
		// Greys all three tabs with checkBg, highlights the tapped one and opens its popup. No
		// data is fetched until an item in the popup is picked.
		switch (v.getId()) {
		case R.id.type_ly:
			checkBg();
			type_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			type_txt.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			// p_str is not reset here, so a popup closed without a choice keeps the pages loaded.
			// A pick in the popup sets it to 1 before fetching.
			showPupupWindow();
			break;
		case R.id.youhui_ly:
			checkBg();
			youhui_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			youhui_txt.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			show_pop_youhui();
			break;
		case R.id.shaixuan_ly:
			checkBg();
			shaixuan_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			shaixuan_txt
					.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			// Like the other two tabs, this one does not reset p_str here. The reset happens
			// when an item is picked.
			show_pop_shaixuan();
			break;

		default:
			break;
		}
	}

	/**
	 * The type popup and its two lists are built once on first use and kept for later opens; only
	 * their listeners are set again on each open.
	 */
	PopupWindow mPopupWindow = null;
	View showPupWindow = null;
	String[] GroupNameArray = { "订餐", "外卖" };
	ListView groupListView = null;
	ListView childListView = null;
	GroupAdapter groupAdapter = null;
	ChildAdapter childAdapter = null;

	private void showPupupWindow() {

		// 布置弹出层 ,设置相关属性
		if (this.mPopupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			showPupWindow = inflater.inflate(R.layout.bottom_layout, null);
			this.initPopuWindow(showPupWindow);

			groupListView = (ListView) showPupWindow
					.findViewById(R.id.listView1);
			childListView = (ListView) showPupWindow
					.findViewById(R.id.listView2);

			childAdapter = new ChildAdapter(MerchantActivity.this, type_int);
			childAdapter.setChildData(list_kouwei);
			childListView.setAdapter(childAdapter);
			groupAdapter = new GroupAdapter(this, GroupNameArray);
			groupListView.setAdapter(groupAdapter);

		}
		// 响应列表的点击事件
		groupListView.setOnItemClickListener(new MyItemClick());

		childListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the id from list_kouwei by row position, which works because the child
				// adapter shows that same list.
				cuisine_id = list_kouwei.get(position).get("cuisine_id").toString();
				type_int = position;
				childAdapter.setSelectedPosition(position);
				showDialog(MerchantActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				if (store_type_int == 1) {
					getData_d();
				} else if (store_type_int == 2) {
					getData_w();
				}
				// Closes the popup after the request has been sent.
				mPopupWindow.dismiss();

			}
		});
		// Opens the popup under the filter bar "first", 5 px lower.
		mPopupWindow.showAsDropDown(first, 0, 5);

	}

	public void initPopuWindow(View view) {
		// Makes a full-size popup that can be touched and takes focus, so it receives taps while
		// it is open.
		this.mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mypop_bg));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	/**
	 * ListView Item点击监听类
	 */
	class MyItemClick implements OnItemClickListener {
		/**
		 * 参数view代表当前的View，position代表当前在ListView里面的position，从0开始
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			groupAdapter.setSelectedPosition(position);

			if (childAdapter == null) {

				childAdapter = new ChildAdapter(MerchantActivity.this, type_int);
				childListView.setAdapter(childAdapter);
			}
			type_txt.setText(GroupNameArray[position]);
			Message msg = new Message();
			msg.what = 20;
			// Position 0 gives mode 1 and position 1 gives mode 2. store_type_int changes at once,
			// while store_type changes only when the handler runs the message.
			msg.arg1 = position + 1;
			store_type_int = msg.arg1;
			handler.sendMessage(msg);

		}

	}

	Handler handler = new Handler() {
		// Message 20 copies the mode number into store_type and redraws the group list so the
		// chosen mode is highlighted.
		public void handleMessage(android.os.Message msg) {
			int value = 0;

			switch (msg.what) {
			case 20:
				value = msg.arg1;

				store_type = value + "";
				groupAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

	private void checkBg() {
		// Puts all three tabs back to the grey arrow and black text before one is highlighted
		// again.
		this.type_bz.setBackgroundResource(R.drawable.sanjiaohui);
		this.youhui_bz.setBackgroundResource(R.drawable.sanjiaohui);
		this.shaixuan_bz.setBackgroundResource(R.drawable.sanjiaohui);

		this.shaixuan_txt.setTextColor(getResources().getColor(R.color.black));
		this.type_txt.setTextColor(getResources().getColor(R.color.black));
		this.youhui_txt.setTextColor(getResources().getColor(R.color.black));
	}

	private void show_pop_shaixuan() {
		// Builds a new sort popup on every open. The picked position (0, 1 or 2) is sent as
		// order_type, and shuaixuan_int keeps the choice highlighted next time.
		capita_name = new String[] { "智能排序", "距离最近", "评分最高" };

		popview = LayoutInflater.from(this).inflate(R.layout.popview_dingc,
				null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);
		fanweiAdapter = new Dingc_PopAdapter(getApplicationContext(),
				capita_name, shuaixuan_int, "2");
		listview_pop.setAdapter(fanweiAdapter);
		listview_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				shaixuan_txt.setText(capita_name[position]);
				shuaixuan_int = position;
				popWindow.dismiss();
				order_type = position + "";
				showDialog(MerchantActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				if (store_type_int == 1) {
					getData_d();
				} else if (store_type_int == 2) {
					getData_w();
				}

			}
		});
		// The focusable constructor together with outside touch lets a tap outside the popup close
		// it without a pick.
		popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	private void show_pop_youhui() {
		// Builds a new promotion popup on every open. The picked position, from 0 to 4, is sent as
		// promotion_category_id, and 0 is the first entry, matching the default "0".
		capita_name = new String[] { "全部商家", "已缴纳保证金", "满就减", "满就赠", "生日特惠" };

		popview = LayoutInflater.from(this).inflate(R.layout.popview_dingc,
				null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);
		fanweiAdapter = new Dingc_PopAdapter(getApplicationContext(),
				capita_name, youhui_int, "1");
		listview_pop.setAdapter(fanweiAdapter);
		listview_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				youhui_txt.setText(capita_name[position]);
				youhui_int = position;
				popWindow.dismiss();
				promotion_category_id = position + "";
				showDialog(MerchantActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				if (store_type_int == 1) {
					getData_d();
				} else if (store_type_int == 2) {
					getData_w();
				}

			}
		});
		popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	@Override
	public void onRefresh() {
		p_str = 1;
		isrefresh = true;
		flag = true;
		if (store_type_int == 1) {
			getData_d();
		} else if (store_type_int == 2) {
			getData_w();
		}
	}

	@Override
	public void onLoadMore() {
		isrefresh = false;
		p_str++;
		if (Integer.parseInt(totalpage) >= p_str) {
			if (store_type_int == 1) {
				getData_d();
			} else if (store_type_int == 2) {
				getData_w();
			}
		} else {
			// Past the last page nothing is requested: p_str steps back to the last page and the
			// load-more footer stops, as after a response.
			p_str--;
			list_view.stopLoadMore();
			if (flag) {
				flag = false;
			}
		}

	}

	private void onLoad() {
		// Stops both indicators and shows the time of this reply in the pattern "MM-dd HH:mm" as
		// the last refresh time.
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		list_view.setRefreshTime(df.format(new Date()));
	}

	public AlertDialog.Builder createAlertDlgBuilder() {
		return new android.app.AlertDialog.Builder(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (store_type.equals("1")) {
			startActivity(new Intent(this, Merchant_DetailsAc.class).putExtra(
					"id", list_data.get(position - 1).get("store_id").toString()));
		} else if (store_type.equals("2")) {
			startActivity(new Intent(this, WmDetails.class).putExtra("id",
					list_data.get(position - 1).get("store_id").toString())
					.putExtra("name", "店铺详情").putExtra("store_name",
					list_data.get(position - 1).get("store_name").toString()));
		}
	}

	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show the hint.
	 */
	long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back must be pressed twice within 2000 ms to leave. The first press only shows a
			// hint and starts the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finishing this screen, System.exit ends the whole process.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
