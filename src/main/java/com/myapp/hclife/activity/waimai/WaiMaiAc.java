/*
 * Shows a paged list of delivery stores fetched from a signed HTTP endpoint, filtered by cuisine,
 * promotion category, sort order and search keyword. On start, init either reuses a cuisine list
 * cached in MyApplication or fetches it first through getKouWei, and either path ends in getdata.
 * Every filter change, search result, pull-to-refresh or load-more sets page and isrefresh before
 * calling getdata. callBack_stores then either replaces or extends list_data, which backs the list
 * adapter. Opening a store needs a default address saved in shared preferences, which resume and
 * onItemClick both read.
 */
package com.myapp.hclife.activity.waimai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.myapp.hclife.activity.diancan.SearchAc;
import com.myapp.hclife.activity.my.LoginActivity;
import com.myapp.hclife.activity.my.MyAddMannger_Activity;
import com.myapp.hclife.adapter.Dingc_PopAdapter_kouw;
import com.myapp.hclife.adapter.PopAdapter_renjun;
import com.myapp.hclife.adapter.PopAdapter_songfei;
import com.myapp.hclife.adapter.Waim_Adapter;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.LoginUtils;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外卖的Activity
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_waimai)
public class WaiMaiAc extends BaseActivity implements IXListViewListener,
		OnItemClickListener {
	/**
	 * The injection annotation binds these static views and names click as the handler for their
	 * clicks, so each of them reaches click(View) through its id.
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	static class Views {
		// 标题
		static TextView name_txt, add, add_add;
		static LinearLayout left;
		static ImageView right_img;
		static RelativeLayout add_rl;

		static LinearLayout kouwei_ly;
		static LinearLayout renjun_ly;
		static LinearLayout songcanfei_ly;

	}

	/**
	 * Sets up the title bar and connects list_view to adapter_waimai over list_data, with this
	 * activity as both item-click and pull/load listener. A loading dialog is shown on both
	 * branches and is closed by the HTTP callbacks.
	 */
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("外卖");
		Views.right_img.setVisibility(View.VISIBLE);
		Views.right_img.setBackgroundResource(R.drawable.search);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		adapter_waimai = new Waim_Adapter(this, list_data);
		list_view.setPullLoadEnable(true);
		list_view.setAdapter(adapter_waimai);
		list_view.setOnItemClickListener(this);
		list_view.setXListViewListener(this);

		// A non-empty cached cuisine list lets the cuisine request be skipped. list_kouwei then
		// points to the same list object as MyApplication.list_kouwei.
		if (MyApplication.list_kouwei != null
				&& MyApplication.list_kouwei.size() > 0) {
			// 用全局的list
			list_kouwei = MyApplication.list_kouwei;
			showDialog(WaiMaiAc.this, "数据加载中...");
			getdata();
		} else {
			getKouWei();
		}
	}

	@InjectView
	TextView left_txt;

	@InjectView
	TextView left_btn;
	// 2.listview
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();

	private Waim_Adapter adapter_waimai;
	/**
	 * When true, the next store response replaces list_data; when false, it is appended as a
	 * further page. page is 1-based and is sent as the "page" parameter.
	 */
	public boolean isrefresh = true;
	private int page = 1;
	private HashMap<String, Object> http_data;
	@InjectView
	LinearLayout top_ly;


	@InjectView
	LinearLayout first;

	@InjectView
	XListView list_view;

	/**
	 * One popup, view and list are shared by the three filter menus; each show_pop_* call replaces
	 * them with a new instance.
	 */
	private PopupWindow popWindow;
	private ListView listview_pop;
	private View popview;
	private String[] capita_name;
	@InjectView
	TextView type_txt;
	@InjectView
	ImageView type_bz;
	@InjectView
	TextView youhui_txt;
	@InjectView
	ImageView youhui_bz;
	@InjectView
	TextView shaixuan_txt;
	@InjectView
	ImageView shaixuan_bz;
	/**
	 * Request code used when the address manager is opened from onItemClick.
	 */
	private static final int LOGIN = 100;
	private static final int CHOOSE = 200;
	/**
	 * Filter values sent with every getdata call. An empty cuisine_id comes from the "全部分类" entry.
	 * promotion_category_id and order_type are the chosen row positions in their menus, so "0" is
	 * the first row of each.
	 */
	String cuisine_id = "";
	String promotion_category_id = "0";
	String order_type = "0";
	String keywords = "";
	/**
	 * Row last chosen in each menu, passed to that menu's adapter whenever the popup is rebuilt.
	 */
	private int type_int = 0;
	private int youhui_int = 0;
	private int shuaixuan_int = 0;


	/**
	 * The sign is the MD5 of the app and class values joined with Contants.MIYAO. getdata builds
	 * it the same way, so any change to app or class must also change the signed string.
	 */
	private void getKouWei() {
		showDialog(this, "数据加载中...");
		String miyao = Utils.stringTomd5("CateGetCuisine" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetCuisine");
		parmas.put("sign", miyao);
		FastHttp.ajax(Contants.rul, parmas, callBack_kouwei);
	}

	/**
	 * On success, builds list_kouwei as an "全部分类" entry with an empty cuisine_id, followed by the
	 * id and name of each returned cuisine. It publishes the list to MyApplication and then starts
	 * the store request.
	 */
	AjaxCallBack callBack_kouwei = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			switch (response.getStatus()) {

				case 0:
					try {
						http_data = new JsonUtil().parseJsonFinal(response
								.getContentAsString());
						// A "status" of "0" means success; any other value shows the server's
						// "msg" as a toast. A parse error or a non-zero response status only
						// closes the dialog.
						if (http_data.get("status").equals("0")) {

							ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) http_data
									.get("data");
							HashMap<String, Object> map3 = new HashMap<String, Object>();
							map3.put("cuisine_id","");
							map3.put("cuisine_name","全部分类");

							// The all-categories entry is added first, so menu position 0 clears
							// the cuisine filter and positions line up with list_kouwei indices.
							list_kouwei.add(map3);
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("cuisine_id", list.get(i)
										.get("cuisine_id"));
								map.put("cuisine_name", list.get(i).get(
										"cuisine_name"));

								list_kouwei.add(map);
							}
							MyApplication.list_kouwei = list_kouwei;

							getdata();
						} else {
							Toast.makeText(WaiMaiAc.this,
									http_data.get("msg").toString(),
									Toast.LENGTH_LONG).show();
						}
						endDialog();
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


	/**
	 * Callers must set page and isrefresh beforehand, because the callback uses both. Location and
	 * district come from MyApplication, and the four filter fields are sent as they currently
	 * stand. The result is handled by callBack_stores.
	 */
	private void getdata() {
		String miyao = Utils.stringTomd5("CateWM_GetStoreList" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "WM_GetStoreList");
		parmas.put("sign", miyao);
		parmas.put("longitude",MyApplication.getInstance().mLontitude);
		parmas.put("latitude", MyApplication.getInstance().mLatitude);
		parmas.put("page", page + "");
		parmas.put("region_id", MyApplication.getInstance().district_id);
        parmas.put("keywords", keywords);
        parmas.put("cuisine_id", cuisine_id);
        parmas.put("promotion_category_id", promotion_category_id);
        parmas.put("order_type", order_type);
		FastHttp.ajax(Contants.rul, parmas, callBack_stores);
	}





	/**
	 * Paging values from the last successful store response, kept as strings; onLoadMore parses
	 * totalpage to decide whether another page exists.
	 */
	String totalpage = "1";
	String totalnum = "1";
	String currentpage = "1";

	/**
	 * Handles every store response. It stops the pull and load indicators, closes the dialog, and
	 * then parses the data if the status is 0.
	 */
	AjaxCallBack callBack_stores = new AjaxCallBack() {

		@Override
		public void callBack(ResponseEntity response) {
			onLoad();
			// The list is cleared before the status is checked, so a refresh that fails leaves the
			// list empty rather than keeping the old rows.
			if (isrefresh) {
				list_data.clear();
				adapter_waimai.notifyDataSetChanged();
			}
			endDialog();
			switch (response.getStatus()) {

				case 0:
					try {
						String json = response
								.getContentAsString();
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.getString("status").equals("0")) {
							String json_ = jsonObject.getString("data");
							JSONObject jsonObject_ = new JSONObject(json_);
							totalpage = jsonObject_.getString("totalpage");
							totalnum = jsonObject_.getString("totalnum");
							currentpage = jsonObject_.getString("currentpage");


							// Each element of "info" becomes one row map in list_data, in response
							// order.
							JSONArray jsonArray2 = jsonObject_.getJSONArray("info");
							for (int i = 0; i < jsonArray2.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject object = (JSONObject) jsonArray2.get(i);
								ArrayList<HashMap<String, Object>> list = new ArrayList();
								//判断商家有没有优惠，有的话解析里面的list集合显示在列表里

									if(object.getString("promotions")!=null&&object.getString("promotions").length()>2){
										JSONArray array=object.getJSONArray("promotions");
										for(int j = 0; j < array.length(); j++){
											JSONObject object2 = array.getJSONObject(j);
											HashMap<String, Object> map1 = new HashMap<String, Object>();
											map1.put("category_id", object2.getString("category_id"));
											map1.put("title", object2.getString("title"));
											list.add(map1);
										}
										map.put("list", list);
									}else{
										map.put("list", "");
									}

								map.put("store_id", object.getString("store_id"));
								map.put("is_deposit", object.getString("is_deposit"));
								map.put("store_name", object.getString("store_name"));
								map.put("shipping_fee", object.getString("shipping_fee"));
								map.put("consumption_min", object.getString("consumption_min"));
								map.put("open_time_start", object.getString("open_time_start"));
								map.put("open_time_end", object.getString("open_time_end"));
								map.put("image_default", object.getString("image_default"));
								map.put("longitude", object.getString("longitude"));
								map.put("latitude", object.getString("latitude"));
								// Converts metres to kilometres with one decimal. For example,
								// "1530" becomes 1.53, which is formatted as "1.5km". The "#.0"
								// pattern drops the leading zero, so "500" becomes ".5km". An
								// unparseable distance leaves the "distance" key out of the map.
								try {
									float distance=Float.parseFloat(object.getString("distance").toString());
									DecimalFormat df = new DecimalFormat("#.0");
									distance=distance/1000.0F;
									String strDistance=String.valueOf(df.format(distance));
									map.put("distance", strDistance+"km");
								} catch (Exception e) {
									e.printStackTrace();
								}
								map.put("avg_point", object.getString("avg_point"));
								map.put("sales", object.getString("sales"));
								list_data.add(map);
							}

							// Only the success path notifies the adapter after adding rows; a
							// cleared list was already notified above.
							adapter_waimai.notifyDataSetChanged();
						} else {
							Toast.makeText(WaiMaiAc.this,
									jsonObject.getString("msg").toString(),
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

		@Override
		public boolean stop() {
			return false;
		}
	};


	SharedPreferences share_add;
	boolean flag_add = false;

	/**
	 * Runs on each resume. It reads the saved default address and shows the address bar in place
	 * of top_ly when one exists. flag_add records whether stores may be opened.
	 */
	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
		// 更改地址 显示
		share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
		String add_str = share_add.getString("add", "");
		if (add_str.length() > 0) {
			Views.add_rl.setVisibility(View.VISIBLE);
			Views.add.setText(add_str);
			top_ly.setVisibility(View.GONE);
			flag_add = true;
		} else {
			top_ly.setVisibility(View.VISIBLE);
			flag_add = false;
		}
	}

	/**
	 * Resets all three filter headers to the default arrow and black text, so that the caller can
	 * highlight only the menu being opened.
	 */
	private void checkBg() {
		type_bz.setBackgroundResource(R.drawable.sanjiaohui);
		youhui_bz.setBackgroundResource(R.drawable.sanjiaohui);
		shaixuan_bz.setBackgroundResource(R.drawable.sanjiaohui);

		shaixuan_txt.setTextColor(getResources().getColor(R.color.black));
		type_txt.setTextColor(getResources().getColor(R.color.black));
		youhui_txt.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Promotion menu. The chosen position becomes promotion_category_id directly, so "全部商家" sends
	 * "0". The selection restarts paging at page 1 in replace mode.
	 */
	private void show_pop_renjun() {
		capita_name = new String[]{"全部商家",
				"已缴纳保证金", "满就减", "满就赠","生日特惠"};
		popview = LayoutInflater.from(this).inflate(
				R.layout.popview_renjun, null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);
		renjunAdapter = new PopAdapter_renjun(getApplicationContext(), capita_name,youhui_int);
		listview_pop.setAdapter(renjunAdapter);
		listview_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				youhui_txt.setText(capita_name[position]);
				youhui_int = position;
				promotion_category_id = position + "";
				popWindow.dismiss();
				showDialog(WaiMaiAc.this, "数据加载中...");
				isrefresh = true;
				page = 1;
				getdata();

			}
		});
		// The popup fills the parent, takes focus, and is anchored 5 pixels below the first view.
		popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	PopAdapter_songfei songfeiAdapter;
    /**
     * Sort menu. The chosen position becomes order_type, so "智能排序" sends "0" and "评分最高" sends "2".
     * Unlike the other menus, it leaves its header text unchanged.
     */
    private void show_pop_songfei() {
        capita_name = new String[]{"智能排序",
                "距离最近", "评分最高"};
        popview = LayoutInflater.from(this).inflate(
                R.layout.popview_renjun, null);
        listview_pop = (ListView) popview.findViewById(R.id.listView);
        songfeiAdapter = new PopAdapter_songfei(getApplicationContext(), capita_name,shuaixuan_int);
        listview_pop.setAdapter(songfeiAdapter);
        listview_pop.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				order_type = position+"";
                shuaixuan_int = position;
                popWindow.dismiss();
				showDialog(WaiMaiAc.this, "数据加载中...");
				isrefresh = true;
				page = 1;
				getdata();
            }
        });
        popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(first, 0, 5);
    }

	Dingc_PopAdapter_kouw type_Adapter;
	private ArrayList<HashMap<String, Object>> list_kouwei = new ArrayList<HashMap<String, Object>>();

	/**
	 * Cuisine menu built from list_kouwei, which is empty if the cuisine request has not
	 * succeeded. Choosing a row sets the header text and cuisine_id, then reloads from page 1.
	 */
	private void show_pop_kouwei() {
		popview = LayoutInflater.from(this).inflate(
				R.layout.popview_dingc, null);
		listview_pop = (ListView) popview.findViewById(R.id.listView);
		type_Adapter = new Dingc_PopAdapter_kouw(getApplicationContext(), list_kouwei,type_int);
		listview_pop.setAdapter(type_Adapter);
		listview_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				type_txt.setText(list_kouwei.get(position).get("cuisine_name").toString());
				cuisine_id = list_kouwei.get(position).get("cuisine_id").toString();
				type_int = position;
				popWindow.dismiss();
				showDialog(WaiMaiAc.this, "数据加载中...");
				isrefresh = true;
				page = 1;
				getdata();
			}
		});
		popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAsDropDown(first, 0, 5);
	}

	PopAdapter_renjun renjunAdapter;

	/**
	 * Request code 102 is the search screen started from right_img. Its "result" extra replaces
	 * keywords, which then stays in effect for later filter changes and pages. Results that are
	 * not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 102:
					keywords = data.getStringExtra("result");
					showDialog(WaiMaiAc.this, "数据加载中...");
					page = 1;
					isrefresh = true;
					getdata();
					break;

				default:
					break;
			}
		}
	}

	private void click(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.right_img:
				startActivityForResult(new Intent(WaiMaiAc.this, SearchAc.class), 102);
				// 查询

				break;

			case R.id.add_add:

				// Choosing an address requires a login; the address manager is opened with type
				// "2", and otherwise the login screen opens.
				if (LoginUtils.isLogin()) {
					Intent intent = new Intent(WaiMaiAc.this,
							MyAddMannger_Activity.class).putExtra("type", "2");
					startActivity(intent);
				} else {
					Intent intent = new Intent(WaiMaiAc.this,
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.add_rl:
				// 地址切换
				if (LoginUtils.isLogin()) {
					Intent intent = new Intent(WaiMaiAc.this,
							MyAddMannger_Activity.class).putExtra("type", "2");
					startActivity(intent);
				} else {
					Intent intent = new Intent(WaiMaiAc.this,
							LoginActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.kouwei_ly:
				checkBg();
				type_bz.setBackgroundResource(R.drawable.sanjiaocheng);
				type_txt.setTextColor(getResources().getColor(R.color.check_in));
				show_pop_kouwei();
				break;
			case R.id.renjun_ly:
				checkBg();
				youhui_bz.setBackgroundResource(R.drawable.sanjiaocheng);
				youhui_txt.setTextColor(getResources().getColor(R.color.check_in));
				show_pop_renjun();
				break;
			case R.id.songcanfei_ly:
				checkBg();
				shaixuan_bz.setBackgroundResource(R.drawable.sanjiaocheng);
				shaixuan_txt.setTextColor(getResources().getColor(R.color.check_in));
				show_pop_songfei();
				break;

			default:
				break;
		}
	}

	/**
	 * Ends both list indicators and stamps the refresh time in "MM-dd HH:mm" form, for example
	 * "03-07 14:05".
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		list_view.setRefreshTime(df.format(new Date()));
	}

	/**
	 * Re-reads the saved address rather than trusting flag_add from resume. The list position is
	 * one more than the list_data index, so position 1 opens list_data.get(0). Name, id, shipping
	 * fee and minimum spend are passed as strings to WmDetails.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		share_add = getSharedPreferences("defalse_add", MODE_PRIVATE);
		String add_str = share_add.getString("add", "");
		if (add_str.length() > 0) {
			Views.add_rl.setVisibility(View.VISIBLE);
			Views.add.setText(add_str);
			top_ly.setVisibility(View.GONE);
			flag_add = true;
		} else {
			top_ly.setVisibility(View.VISIBLE);
			flag_add = false;
		}
		if (flag_add) {
			startActivity(new Intent(WaiMaiAc.this, WmDetails.class)
					.putExtra("name",
							list_data.get(position - 1).get("store_name")
									.toString())
					.putExtra("id",
							list_data.get(position - 1).get("store_id")
									.toString())
					.putExtra("store_name",
							list_data.get(position - 1).get("store_name")
									.toString())
					.putExtra("yunpay",
							list_data.get(position - 1).get("shipping_fee")
									.toString())
					.putExtra("minpay",
                            list_data.get(position - 1).get("consumption_min")
                                    .toString()));
		} else {
			// Without an address, a logged-in user is sent to the address manager under the LOGIN
			// request code; otherwise the user is sent to the login screen.
			if (LoginUtils.isLogin()) {
				startActivityForResult(new Intent(WaiMaiAc.this,
						MyAddMannger_Activity.class).putExtra("type", "2"),
						LOGIN);
				Toast.makeText(WaiMaiAc.this, "请先设置您的收货地址",
						Toast.LENGTH_LONG).show();
			} else {
				startActivity(new Intent(WaiMaiAc.this, LoginActivity.class));
				Toast.makeText(WaiMaiAc.this, "请先登陆", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Pull-to-refresh restarts from page 1 in replace mode, keeping all current filters and
	 * keywords.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		isrefresh = true;
		flag = true;
		page = 1;
		getdata();
	}

	/**
	 * Load-more switches to append mode and moves to the next page.
	 */
	@Override
	public void onLoadMore() {
		isrefresh = false;
		page += 1;
		// The next page is requested only while it is within totalpage from the last response.
		// With totalpage "3" and page already 3, page becomes 4, no request is made, page goes
		// back to 3 and the load-more indicator stops.
		if (Integer.parseInt(totalpage) >= page) {
			getdata();
		} else {
			if (flag) {
				flag = false;
			}
			page -= 1;
			onLoad();
		}

	}

	/**
	 * Set true on refresh and false when load-more reaches the last page; it is toggled only in
	 * those two places.
	 */
	boolean flag = true;
}
