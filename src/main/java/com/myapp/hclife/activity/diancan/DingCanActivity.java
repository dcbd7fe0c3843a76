/*
 * Lists nearby stores for ordering food, one page at a time, with pull-to-refresh, a keyword
 * search and three filter popups for cuisine, promotion and sort order. At startup the cuisine
 * options load first, either from a cache in MyApplication or from the server, and then the first
 * page of stores is requested. Every store fetch goes through getData, which sends the current
 * filter fields and page number. callBack_data then replaces or extends list_data depending on
 * isrefresh. Each caller sets p_str and isrefresh before calling getData, and tapping a store
 * opens its details by store_id.
 */
package com.myapp.hclife.activity.diancan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.myapp.hclife.adapter.Dingc_Adapter;
import com.myapp.hclife.adapter.Dingc_PopAdapter;
import com.myapp.hclife.adapter.Dingc_PopAdapter_kouw;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.XListView;
import com.myapp.lanfu.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(parent = R.id.common, value = R.layout.activity_dingcan)
public class DingCanActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * The annotation binds these fields to views of the same name and sends their clicks to
	 * click(View); being static, they are shared by every instance of this activity.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView top_txt;// 标题布局
		static LinearLayout left;
		static ImageView right_img;
		static TextView name_txt;
		// 以上这个是多页面需要的参数不用管他

		static LinearLayout type_ly;// 分类布局
		static LinearLayout youhui_ly;// 优惠布局
		static LinearLayout shaixuan_ly;// 筛选布局

	}

	@InjectView
	LinearLayout first;

	@InjectView
	TextView left_btn, left_txt;// 左边按钮图标，文字

	@InjectView
	ImageView type_bz, youhui_bz, shaixuan_bz;

	@InjectView
	TextView type_txt, youhui_txt, shaixuan_txt;

	@InjectView
	RadioGroup gr;

	@InjectView
	private XListView list_view;
	

	Dingc_PopAdapter_kouw type_Adapter;// 分类
	AlertDialog.Builder bd;
	/**
	 * Cuisine options shown in the cuisine popup; every entry holds cuisine_id and cuisine_name,
	 * and entry 0 is the one prepended in callBack_kouwei.
	 */
	private ArrayList<HashMap<String, Object>> list_kouwei = new ArrayList<HashMap<String, Object>>();
	/**
	 * Store rows behind adapter_dingc; callBack_data clears it on a refresh and appends each
	 * page's stores.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	private HashMap<String, Object> http_data;

	private ListView listview_pop;
	private PopupWindow popWindow;
	private View popview;
	Dingc_PopAdapter fanweiAdapter;
	/**
	 * Reassigned by the promotion and sort popups just before they show, and their item listeners
	 * index into it by position.
	 */
	String[] capita_name;// 标题
	private Dingc_Adapter adapter_dingc;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.top_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("订餐");
		Views.right_img.setVisibility(View.VISIBLE);
		Views.right_img.setBackgroundResource(R.drawable.search);

		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");

		adapter_dingc = new Dingc_Adapter(DingCanActivity.this, list_data);
		list_view.setPullLoadEnable(true);
		list_view.setAdapter(adapter_dingc);
		list_view.setOnItemClickListener(this);
		list_view.setXListViewListener(this);

		// A cached cuisine list with entries lets startup go straight to the store fetch;
		// otherwise getKouWei loads the list and its callback starts the store fetch.
		if (MyApplication.list_kouwei != null && MyApplication.list_kouwei.size() > 0) {
			// This shares the cached list object, not a copy of it.
			list_kouwei = MyApplication.list_kouwei;
			showDialog(DingCanActivity.this, "数据加载中...");
			getData();
		} else {
			getKouWei();

		}
	}

	// 获取口味
	private void getKouWei() {
		showDialog(DingCanActivity.this, "数据加载中...");
		// The request is signed with the MD5 of the app and class values joined together plus the
		// key constant; getData signs its call the same way.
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
	 * When true, the next store response replaces list_data; when false, it is appended as the
	 * next page.
	 */
	public boolean isrefresh = true;
	boolean flag = true;
	AjaxCallBack callBack_kouwei = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = JsonUtil.parseJsonFinal(response.getContentAsString());
					// status is compared as the string "0". Any other value shows the server's msg
					// and ends the dialog without fetching stores, and a parse or cast failure in
					// the catch also just ends the dialog.
					if (http_data.get("status").equals("0")) {
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) http_data.get("data");
						HashMap<String, Object> all = new HashMap<String, Object>();
						// This option is added first, so popup position 0 is always this entry and
						// positions 1 to n follow the server's order.
						all.put("cuisine_id", "");
						all.put("cuisine_name", "不限");
						list_kouwei.add(all);

						for (int i = 0; i < list.size(); i++) {
							HashMap<String, Object> cuisine = new HashMap<String, Object>();
							cuisine.put("cuisine_id", list.get(i).get("cuisine_id"));
							cuisine.put("cuisine_name", list.get(i).get("cuisine_name"));
							list_kouwei.add(cuisine);
						}
						// Caches the list so later openings of this activity skip this request in
						// init.
						MyApplication.list_kouwei = list_kouwei;
						// Sets up a first-page refresh; the loading dialog shown in getKouWei
						// stays open until callBack_data ends it.
						p_str = 1;
						isrefresh = true;
						getData();
					} else {
						endDialog();
						Toast.makeText(DingCanActivity.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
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

		@Override
		public boolean stop() {
			return false;
		}
	};
	/*******************************************************************
	 * 获取数据
	 *****************************************************************/
	String cuisine_id = "";
	String promotion_category_id = "0";
	String order_type = "0";
	String keywords = "";
	/**
	 * Page number sent to the server, starting at 1; onLoadMore raises it, while refresh, search
	 * and filter choices reset it.
	 */
	int p_str = 1;
	/**
	 * Page counts arrive as strings and are kept that way; onLoadMore parses totalpage to stop
	 * paging past the last page.
	 */
	String totalpage = "1";
	String totalnum = "1";
	String currentpage = "1";

	/**
	 * Sends one store-list request built from the current filters, search keywords and page, plus
	 * the location and region held in MyApplication; the result arrives in callBack_data.
	 */
	private void getData() {
		String sign = Utils.stringTomd5("CateDC_GetStoreList" + Contants.MIYAO);

		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "DC_GetStoreList");
		parmas.put("sign", sign);// 签名
		parmas.put("longitude", MyApplication.getInstance().mLontitude);// 经度
		parmas.put("latitude", MyApplication.getInstance().mLatitude);// 纬度
		parmas.put("page", p_str + "");// 页码
		parmas.put("region_id", MyApplication.getInstance().district_id);// 地区ID
		parmas.put("keywords", keywords);// 关键字
		parmas.put("cuisine_id", cuisine_id);// 口味
		parmas.put("promotion_category_id", promotion_category_id);// 优惠
		parmas.put("order_type", order_type);// 排序
		FastHttp.ajax(Contants.rul, parmas, callBack_data);

	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			// Stops the pull header and the load-more footer first, so they settle whatever the
			// outcome.
			onLoad();
			

			if (isrefresh) {// 是否是刷新
				// The list is cleared before the status is checked. A failed refresh therefore
				// shows an empty list instead of stale rows, so the list is told at once.
				list_data.clear();
				adapter_dingc.notifyDataSetChanged();
			}

			switch (response.getStatus()) {
			case 0:
				try {
					http_data = JsonUtil.parseJsonFinal(response.getContentAsString());
					if (http_data.get("status").equals("0")) {
						HashMap<String, Object> data = (HashMap<String, Object>) http_data.get("data");
						totalpage = (String) data.get("totalpage");
						totalnum = (String) data.get("totalnum");
						currentpage = (String) data.get("currentpage");
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data.get("info");
						for (int i = 0; i < list.size(); i++) {
							// Each store copies the listed fields. promotions goes under "list"
							// only when its text is longer than 2 characters, so an empty list,
							// which prints as [], is stored as an empty string instead.
							HashMap<String, Object> store = new HashMap<String, Object>();
							// 优惠券
							if (list.get(i).get("promotions") != null
									&& list.get(i).get("promotions").toString().length() > 2) {
								ArrayList<HashMap<String, Object>> list_p = (ArrayList<HashMap<String, Object>>) list.get(i).get("promotions");
								store.put("list", list_p);
							} else {
								store.put("list", "");

							}

							store.put("store_id", list.get(i).get("store_id"));
							store.put("store_name", list.get(i).get("store_name"));
							store.put("address", list.get(i).get("address"));
							store.put("is_deposit", list.get(i).get("is_deposit"));
							store.put("promotion_category", list.get(i).get("promotion_category"));
							store.put("avg_price", list.get(i).get("avg_price"));
							store.put("avg_point", list.get(i).get("avg_point"));
							store.put("image_default", list.get(i).get("image_default"));
							store.put("longitude", list.get(i).get("longitude"));
							store.put("latitude", list.get(i).get("latitude"));

							try {
								// distance is taken as metres and shown in km with one decimal, so
								// 1234 becomes 1.234 and then "1.2km". If it is missing or not a
								// number, the exception is caught and the store has no distance
								// key.
								float distance = Float.parseFloat(list.get(i).get("distance").toString());
								DecimalFormat df = new DecimalFormat("#.0");
								distance = distance / 1000;
								String s = df.format(distance);
								store.put("distance", s + "km");
							} catch (Exception e) {
								e.printStackTrace();
							}

							list_data.add(store);
						}
						// One notify after the loop redraws all rows added from this page.
						adapter_dingc.notifyDataSetChanged();
					} else {
						endDialog();
						// An empty msg shows no toast.
						if (http_data.get("msg").toString().length() > 0) {
							Toast.makeText(DingCanActivity.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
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
					p_str -= 1;
				}
				break;
			}
			// Ends the loading dialog on every path through the switch, including branches that
			// already ended it.
			endDialog();
		}

		@Override
		public boolean stop() {
			return false;
		}
	};
	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}


	/*******************************************************************
	 * search
	 *****************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 101, the code click uses for the search screen,
		// starts a fetch; the keyword then stays in effect for later refreshes, pages and filter
		// choices.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 101: // 搜索页面
				keywords = data.getStringExtra("result");
				showDialog(DingCanActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				getData();
			}
		}
	}

	/*******************************************************************
	 * 点击事件
	 *****************************************************************/
	private void click(View v) {
		// Each case id belongs to a field of Views, whose clicks are routed here.
		switch (v.getId()) {

		case R.id.left:// 返回
			finish();
			break;

		case R.id.right_img:// 搜索
			Intent intent_s = new Intent(this, SearchAc.class);
			startActivityForResult(intent_s, 101);
			break;

		case R.id.type_ly:// 分类布局
			// checkBg greys all three filter headers before this one is highlighted, so only the
			// open filter is marked.
			checkBg();
			type_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			type_txt.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			// p_str is not reset here, so a popup closed without a choice keeps the pages loaded.
			// A selection in the popup sets it to 1 before fetching.
			show_pop_type();
			break;

		case R.id.youhui_ly:// 优惠布局
			checkBg();
			youhui_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			youhui_txt.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			show_pop_youhui();
			break;

		case R.id.shaixuan_ly:// 筛选布局
			checkBg();

			shaixuan_bz.setBackgroundResource(R.drawable.sanjiaocheng);
			shaixuan_txt.setTextColor(getResources().getColor(R.color.check_in));
			isrefresh = true;
			show_pop_shaixuan();
			break;

		}
	}

	private void checkBg() {
		type_bz.setBackgroundResource(R.drawable.sanjiaohui);
		youhui_bz.setBackgroundResource(R.drawable.sanjiaohui);
		shaixuan_bz.setBackgroundResource(R.drawable.sanjiaohui);

		shaixuan_txt.setTextColor(getResources().getColor(R.color.black));
		type_txt.setTextColor(getResources().getColor(R.color.black));
		youhui_txt.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Selected index of each popup, passed to its adapter to mark the current choice and kept
	 * between openings; each starts at 0, the first option.
	 */
	private int type_int = 0;
	private int youhui_int = 0;
	private int shuaixuan_int = 0;

	/*******************************************************************
	 * 筛选
	 *****************************************************************/
	private void show_pop_shaixuan() {
		// The order_type sent is the position in this array: 0, 1 or 2.
		capita_name = new String[] { "智能排序", "距离最近", "评分最高" };
		popview = LayoutInflater.from(this).inflate(R.layout.popview_dingc, null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);

		// Passes the stored selection so the reopened list marks it; the last argument is "2" here
		// and "1" in the promotion popup.
		fanweiAdapter = new Dingc_PopAdapter(getApplicationContext(), capita_name, shuaixuan_int, "2");
		listview_pop.setAdapter(fanweiAdapter);

		listview_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shaixuan_txt.setText(capita_name[position]);
				shuaixuan_int = position;

				popWindow.dismiss();
				order_type = position + "";
				showDialog(DingCanActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				getData();

			}
		});

		// A new full-size, focusable window is built on each opening and replaces popWindow, which
		// the item listener dismisses; the background drawable lets setOutsideTouchable close it
		// on outside taps.
		popWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored under the view first with a 5-pixel vertical offset.
		popWindow.showAsDropDown(first, 0, 5);
	}

	/*******************************************************************
	 * 口味
	 *****************************************************************/
	private void show_pop_type() {
		popview = LayoutInflater.from(this).inflate(R.layout.popview_dingc, null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);

		// Built on list_kouwei, so its positions line up with the cuisine entries read in the
		// listener below.
		type_Adapter = new Dingc_PopAdapter_kouw(getApplicationContext(), list_kouwei, type_int);
		listview_pop.setAdapter(type_Adapter);

		listview_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				type_txt.setText(list_kouwei.get(position).get("cuisine_name").toString());
				// Position 0 sends the cuisine_id of the entry prepended in callBack_kouwei.
				cuisine_id = list_kouwei.get(position).get("cuisine_id").toString();
				type_int = position;

				popWindow.dismiss();
				showDialog(DingCanActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				getData();

			}
		});

		popWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	/*******************************************************************
	 * 优惠
	 *****************************************************************/
	private void show_pop_youhui() {

		// promotion_category_id becomes the position in this array, 0 to 4.
		capita_name = new String[] { "全部商家", "已缴纳保证金", "满就减", "满就赠", "生日特惠" };
		popview = LayoutInflater.from(this).inflate(R.layout.popview_dingc, null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);

		fanweiAdapter = new Dingc_PopAdapter(getApplicationContext(), capita_name, youhui_int, "1");
		listview_pop.setAdapter(fanweiAdapter);

		listview_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				youhui_txt.setText(capita_name[position]);
				youhui_int = position;

				popWindow.dismiss();
				promotion_category_id = position + "";
				showDialog(DingCanActivity.this, "数据加载中...");
				p_str = 1;
				isrefresh = true;
				getData();

			}
		});

		popWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// A pull-down restarts at page 1 and replaces the list; filters and keywords stay as set.
		p_str = 1;
		isrefresh = true;
		flag = true;
		getData();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		isrefresh = false;

		// For example, with totalpage "3" and page 3 shown, p_str becomes 4, fails the check and
		// drops back to 3 below.
		p_str += 1;
		if (Integer.parseInt(totalpage) >= p_str) {
			getData();
		} else {
			// Past the last page nothing is requested: p_str steps back to the last page and the
			// load-more footer stops, as after a response.
			p_str -= 1;
			list_view.stopLoadMore();
			if (flag) {
				flag = false;
			}
		}
	}

	/**
	 * Used by every store response: stops both list indicators and stamps the header with the
	 * current time as MM-dd HH:mm.
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		list_view.setRefreshTime(df.format(new Date()));
	}

	public AlertDialog.Builder createAlertDlgBuilder() {
		return new AlertDialog.Builder(this);
	}

 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the store details with the tapped row's store_id as the "id" extra.
		Intent in = new Intent(this, Merchant_DetailsAc.class);
		// 列表带有下拉刷新头部，位置需减一
		in.putExtra("id", list_data.get(position - 1).get("store_id").toString());
		startActivity(in);

	}
}
