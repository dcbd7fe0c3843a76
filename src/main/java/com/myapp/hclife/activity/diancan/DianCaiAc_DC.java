/*
 * Shows one store's dishes grouped by category, lets the user change how many of each dish to
 * order, and hands the chosen dishes to an order screen. init reads the minimum order amount from
 * the launching intent and calls getData, whose callback fills list_data, adds one RadioButton per
 * category and shows the first category. The row buttons and onActivityResult all change the
 * shared fields count_num, sum_count and orderMaps, then refresh the num_txt, count and cha
 * labels. The dish detail screen comes back with request code 2 to add one unit, and the order
 * screen comes back with code 0 to rebuild every count from the returned order.
 */
package com.myapp.hclife.activity.diancan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.myapp.hclife.adapter.Cai_Adapter;
import com.myapp.hclife.entity.Product;
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.hclife.view.PopupWindows_;
import com.myapp.lanfu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订餐-点菜
 */
@InjectLayer(value = R.layout.activity_diancai, parent = R.id.common)
public class DianCaiAc_DC extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Set in init to the most recently created screen, so code outside the class can reach it.
	 */
	public static DianCaiAc_DC instance;

	/**
	 * Each view field below is bound to the click method through an OnClick listener.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView ok_btn;
		static LinearLayout left;
		static RelativeLayout jiantou_ly;
		static TextView name_txt;
		static ImageView jiantou;
	}

	@InjectView
	TextView num_txt,cha,type;

	/**
	 * sum_count is the money total of the chosen units, kept rounded to cents. count_num is the
	 * number of units chosen. Both start at zero.
	 */
	float sum_count = 0;
	int count_num = 0;
	@InjectView
	TextView count;
	@InjectView
	ListView listview;


	@InjectView
	RadioGroup rg;

	@InjectView
	TextView left_txt,left_btn;
	
	@InjectView
	LinearLayout second;
	
	

	/**
	 * Each entry is one category, a map with "category_id", "title" and "list" (its List of
	 * Product). Index i matches the RadioButton whose id is i.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String,Object>>();//类别集合
	private ArrayList<Product> list_cai = new ArrayList<Product>();//菜集合
	
	/**
	 * Products the user has added, as the same objects held in list_data's lists, so count changes
	 * made in the rows show here too. A contains check is made before each add.
	 */
	private ArrayList<Product> orderMaps = new ArrayList<Product>();
	
	private Dialog dialog_;

	/**
	 * Parsed from the intent's "minpay" extra. It stays 0 if that extra is missing or not a
	 * number.
	 */
	private float minpay;//起送价
	private float yunpay;//运费
	
	View view;
	
	String tel_str = "";//手机号
	String add_str = "";//送货地址
	
	/**
	 * A response status of 0 goes to the parsing path. Any other status only closes the loading
	 * dialog that getData opened.
	 */
	AjaxCallBack callBack_data = new AjaxCallBack(){

		@Override
		public boolean stop() {		
			return false;
		}
		@Override
		public void callBack(ResponseEntity response){
			endDialog();
			switch(response.getStatus()){
			case 0:
				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					// The server's own "status" field "0" marks success. Otherwise its "msg" text
					// is shown as a toast.
					if(json.getString("status").equals("0")){
						
						JSONObject json_all=new JSONObject(json.getString("data"));
						
						final JSONArray array_all=json_all.getJSONArray("categories");//数据中的类别
						
						for (int i = 0; i < array_all.length(); i++) {
							
							HashMap<String, Object> map=new HashMap<String, Object>();
							final JSONObject json_obj=(JSONObject) array_all.get(i);//数据单体中的类别obj
							final String cata=json_obj.getString("category_id");//数据单体中的类别id
							map.put("category_id", cata);
							map.put("title", json_obj.getString("title"));
							
							// For each category the whole "foods" array is scanned, and only
							// dishes with a matching category_id are kept. A dish whose category
							// is not listed therefore appears under no button.
							JSONArray array_cai=json_all.getJSONArray("foods");//数据中的菜
							final List<Product> list=new ArrayList<Product>();
							for (int j = 0; j < array_cai.length(); j++) {
								
								final JSONObject json_obj2=(JSONObject) array_cai.get(j);
								Product p_obj=new Product();
								if (cata.equals(json_obj2.getString("category_id"))) {
									p_obj.setCategory_id(cata);
									p_obj.setId(json_obj2.getString("food_id"));
									p_obj.setName(json_obj2.getString("title"));
									p_obj.setPrice(json_obj2.getString("price"));
									p_obj.setMemo(json_obj2.getString("memo"));
									p_obj.setImg_url(json_obj2.getString("image_default"));
									p_obj.setBody(json_obj2.getString("body"));
									// Each dish starts with zero units chosen.
									p_obj.setSum_count(0);
									list.add(p_obj);
								}
							}

							map.put("list", list); 
							list_data.add(map);
							
							
						// One button per category. Its id is set to i so that it matches the
						// category's index in list_data.
						RadioButton group_btn=(RadioButton) LayoutInflater.from(DianCaiAc_DC.this).inflate(R.layout.radiobutton, null);
						LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						group_btn.setLayoutParams(params);
						group_btn.setBackgroundResource(R.drawable.selector_caitype);  
						group_btn.setText(list_data.get(i).get("title").toString());  
						group_btn.setId(i);
						rg.addView(group_btn);
						if (i == 0) {
							group_btn.setChecked(true);
							type.setText(json_obj.getString("title"));					
						} 
						// The listener captures this category's JSON object and dish list. A tap
						// swaps list_cai to that list and builds a new adapter over it, so the
						// counts shown come from the shared Product objects.
						group_btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								try {
									type.setText(json_obj.getString("title"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								list_cai = (ArrayList<Product>) list;
								adapter_diancai = new DianCai_Adapter(DianCaiAc_DC.this, list_cai);
								listview.setAdapter(adapter_diancai);
								adapter_diancai.notifyDataSetChanged();
							}
						});	
						}

						// The first category is shown by default. With an empty "categories"
						// array, get(0) throws and the outer catch reports bad data.
						list_cai = (ArrayList<Product>) list_data.get(0).get("list");
						adapter_diancai = new DianCai_Adapter(DianCaiAc_DC.this, list_cai);
						listview.setAdapter(adapter_diancai);
						

					}else {
						Toast.makeText(DianCaiAc_DC.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
											
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DianCaiAc_DC.this, "数据异常", Toast.LENGTH_LONG).show();
				}	
				break;
			default:
				endDialog();
			break;
			}
		}

	};
	private DianCai_Adapter adapter_diancai;
	/**
	 * Runs once the views are injected. It reads the "name", "minpay" and "yunpay" extras, then
	 * starts loading. If minpay fails to parse, yunpay is not read and both stay 0.
	 */
	@InjectInit
	void init() {
		instance = this;
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText(getIntent().getStringExtra("name"));
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		
		try{
			minpay=Float.parseFloat(getIntent().getStringExtra("minpay"));
			yunpay=Float.parseFloat(getIntent().getStringExtra("yunpay"));
			Log.e("cw", "min "+minpay+" yunpay "+yunpay);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Nothing is chosen yet, so the whole minimum is shown as missing. For example, a minpay
		// of "20" shows 还差20.0元.
		cha.setText("还差"+minpay+"元");
		
		listview.setOnItemClickListener(DianCaiAc_DC.this);

		getData();

	}
	
	/**
	 * The sign is the MD5 of the action name "CateGetFoodCuisine" joined with Contants.MIYAO. The
	 * LinkedHashMap keeps the parameters in insertion order. store_id comes from the "id" extra,
	 * and callBack_data handles the reply.
	 */
	private void getData()
	{
		showDialog(this,"数据加载中...");
		
		String sign = Utils.stringTomd5("CateGetFoodCuisine"+Contants.MIYAO);
		
		LinkedHashMap<String, String> parmas=new LinkedHashMap<String, String>();

		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetFoodCuisine");
		parmas.put("sign", sign);
		parmas.put("store_id", getIntent().getStringExtra("id"));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);

	}

	/**
	 * Handles clicks on the injected views. jiantou_ly shows a summary popup, left closes the
	 * screen and ok_btn moves on to ordering.
	 */
	private void click(View v) {
		switch (v.getId()) {
		case R.id.jiantou_ly:
			// 下箭头
			
			Views.jiantou.setBackgroundResource(R.drawable.xiajiantouhui);
								
		// Rows for Cai_Adapter use the keys "name", "price", "img" and "size" (the unit count).
		ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String,Object>>();
		
		ArrayList<Product> maps = orderMaps ;
			
		// maps is orderMaps itself, so zero-count dishes are removed from the real selection. The
		// loop runs backwards so that a removal does not shift an unvisited index.
		for (int i = maps.size() - 1; i >= 0; i--) {//去掉数量为0的商品
			if (maps.get(i).getSum_count() == 0) {
				maps.remove(i);
			}
		}
			
			for (int i = 0; i < maps.size(); i ++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				Product p = maps.get(i);						
				map.put("name", p.getName());
				map.put("price", p.getPrice());
				map.put("img", p.getImg_url());
				map.put("size", p.getSum_count());
				list_.add(map);
			}
			
			Cai_Adapter adapter_oderwaimai = new Cai_Adapter(DianCaiAc_DC.this,list_);
			
			new PopupWindows_(DianCaiAc_DC.this, second,adapter_oderwaimai,Views.jiantou).showPop();
			
			break;
		case R.id.left:
			finish();
			break;
		case R.id.ok_btn:

			// With no dishes chosen a toast asks for a choice. A total below the minimum opens
			// PopupWindows. Otherwise the nonzero dishes go to Order_DC as "order", with the store
			// extras passed along. For example, a minpay of 20 and a sum_count of 18.5 leave 1.5 >
			// 0, so the popup opens.
			if (orderMaps.size() == 0) {
				Toast.makeText(DianCaiAc_DC.this, "选点什么吧", Toast.LENGTH_SHORT)
						.show();
			}else {
				if (minpay - sum_count > 0) {
					new PopupWindows(DianCaiAc_DC.this, count);
				} else {
					for (int i = orderMaps.size() - 1; i >= 0; i--) {
						if (orderMaps.get(i).getSum_count() == 0) {
							orderMaps.remove(i);
						}
					}
					Intent intent = new Intent(DianCaiAc_DC.this,Order_DC.class)
					.putExtra("name", getIntent().getStringExtra("name"))
					.putExtra("order", orderMaps)
					.putExtra("id", getIntent().getStringExtra("id"))
					.putExtra("add", getIntent().getStringExtra("add"))
					.putExtra("phone", getIntent().getStringExtra("phone"));
					// Request code 0 makes onActivityResult rebuild the counts from the order that
					// Order_DC returns.
					startActivityForResult(intent, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK replies are handled. Code 0 comes from the order screen and code 2 from the
	 * dish detail screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 0:// 从订单返回
				// The category buttons are cleared because the loop below adds them again, with
				// fresh listeners over the same lists.
				rg.removeAllViews();
				ArrayList<Product> maps = (ArrayList<Product>) data
						.getSerializableExtra("order");
				// The total comes from the order screen's "price" extra, not from adding up item
				// counts here; the count badge and the shortfall follow the returned order.
				sum_count = data.getFloatExtra("price", 0);
				count.setText(sum_count+"元");
				count_num = 0;
				System.out.println(maps.size());
				// Every dish is reset to 0 and then takes the count of the returned entry whose
				// category_id and id both match. For example, a returned order of A×2 and B×1
				// gives count_num 3, and all other dishes get 0.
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

					RadioButton group_btn = (RadioButton) LayoutInflater.from(DianCaiAc_DC.this)
							.inflate(R.layout.radiobutton, null);
					LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					group_btn.setLayoutParams(params);
					group_btn
							.setBackgroundResource(R.drawable.selector_caitype);
					group_btn.setText(list_data.get(i).get("title").toString());
					group_btn.setId(i);
					rg.addView(group_btn);

					// The first category is checked and shown again, just as it is after the first
					// load.
					if (i == 0) {
						group_btn.setChecked(true);
						type.setText(map.get("title").toString());
						list_cai = (ArrayList<Product>) list;
						adapter_diancai = new DianCai_Adapter(DianCaiAc_DC.this,
								list_cai);
						listview.setAdapter(adapter_diancai);

					}
					group_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							type.setText(map.get("title").toString());
							list_cai = (ArrayList<Product>) list;
							adapter_diancai = new DianCai_Adapter(
									DianCaiAc_DC.this, list_cai);
							listview.setAdapter(adapter_diancai);
						}
					});
				}
				num_txt.setText(String.valueOf(count_num));
				// The shortfall label is shown only while the minimum is above the total.
				if(minpay>sum_count){
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
				}else{
					cha.setVisibility(View.GONE);
				}
				break;
			// The "position" extra (default 0) indexes list_cai as it stands when the result
			// arrives. One unit is added, just as the row's plus button does.
			case 2:
				int size = list_cai.get(data.getIntExtra("position", 0)).getSum_count();
				Product p = list_cai.get(data.getIntExtra("position", 0));

				size++;
				list_cai.get(data.getIntExtra("position", 0)).setSum_count(size);

				float c = Float
						.parseFloat(list_cai.get(data.getIntExtra("position", 0)).getPrice());
				count_num++;
				num_txt.setText(String.valueOf(count_num));
				sum_count += c;
				// The sum is rounded to cents to drop float error. For example, 12.3 + 4.5 =
				// 16.800001, which becomes 1680 after times 100 and round, and 16.8 after dividing
				// by 100.
				sum_count=Math.round(sum_count*100)/(float)100;
				count.setText(sum_count +"元");
				
				if (!orderMaps.contains(p)) {
					orderMaps.add(list_cai.get(data.getIntExtra("position", 0)));
				}
				if(minpay>sum_count){
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
				}else{
					cha.setVisibility(View.GONE);
				}
				adapter_diancai.notifyDataSetChanged();
				break;


			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * A full-screen popup at the bottom of parent that says the minimum order amount is not
	 * reached. Its only button dismisses it. The constructor shows the popup itself, so callers
	 * just create one.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.ted_post_item_popupwindows, null);
			view.getBackground().setAlpha(150);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// The empty background drawable, together with outside touches being allowed, lets a
			// touch outside close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(false);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			bt1.setTextSize(12);
			bt1.setText("没有达到起订金额，无法帮您预订");
			LinearLayout photo_ly=(LinearLayout) view.findViewById(R.id.photo_ly);
			photo_ly.setVisibility(View.GONE);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt3.setTextColor(getResources().getColor(R.color.check_in));
			bt3.setText("继续点单");
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}


	/**
	 * Row taps have no effect. Dishes are changed through the buttons that getView sets up in each
	 * row.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
	}

	/**
	 * Rows for one category's Product list. It works on the same list object it is given, so count
	 * changes reach list_data and orderMaps. getItem returns the position, not the Product.
	 */
	class DianCai_Adapter extends BaseAdapter {

		Context c;
		LayoutInflater inflater;
		private List<Product> list_map;

		public DianCai_Adapter(Context c, List<Product> list_map) {
			this.c = c;
			this.inflater = LayoutInflater.from(c);
			this.list_map = list_map;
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

			public TextView jia;

			public TextView jian;

			public TextView count;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			
			if (convertView != null) {
				holder=(Holder) convertView.getTag();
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
			
				holder.count.setText(String.valueOf(list_map.get(position).getSum_count()));
				try {
					holder.jia
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Plus adds one unit: the count goes up, the price is rounded
									// to cents and added to sum_count, and the dish joins
									// orderMaps if it is not there yet. For example, a price of
									// "12.5" added to a total of 10 gives 22.5.
									int size = list_map.get(position).getSum_count();
									Product p = list_map.get(position);

									size++;
									holder.count.setText(String.valueOf(size));
									
									list_map.get(position).setSum_count(size);

									p.setSum_count(size);
									float c = Float
											.parseFloat(list_map.get(position).getPrice());
									c=Math.round(c*100)/(float)100;
									count_num++;
									num_txt.setText(String.valueOf(count_num));
									sum_count += c;
									sum_count=Math.round(sum_count*100)/(float)100;
									count.setText(sum_count +"元");
									if(minpay>sum_count){
										cha.setVisibility(View.VISIBLE);
										cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
									}else{
										cha.setVisibility(View.GONE);
									}
									if (!orderMaps.contains(p)) {
										orderMaps.add(list_map.get(position));
									}

									notifyDataSetChanged();

								}
							});

					holder.jian
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Minus acts only when the count is above 0, taking one unit
									// and its price off the totals. Once the count is 0 the dish
									// leaves orderMaps, so ok_btn no longer counts it.
									int size = list_map.get(position).getSum_count();
									Product p = list_map.get(position);
									if (size > 0) {
										size -= 1;
										list_map.get(position).setSum_count(size);
										p.setSum_count(size);
										holder.count.setText(String.valueOf(size));
										
										float c = Float
												.parseFloat(list_map.get(position).getPrice());
										c=Math.round(c*100)/(float)100;
										count_num--;

										num_txt.setText(String.valueOf(count_num));

										sum_count -= c;
										sum_count=Math.round(sum_count*100)/(float)100;
										count.setText(sum_count+"元");
										if(minpay>sum_count){
											cha.setVisibility(View.VISIBLE);
											cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
										}else{
											cha.setVisibility(View.GONE);
										}
										notifyDataSetChanged();
									}
									if (size == 0) {
										orderMaps.remove(p);
									}
								
								}
							});

					holder.name_txt.setText(list_map.get(position).getName());

					holder.price_txt.setText(list_map.get(position).getPrice());
					
					// The dish image is loaded by the Universal Image Loader singleton into the
					// row's ImageView.
					ImageLoader.getInstance().displayImage(list_map.get(position).getImg_url(), holder.img);
					

					// Tapping the image opens CaiDetailsAc with the row position and the dish id.
					// Its result under code 2 adds a unit to the dish at that position in
					// list_cai.
					holder.img.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i=  new Intent(DianCaiAc_DC.this,CaiDetailsAc.class)
								.putExtra("position", position)
								.putExtra("id", list_map.get(position).getId());
							startActivityForResult(i, 2);
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
				}


			
			return convertView;
		}

	}

}
