/*
 * Shows one store's menu for ordering food. A menu request fills a category radio group and a dish
 * list, and the plus/minus buttons or the dish detail screen change each Product's portion count.
 * The fragment keeps a running total (sum_count), a portion count (count_num) and orderMaps, the
 * list of added dishes, and every click and result handler updates these together with the total,
 * count and shortfall labels. Submitting drops zero-count dishes and starts the order screen, or
 * first shows a popup when the total is below WmDetails.consumption_min. The order screen's result
 * then rebuilds the counts.
 */
package com.myapp.hclife.activity.waimai;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.myapp.hclife.activity.diancan.CaiDetailsAc;
import com.myapp.hclife.adapter.Cai_Adapter;
import com.myapp.hclife.entity.Product;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.PopupWindows_;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianCaiFm extends Fragment {
	View view;
	ProgressDialog dialog; // 加载进度条
	private Dialog dialog_;
	RadioGroup rg;
	private LinearLayout second;
	/**
	 * One map per category in server order, holding "category_id", "title" and "list" (that
	 * category's List<Product>); the map's index equals the id of its radio button.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Dishes of the category shown now. This is the same list object stored in list_data, so count
	 * changes made through it are visible there too.
	 */
	private ArrayList<Product> list_cai = new ArrayList<Product>();
	/**
	 * Dishes added at least once, each listed once because additions check contains first; the
	 * minus button removes a dish whose count reaches 0.
	 */
	private ArrayList<Product> orderMaps = new ArrayList<Product>();// 商品信息
	ListView listview;
	TextView count,type;// 共计价格,菜类型
	TextView num_txt,left_btn,cha,ok_btn,left_txt;// 菜的份数
	View view_layout;
	String tel_str ="",add_str="";
	// popupWindow弹出框及其部件声明
	PopupWindows_ pop;
	private ImageView jiantou;
	/**
	 * Running total in yuan, rounded to two decimals after each change and compared with
	 * WmDetails.consumption_min to show the shortfall.
	 */
	float sum_count = 0;
	int count_num = 0;// 共点菜份数
	RelativeLayout jiantou_ly;
	private String tel;
	private String add;

	// 初始化数据回调
	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity response) {
			// Dismissed before any status check, so the progress dialog closes on every callback.
			dialog.dismiss();
			switch (response.getStatus()) {
			case 0:
				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if (json.getString("status").equals("0")) {
						JSONObject json_all = new JSONObject(
								json.getString("data"));
						tel=json_all.getJSONObject("store_info").getString("tel");
						add=json_all.getJSONObject("store_info").getString("address");
						// 动态填充radiogroup
						JSONArray array_all = json_all
								.getJSONArray("categories");
						// The heading starts with the first category's title; an empty categories
						// array makes get(0) throw into the catch below.
						type.setText(((JSONObject) array_all.get(0))
								.getString("title").toString());
						for (int i = 0; i < array_all.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();

							final JSONObject json_obj = (JSONObject) array_all.get(i);
							final String cata = json_obj
									.getString("category_id");
							map.put("category_id", cata);
							map.put("title", json_obj.getString("title"));
							// 该菜类下所有的菜
							JSONArray array_cai = json_all
									.getJSONArray("foods");
							final List<Product> list = new ArrayList<Product>();
							for (int j = 0; j < array_cai.length(); j++) {
								JSONObject json_obj2 = (JSONObject) array_cai
										.get(j);
								Product p_obj = new Product();
								if (cata.equals(json_obj2
										.getString("category_id"))) {
									p_obj.setId(json_obj2.getString("food_id"));
									p_obj.setName(json_obj2.getString("title"));
									p_obj.setPrice(json_obj2
											.getString("price"));
									p_obj.setMemo(json_obj2.getString("memo"));
									p_obj.setImg_url(json_obj2
											.getString("image_default"));
									p_obj.setBody(json_obj2.getString("body"));
									// Counts start at 0; the adapter buttons and the result
									// handlers change them later.
									p_obj.setSum_count(0);
									list.add(p_obj);
								}
							}
							map.put("list", list);
							list_data.add(map);
							RadioButton group_btn = (RadioButton) LayoutInflater
									.from(getActivity()).inflate(
											R.layout.radiobutton, null);
							LayoutParams params = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							group_btn.setLayoutParams(params);
							group_btn
									.setBackgroundResource(R.drawable.selector_caitype);
							group_btn.setText(list_data.get(i).get("title")
									.toString());
							// The button id equals the category index, matching the position of
							// its map in list_data.
							group_btn.setId(i);
							rg.addView(group_btn);
							// Only the first button is pre-checked, matching the list installed
							// after the loop.
							if (i == 0) {
								group_btn.setChecked(true);
							}
							// 单项选择点击事件
							group_btn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												type.setText(json_obj.getString("title"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// Each listener captures its own json_obj and list.
											// Counts survive switching because the Product objects
											// are shared, not copied.
											list_cai = (ArrayList<Product>) list;
											adapter_diancai = new DianCai_Adapter(getActivity(), list_cai);
											listview.setAdapter(adapter_diancai);
											adapter_diancai
													.notifyDataSetChanged();
										}
									});
						}
						// 初始化列表
						list_cai = (ArrayList<Product>) list_data.get(0).get(
								"list");
						adapter_diancai = new DianCai_Adapter(getActivity(),
								list_cai);
						listview.setAdapter(adapter_diancai);
					} else {
						Toast.makeText(getActivity(),
								json.get("msg").toString(), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view_layout = inflater.inflate(R.layout.activity_diancai, container, false);
		
		// 加载进度显示框
		dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		jiantou_ly = (RelativeLayout) view_layout.findViewById(R.id.jiantou_ly);
		second = (LinearLayout) view_layout.findViewById(R.id.second);
		jiantou = (ImageView) view_layout.findViewById(R.id.jiantou);
		// 已点列表弹出监听
		jiantou_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jiantou.setBackgroundResource(R.drawable.xiajiantouhui);
				ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String, Object>>();
				// maps refers to orderMaps itself, so the removals below prune the shared list,
				// not a copy.
				ArrayList<Product> maps = orderMaps;
				// Walks backwards so removing index i doesn't shift entries still to be checked;
				// counts [0,2,0] lose index 2 and then index 0, leaving [2].
				for (int i = maps.size() - 1; i >= 0; i--) {
					if (maps.get(i).getSum_count() == 0) {
						maps.remove(i);
					}
				}
				// Each remaining dish becomes a name/price/img/size map for Cai_Adapter in the
				// summary popup anchored to the bottom bar.
				for (int i = 0; i < maps.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					Product p = maps.get(i);
					map.put("name", p.getName());
					map.put("price", p.getPrice());
					map.put("img", p.getImg_url());
					map.put("size", p.getSum_count());
					list_.add(map);
				}
				Cai_Adapter adapter_oderwaimai = new Cai_Adapter(getActivity(),
						list_);
				pop = new PopupWindows_(getActivity(), second,
						adapter_oderwaimai, jiantou);
				pop.showPop();
			}
		});
		left_txt=(TextView) view_layout.findViewById(R.id.left_txt);
		left_btn=(TextView) view_layout.findViewById(R.id.left_btn);
		type = (TextView) view_layout.findViewById(R.id.type);
		count = (TextView) view_layout.findViewById(R.id.count);
		num_txt = (TextView) view_layout.findViewById(R.id.num_txt);
		cha = (TextView) view_layout.findViewById(R.id.cha);
		// Before any dish is added, the whole minimum is the shortfall.
		cha.setText("还差"+WmDetails.consumption_min+"元");
		ok_btn = (TextView) view_layout.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(orderMaps.size()==0){
					Toast.makeText(getActivity(), "选点什么吧", Toast.LENGTH_SHORT).show();
					return;
				}
				// Below the minimum, the PopupWindows constructor shows itself. For example, a
				// minimum of 20 and a total of 15.5 gives 4.5 > 0, which opens it.
				if (Float.parseFloat(WmDetails.consumption_min) - sum_count > 0) {
					new PopupWindows(getActivity(), jiantou);
				} else {
					// Zero-count dishes are removed first, so the order screen receives only
					// dishes with at least one portion.
					for (int i = orderMaps.size() - 1; i >= 0; i--) {
						if (orderMaps.get(i).getSum_count() == 0) {
							orderMaps.remove(i);
						}
					}
					// The list travels as a Serializable extra, and tel is sent under both "tel"
					// and "phone"; the result comes back as request 1.
					Intent intent = new Intent(getActivity(),
							Order_WaiMAc.class).putExtra("order", orderMaps).putExtra("tel", tel)
							.putExtra("store_name",
									getActivity().getIntent().getStringExtra("store_name"))
							.putExtra("store_id", getActivity().getIntent().getStringExtra("id"))
							.putExtra("phone", tel)
							.putExtra("add", add)
							.putExtra("minPay",
									Float.parseFloat(WmDetails.consumption_min))
							.putExtra("waiPay",
									Float.parseFloat(WmDetails.shipping_fee));
					startActivityForResult(intent, 1);
				}
			}
		});
		rg = (RadioGroup) view_layout.findViewById(R.id.rg);
		listview = (ListView) view_layout.findViewById(R.id.listview);
		// Runs after every view the callback writes to (type, rg, listview) has been found.
		getData();
		return view_layout;
	}
	 /**
	  * Factory that stores num under the "number" argument key.
	  */
	 static DianCaiFm newInstance(int num) {
		 DianCaiFm newFragment = new DianCaiFm();

		        // Supply num input as an argument.
		        Bundle args = new Bundle();
		        args.putInt("number", num);
		        newFragment.setArguments(args);

		        return newFragment;

		    }
	private DianCai_Adapter adapter_diancai;

	// 获取餐饮点菜初始化数据
	private void getData() {
		dialog.setMessage("数据加载中...");
		dialog.show();
		// The request is signed with the MD5, via Utils.stringTomd5, of the app and class names
		// joined plus Contants.MIYAO.
		String sign = Utils.stringTomd5("CateGetFoodCuisine" + Contants.MIYAO);
		// LinkedHashMap keeps the parameters in insertion order when FastHttp sends them.
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetFoodCuisine");
		parmas.put("sign", sign);
		// The store id comes from the hosting activity's "id" extra; the same value is later sent
		// as store_id when ordering.
		parmas.put("store_id", getActivity().getIntent().getStringExtra("id"));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);

	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {

			case 1:// 从下单返回时处理
				// Returning from the order screen rebuilds all category buttons from list_data.
				// Every count is reset to 0, then copied from the returned order where both
				// category_id and id match; the portion count and the shortfall follow them.
				rg.removeAllViews();
				ArrayList<Product> maps = (ArrayList<Product>) data
						.getSerializableExtra("order");
				System.out.println(maps.size());
				// The total is taken from the returned "price" extra, defaulting to 0, instead of
				// being summed from the counts.
				sum_count = data.getFloatExtra("price", 0);
				count.setText(sum_count + "元");
				// The portion count is rebuilt from scratch as the sum of every dish's restored
				// count.
				count_num = 0;
				for (int i = 0; i < list_data.size(); i++) {
					final HashMap<String, Object> map = list_data.get(i);
					final List<Product> list = (List<Product>) map.get("list");
					for (int j = 0; j < list.size(); j++) {
						Product pro = list.get(j);
						pro.setSum_count(0);
						for (int m = 0; m < maps.size(); m++) {
							if (maps.get(m).getCategory_id()
									.equals(pro.getCategory_id())
									&& maps.get(m).getId().equals(pro.getId())) {
								pro.setSum_count(maps.get(m).getSum_count());
							}
						}
						count_num += pro.getSum_count();
					}
					RadioButton group_btn = (RadioButton) LayoutInflater.from(
							getActivity()).inflate(R.layout.radiobutton, null);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					group_btn.setLayoutParams(params);
					group_btn
							.setBackgroundResource(R.drawable.selector_caitype);
					group_btn.setText(list_data.get(i).get("title").toString());
					group_btn.setId(i);
					rg.addView(group_btn);
					// The group was cleared, so the first category is checked and shown again with
					// a fresh adapter.
					if (i == 0) {
						group_btn.setChecked(true);
						type.setText(map.get("title").toString());
						list_cai = (ArrayList<Product>) list;
						adapter_diancai = new DianCai_Adapter(getActivity(),
								list_cai);
						listview.setAdapter(adapter_diancai);
					}
					// 单项选择点击事件
					group_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText(map.get("title").toString());
							list_cai = (ArrayList<Product>) list;
							adapter_diancai = new DianCai_Adapter(getActivity(),
									list_cai);
							listview.setAdapter(adapter_diancai);
						}
					});

				}
				num_txt.setText(String.valueOf(count_num));
				// The shortfall is the minimum minus the total; 20 − 12.5 shows 还差7.5元, and at or
				// above the minimum the label is hidden.
				if(Float.parseFloat(WmDetails.consumption_min)>sum_count){
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(Float.parseFloat(WmDetails.consumption_min)-sum_count)+"元");
				}else{
					cha.setVisibility(View.GONE);
				}
				break;
			case 3:// 菜品详情加一返回处理

				// The detail screen returns the tapped row's position, which indexes the list_cai
				// shown now; a missing extra falls back to 0. The bookkeeping mirrors the plus
				// button.
				int size = list_cai.get(data.getIntExtra("position", 0))
						.getSum_count();
				final Product p = list_cai.get(data.getIntExtra("position", 0));
				size++;
				list_cai.get(data.getIntExtra("position", 0)).setSum_count(size);
				float c = Float.parseFloat(list_cai.get(
						data.getIntExtra("position", 0)).getPrice());
				count_num++;
				num_txt.setText(String.valueOf(count_num));
				sum_count += c;
				// Rounds to two decimals to drop float drift: 16.499998 × 100 rounds to 1650, so
				// the total shows 16.5.
				sum_count = (float) (Math.round(sum_count * 100)) / 100;
				count.setText(sum_count + "元");
				// 底部显示
				if (!orderMaps.contains(p)) {
					orderMaps.add(list_cai.get(data
							.getIntExtra("position", 0)));
				}
				if(Float.parseFloat(WmDetails.consumption_min)>sum_count){
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(Float.parseFloat(WmDetails.consumption_min)-sum_count)+"元");
				}else{
					cha.setVisibility(View.GONE);
				}
				adapter_diancai.notifyDataSetChanged();// 刷新
				break;

			}

			break;
		}
	}

	/*
	 * 点餐列表adapter
	 */
	class DianCai_Adapter extends BaseAdapter {
		Context c;
		private List<Product> list_map;
		public ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;
		LayoutInflater inflater;

		public DianCai_Adapter(Context c, List<Product> list_map) {
			this.c = c;
			inflater = LayoutInflater.from(c);
			this.list_map = list_map;
			// Images are cached in memory and on disk by Universal Image Loader.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).build();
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

		class Holder {
			public ImageView img;
			public TextView name_txt;
			public TextView price_txt;
			public TextView count;
			public TextView jian, jia;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder;
			// Recycled rows reuse the Holder kept in their tag; new rows are inflated and tagged
			// once.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_diancai, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.product_img);
				holder.name_txt = (TextView) convertView
						.findViewById(R.id.name_txt);
				holder.jian = (TextView) convertView.findViewById(R.id.jian);
				holder.price_txt = (TextView) convertView
						.findViewById(R.id.price_txt);
				holder.jia = (TextView) convertView.findViewById(R.id.jia);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			}

			holder.count
					.setText(String.valueOf(list_map.get(
							position).getSum_count()));
			try {
				// Listeners are replaced on every bind, so a recycled row acts on its current
				// position and not on an earlier one.
				holder.jia.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int size = list_map.get(position).getSum_count();
						final Product p = list_map.get(position);
						size++;
						holder.count.setText(String
								.valueOf(size));

						list_map.get(position).setSum_count(size);
						float c = Float.parseFloat(list_map.get(position)
								.getPrice());
						// Total and portion count rise by one dish; the shortfall check below runs
						// after rounding so it compares the displayed value.
						sum_count += c;
						count_num++;
						num_txt.setText(String.valueOf(count_num));
						sum_count = (float) (Math.round(sum_count * 100)) / 100;
						if(Float.parseFloat(WmDetails.consumption_min)>sum_count){
							cha.setVisibility(View.VISIBLE);
							cha.setText("还差"+String.valueOf(Float.parseFloat(WmDetails.consumption_min)-sum_count)+"元");
						}else{
							cha.setVisibility(View.GONE);
						}
						count.setText(sum_count + "元");
						if (!orderMaps.contains(p)) {
							orderMaps.add(list_map.get(position));
						}
						notifyDataSetChanged();// 刷新
					}
				});
				holder.jian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int size = list_map.get(position).getSum_count();
						final Product p = list_map.get(position);
						// Decrements only above zero, so neither the count nor the totals drop
						// below what was added.
						if (size > 0) {
							size--;
							list_map.get(position).setSum_count(size);
							holder.count.setText(String
									.valueOf(size));
							count_num--;
							num_txt.setText(String.valueOf(count_num));
							sum_count -= Float.parseFloat(list_map
									.get(position).getPrice());
							sum_count = (float) (Math.round(sum_count * 100)) / 100;
							count.setText(sum_count + "元");
							if(Float.parseFloat(WmDetails.consumption_min)>sum_count){
								cha.setVisibility(View.VISIBLE);
								cha.setText("还差"+String.valueOf(Float.parseFloat(WmDetails.consumption_min)-sum_count)+"元");
							}else{
								cha.setVisibility(View.GONE);
							}
							notifyDataSetChanged();
						}
						// At zero the dish leaves orderMaps. If the count was already 0 before the
						// tap, nothing else changes but this removal still runs.
						if (size == 0) {
							orderMaps.remove(p);
						}

					}
				});

				holder.name_txt.setText(list_map.get(position).getName());
				holder.price_txt.setText(list_map.get(position).getPrice());
				imageLoader.displayImage(list_map.get(position).getImg_url(),
						holder.img, options);
				holder.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position comes back as the "position" extra for request 3 and must
						// still index the same list_cai.
						Intent intent = new Intent(getActivity(),
								CaiDetailsAc.class)
								.putExtra("position", position).putExtra("id",
										list_map.get(position).getId());
						startActivityForResult(intent, 3);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	// 还差msg弹出框
	public class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext,
					R.layout.ted_post_item_popupwindows, null);
			// Alpha 150 of 255 makes the inflated layout's backdrop translucent.
			view.getBackground().setAlpha(150);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so that outside touches can dismiss the popup on older
			// Android versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(false);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			bt1.setTextSize(12);
			bt1.setText("没有达到起送金额，需另加配送费"+WmDetails.shipping_fee+"元");
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			bt2.setText("下单");
			bt2.setTextColor(getActivity().getResources().getColor(
					R.color.check_in));
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt3.setTextColor(getActivity().getResources().getColor(
					R.color.blue_sky));
			bt3.setText("继续点单");
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same pruning and extras as the submit button in onCreateView, so both routes
					// give the order screen identical data before the popup closes.
					for (int i = orderMaps.size() - 1; i >= 0; i--) {
						if (orderMaps.get(i).getSum_count() == 0) {
							orderMaps.remove(i);
						}
					}
					Intent intent = new Intent(getActivity(),
							Order_WaiMAc.class)
							.putExtra("order", orderMaps)
							.putExtra("tel", tel)
							.putExtra("store_name",
									getActivity().getIntent().getStringExtra(
											"store_name"))
							.putExtra("store_id",
									getActivity().getIntent().getStringExtra(
											"id"))
							.putExtra("phone", tel)
							.putExtra("add", add)
							.putExtra("minPay",
									Float.parseFloat(WmDetails.consumption_min))
							.putExtra("waiPay",
									Float.parseFloat(WmDetails.shipping_fee));
					startActivityForResult(intent, 1);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}

			});

		}

	}
}
