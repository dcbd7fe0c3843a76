/*
 * Loads a store's menu from the server, shows it one category at a time, lets the user raise or
 * lower each dish's quantity, and passes the chosen dishes to an order screen. init reads the
 * minimum order amount and the delivery fee from the launching intent, then getData starts the
 * request. callBack_data builds list_data, one radio button per category, and the adapter for the
 * first category. Plus and minus taps in DianCai_Adapter, and results from the dish detail screen
 * (request 1), all update the shared count_num, sum_count, orderMaps and the shortfall label. A
 * result from the order screen (request 0) rebuilds the category bar from the returned order.
 */
package com.myapp.hclife.activity.waimai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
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

@InjectLayer(parent = R.id.common, value = R.layout.activity_diancai)
public class DianCaiAc extends BaseActivity implements AdapterView.OnItemClickListener {
	@InjectView
	TextView left_btn, left_txt, count, type, num_txt,cha;
	@InjectView
	ListView listview;
	@InjectView
	LinearLayout second;
	@InjectView
	RadioGroup rg;
	/**
	 * Set in init, so it always points at the most recently created instance of this screen.
	 */
	public static DianCaiAc instance;
	View view;
	private DianCai_Adapter adapter_diancai;
	/**
	 * Running price total of all selected units. It is rounded to two decimals after every change
	 * and compared with minpay to decide whether the shortfall label and the confirmation popup
	 * appear.
	 */
	float sum_count = 0;
	/**
	 * Total number of units across all dishes, shown in num_txt.
	 */
	int count_num = 0;
	/**
	 * One map per category, in server order, with keys category_id, title and list. A category's
	 * index here is also the id of its radio button.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Dishes of the category currently shown. This is the same list object stored in list_data, so
	 * quantity changes made through the adapter also appear in list_data.
	 */
	private ArrayList<Product> list_cai = new ArrayList<Product>();
	/**
	 * Dishes the user has picked. The contains checks keep each dish from being added twice.
	 * Entries can still reach zero quantity here, so the send paths prune them first.
	 */
	private ArrayList<Product> orderMaps = new ArrayList<Product>();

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
		listview.setOnItemClickListener(this);
		try {
			// If either extra is missing or not a number, parsing throws and the remaining values
			// stay 0. If minpay fails, yunpay is not parsed at all. With minpay at 0, the
			// shortfall label and the popup never show.
			minpay = Float.parseFloat(getIntent().getStringExtra("minpay"));
			yunpay = Float.parseFloat(getIntent().getStringExtra("yunpay"));
			Log.e("cw", "min " + minpay + " yunpay " + yunpay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cha.setText("还差" + minpay + "元");
		// Shows a loading dialog here. endDialog in callBack_data closes it.
		getData();
	}

	private void getData() {
		showDialog(this, "数据加载中...");
		// The signature is computed from the app and class values concatenated with
		// Contants.MIYAO. If either of those parameters changes, this string has to change with
		// it.
		String sign = Utils.stringTomd5("CateGetFoodCuisine" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetFoodCuisine");
		parmas.put("sign", sign);
		parmas.put("store_id", getIntent().getStringExtra("id"));
		// Asynchronous. The response is handled by callBack_data.
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * Reached through the click binding declared on Views, and dispatched by view id.
	 */
	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.ok_btn:
			if (orderMaps.size() == 0) {
				Toast.makeText(this, "选点什么吧", Toast.LENGTH_SHORT).show();
			} else {
				// If the total is below the minimum, a popup offers to order anyway. For example,
				// minpay 20 and sum_count 15.5 give 4.5 > 0, so the popup shows. A total of
				// exactly 20 goes straight to the order screen.
				if ((minpay - sum_count) > 0) {
					new PopupWindows(this, count);
				} else {
					// Iterates backwards so that removing an entry does not shift the index of
					// entries not yet checked.
					for (int i = orderMaps.size() - 1; i >= 0; i--) {
						if (orderMaps.get(i).getSum_count() == 0) {
							orderMaps.remove(i);
						}
					}
					// The store phone is sent under both "tel" and "phone". minPay and waiPay go
					// as floats, and the order list as a Serializable extra.
					Intent intent = new Intent(DianCaiAc.this, Order_WaiMAc.class).putExtra("order", orderMaps).putExtra("tel", tel)
							.putExtra("store_name", getIntent().getStringExtra("store_name")).putExtra("store_id", getIntent().getStringExtra("id"))
							.putExtra("phone", tel).putExtra("add", add).putExtra("minPay", minpay).putExtra("waiPay", yunpay);
					startActivityForResult(intent, 0);
				}
			}
			break;
		case R.id.jiantou_ly:
			Views.jiantou.setBackgroundResource(R.drawable.xiajiantouhui);
			// Builds the summary shown in the drop-down popup. maps is the same object as
			// orderMaps, so the pruning below also removes zero-quantity entries from orderMaps
			// itself.
			ArrayList<HashMap<String, Object>> list_ = new ArrayList<HashMap<String, Object>>();
			ArrayList<Product> maps = orderMaps;
			for (int i = maps.size() - 1; i >= 0; i--) {
				if (maps.get(i).getSum_count() == 0) {
					maps.remove(i);
				}
			}
			for (int i = 0; i < maps.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				Product p = maps.get(i);
				map.put("name", p.getName());
				map.put("price", p.getPrice());
				map.put("img", p.getImg_url());
				map.put("size", p.getSum_count());
				list_.add(map);
			}
			Cai_Adapter adapter_oderwaimai = new Cai_Adapter(this, list_);
			new PopupWindows_(DianCaiAc.this, second, adapter_oderwaimai, Views.jiantou).showPop();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Returning from the order screen rebuilds the whole category bar, because the
				// order screen sends back its own list and total; the count badge and the
				// shortfall follow them.
				rg.removeAllViews();
				ArrayList<Product> maps = (ArrayList<Product>) data.getSerializableExtra("order");
				System.out.println(maps.size());
				// The total comes from the order screen's "price" extra and falls back to 0 when
				// it is absent. It is not recomputed from the returned quantities.
				sum_count = data.getFloatExtra("price", 0);
				count.setText(sum_count + "元");
				count_num = 0;
				for (int i = 0; i < list_data.size(); i++) {
					final HashMap<String, Object> map = list_data.get(i);
					final List<Product> list = (List<Product>) map.get("list");
					// Each dish is reset to 0 first, then takes the quantity of a returned entry
					// matching both category id and dish id. Dishes missing from the returned
					// order therefore end at 0.
					for (int j = 0; j < list.size(); j++) {
						Product pro = list.get(j);
						pro.setSum_count(0);
						for (int m = 0; m < maps.size(); m++) {
							if (maps.get(m).getCategory_id().equals(pro.getCategory_id()) && maps.get(m).getId().equals(pro.getId())) {
								pro.setSum_count(maps.get(m).getSum_count());
							}
						}
						// count_num is rebuilt from the merged quantities rather than adjusted.
						count_num += pro.getSum_count();
					}
					RadioButton group_btn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton, null);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					group_btn.setLayoutParams(params);
					group_btn.setBackgroundResource(R.drawable.selector_caitype);
					group_btn.setText(list_data.get(i).get("title").toString());
					// Button ids are category indexes, the same scheme callBack_data uses.
					group_btn.setId(i);
					rg.addView(group_btn);
					// The view always returns to the first category, whatever was selected before.
					if (i == 0) {
						group_btn.setChecked(true);
						type.setText(map.get("title").toString());
						list_cai = (ArrayList<Product>) list;
						adapter_diancai = new DianCai_Adapter(this, list_cai);
						listview.setAdapter(adapter_diancai);
					}
					group_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							type.setText(map.get("title").toString());
							list_cai = (ArrayList<Product>) list;
							adapter_diancai = new DianCai_Adapter(DianCaiAc.this, list_cai);
							listview.setAdapter(adapter_diancai);
						}
					});
				}
				num_txt.setText(String.valueOf(count_num));
				if (minpay > sum_count) {
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
				} else {
					cha.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Adds one unit of the dish at the position the detail screen sent back, the same
				// as the plus button. The position indexes list_cai, so it assumes the category
				// shown has not changed since the detail screen opened. A missing extra means
				// position 0.
				int size = list_cai.get(data.getIntExtra("position", 0)).getSum_count();
				Product p = list_cai.get(data.getIntExtra("position", 0));
				size++;
				list_cai.get(data.getIntExtra("position", 0)).setSum_count(size);
				float c = Float.parseFloat(list_cai.get(data.getIntExtra("position", 0)).getPrice());
				count_num++;
				num_txt.setText(String.valueOf(count_num));
				sum_count += c;
				// Rounding to cents removes float drift. For example, 12.3 + 4.56 gives 16.86, and
				// Math.round(1686.0…) / 100 gives 16.86.
				sum_count = (float) Math.round(sum_count * 100) / 100;
				count.setText(sum_count + "元");
				if (!orderMaps.contains(p)) {
					orderMaps.add(list_cai.get(data.getIntExtra("position", 0)));
				}
				if (minpay > sum_count) {
					cha.setVisibility(View.VISIBLE);
					cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
				} else {
					cha.setVisibility(View.GONE);
				}

				adapter_diancai.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Renders one category's dishes. Its click handlers edit the activity's totals, orderMaps and
	 * labels directly. getItem returns the position, not the product.
	 */
	class DianCai_Adapter extends BaseAdapter {
		LayoutInflater inflater;
		private List<Product> list_map;
		Context c;
		public ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public DianCai_Adapter(Context c, List<Product> list_map) {
			this.c = c;
			inflater = LayoutInflater.from(c);
			this.list_map = list_map;
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// Reuses the row and its Holder when the list recycles a view. Otherwise it inflates a
			// new row and caches the child views in its tag.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_diancai, null);
				holder.img = (ImageView) convertView.findViewById(R.id.product_img);
				holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
				holder.jian = (TextView) convertView.findViewById(R.id.jian);
				holder.price_txt = (TextView) convertView.findViewById(R.id.price_txt);
				holder.jia = (TextView) convertView.findViewById(R.id.jia);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			}
			// Listeners are set on every call, not only on inflation, because each one captures
			// this call's position. Setting them again on a recycled row replaces the previous
			// row's handlers.
			holder.count.setText(String.valueOf(list_map.get(position).getSum_count()));
			try {
				holder.jia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Increments the dish, the unit count and the total together, so count_num
						// and sum_count stay consistent with the per-dish quantities.
						int size = list_map.get(position).getSum_count();
						Product p = list_map.get(position);
						size++;
						holder.count.setText(String.valueOf(size));
						list_map.get(position).setSum_count(size);
						float c = Float.parseFloat(list_map.get(position).getPrice());
						count_num++;
						num_txt.setText(String.valueOf(count_num));
						sum_count += c;
						sum_count = (float) Math.round(sum_count * 100) / 100;
						count.setText(sum_count + "元");
						if (!orderMaps.contains(p)) {
							orderMaps.add(list_map.get(position));
						}
						if (minpay > sum_count) {
							cha.setVisibility(View.VISIBLE);
							cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
						} else {
							cha.setVisibility(View.GONE);
						}
						notifyDataSetChanged();
					}
				});
				holder.jian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int size = list_map.get(position).getSum_count();
						Product p = list_map.get(position);
						// Quantity never drops below zero. A tap at zero changes nothing except
						// the removal below.
						if (size > 0) {
							size -= 1;
							list_map.get(position).setSum_count(size);
							holder.count.setText(String.valueOf(size));
							count_num -= 1;
							num_txt.setText(String.valueOf(count_num));
							sum_count -= Float.parseFloat(list_map.get(position).getPrice());
							sum_count = (float) Math.round(sum_count * 100) / 100;
							count.setText(sum_count + "元");
							if (minpay > sum_count) {
								cha.setVisibility(View.VISIBLE);
								cha.setText("还差"+String.valueOf(minpay - sum_count)+"元");
							} else {
								cha.setVisibility(View.GONE);
							}
							notifyDataSetChanged();
						}
						// When the last unit is removed, the dish leaves orderMaps. This also runs
						// when the quantity was already zero.
						if (size == 0) {
							orderMaps.remove(p);
						}
					}
				});
				holder.name_txt.setText(list_map.get(position).getName());
				holder.price_txt.setText(list_map.get(position).getPrice());
				imageLoader.displayImage(list_map.get(position).getImg_url(), holder.img, options);
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DianCaiAc.this, CaiDetailsAc.class).putExtra("position", position).putExtra("id",
								list_map.get(position).getId());
						// Request code 1 brings the position back to onActivityResult, which then
						// adds one unit.
						startActivityForResult(intent, 1);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class Holder {
			public ImageView img;
			public TextView name_txt, jian, price_txt, jia, count;

		}
	}

	@SuppressWarnings("deprecation")
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.ted_post_item_popupwindows, null);
			// Sets the background to alpha 150 out of 255, so the screen behind shows through.
			view.getBackground().setAlpha(150);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(false);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			bt1.setTextSize(12);
			// Tells the user that the extra delivery fee yunpay applies.
			bt1.setText("没有达到起送金额，需另加配送费"+yunpay+"元");
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			bt2.setText("下单");
			bt2.setTextColor(getResources().getColor(R.color.check_in));
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt3.setTextColor(getResources().getColor(R.color.blue_sky));
			bt3.setText("继续点单");
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same pruning and hand-off as the ok_btn branch of click. The popup is
					// dismissed after the order screen starts.
					for (int i = orderMaps.size() - 1; i >= 0; i--) {
						if (orderMaps.get(i).getSum_count() == 0) {
							orderMaps.remove(i);
						}
					}
					Intent intent = new Intent(DianCaiAc.this, Order_WaiMAc.class).putExtra("order", orderMaps).putExtra("tel", tel)
							.putExtra("store_name", getIntent().getStringExtra("store_name")).putExtra("store_id", getIntent().getStringExtra("id"))
							.putExtra("phone", tel).putExtra("add", add).putExtra("minPay", minpay).putExtra("waiPay", yunpay);
					startActivityForResult(intent, 0);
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

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, ok_btn;
		static RelativeLayout jiantou_ly;
		static ImageView jiantou;
	}

	private Dialog dialog_;

	/**
	 * tel and add stay null until the menu response arrives. They are passed on to the order
	 * screen.
	 */
	private String tel;
	private String add;
	private float minpay;
	private float yunpay;
	// 返回数据
	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			int status = response.getStatus();
			switch (status) {
			case 0:
				try {
					JSONObject json = new JSONObject(response.getContentAsString());
					if (json.getString("status").equals("0")) {
						JSONObject json_all = new JSONObject(json.getString("data"));
						tel = json_all.getJSONObject("store_info").getString("tel");
						add = json_all.getJSONObject("store_info").getString("address");
						JSONArray array_all = json_all.getJSONArray("categories");
						// An empty categories array makes get(0) throw. The catch then skips all
						// building, and no list is shown.
						type.setText(((JSONObject) array_all.get(0)).getString("title").toString());
						for (int i = 0; i < array_all.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							final JSONObject json_obj = (JSONObject) array_all.get(i);
							String cata = json_obj.getString("category_id");
							map.put("category_id", cata);
							map.put("title", json_obj.getString("title"));
							// The whole foods array is scanned once per category and filtered by
							// category_id. A dish whose category matches no category never
							// appears.
							JSONArray array_cai = json_all.getJSONArray("foods");
							final List<Product> list = new ArrayList<Product>();
							for (int j = 0; j < array_cai.length(); j++) {
								final JSONObject json_obj2 = (JSONObject) array_cai.get(j);
								Product p_obj = new Product();
								if (cata.equals(json_obj2.getString("category_id"))) {
									p_obj.setId(json_obj2.getString("food_id"));
									p_obj.setName(json_obj2.getString("title"));
									p_obj.setPrice(json_obj2.getString("price"));
									p_obj.setMemo(json_obj2.getString("memo"));
									p_obj.setImg_url(json_obj2.getString("image_default"));
									p_obj.setBody(json_obj2.getString("body"));
									p_obj.setSum_count(0);
									list.add(p_obj);
								}
							}
							map.put("list", list);
							list_data.add(map);
							// Category buttons are added in the same order as list_data, so index
							// i links button, id and data.
							RadioButton group_btn = (RadioButton) LayoutInflater.from(DianCaiAc.this).inflate(R.layout.radiobutton, null);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							group_btn.setLayoutParams(params);
							group_btn.setBackgroundResource(R.drawable.selector_caitype);
							group_btn.setText(list_data.get(i).get("title").toString());
							group_btn.setId(i);
							rg.addView(group_btn);
							if (i == 0) {
								group_btn.setChecked(true);
							}
							group_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The click shows the category title and swaps the adapter to
									// that category's list. The quantities kept on the products
									// carry over.
									try {
										type.setText(json_obj.getString("title"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									list_cai = (ArrayList<Product>) list;
									adapter_diancai = new DianCai_Adapter(DianCaiAc.this, list_cai);
									listview.setAdapter(adapter_diancai);
									adapter_diancai.notifyDataSetChanged();
								}
							});
						}
						// Starts with the first category's dishes shown.
						list_cai = (ArrayList<Product>) list_data.get(0).get("list");
						adapter_diancai = new DianCai_Adapter(DianCaiAc.this, list_cai);
						listview.setAdapter(adapter_diancai);
					}else{
						Toast.makeText(DianCaiAc.this, json.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					endDialog();
				}
				break;
			default:
				break;
			}
			endDialog();
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
