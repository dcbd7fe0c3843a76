/*
 * Lets the user pick today or tomorrow, a meal period, a party size and a free seat at one store,
 * then passes that choice on to the dish-ordering screen. Each change of date or meal period calls
 * getSeat, which clears the chosen seat and reloads the seat list; its callback refills list_seat
 * in place and refreshes Seat_Adapter. Tapping a free seat records seat_id and seat_name and
 * redraws the grid so that seat is highlighted. The next button copies the choice into
 * MyApplication's static table_* fields and forwards the incoming intent extras to DianCaiAc_DC.
 */
package com.myapp.hclife.activity.diancan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 订餐-选桌：日期、餐段、人数和空闲座位（Cate/GetSeat），选好后记在 MyApplication 的 table_* 字段并去点菜。
 */
@InjectLayer(value = R.layout.activity_xuanzhuo, parent = R.id.common)
public class XuanZhuoAc extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set to the newest instance in init so other code can reach this screen statically; nothing
	 * here clears it.
	 */
	public static XuanZhuoAc instance;

	/**
	 * The injection binder makes click() the click listener of every view declared in Views.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, today, tomorry, btn_1, btn_2, jia, jian, next_btn;
	}

	@InjectView
	TextView left_txt, left_btn, store_name, num;
	@InjectView
	GridView gridview;

	/**
	 * Seat_Adapter reads this list directly, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<HashMap<String, Object>> list_seat = new ArrayList<HashMap<String, Object>>();
	private Seat_Adapter adapter;
	/**
	 * day is formatted yyyy-MM-dd; a seat_id of "" means no seat is picked, and next_btn refuses
	 * to continue in that state.
	 */
	String day, mealtime = "午餐", seat_id = "", seat_name = "";
	/**
	 * Never drops below 1, because jian only decrements when the count is above 1.
	 */
	int people = 1;

	@InjectInit
	void init() {
		instance = this;
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("选择座位");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		store_name.setText(getIntent().getStringExtra("name"));
		// Defaults to today's date in the device's default time zone, matching the today button
		// that init highlights.
		day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		num.setText(String.valueOf(people));
		adapter = new Seat_Adapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		select(Views.today, Views.tomorry);
		select(Views.btn_1, Views.btn_2);
		getSeat();
	}

	private void select(TextView on, TextView off) {
		on.setTextColor(Color.parseColor("#E8463C"));
		off.setTextColor(Color.BLACK);
	}

	private void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.today:
		case R.id.tomorry:
			// Today adds 0 and tomorrow adds 24*3600*1000 = 86,400,000 ms, so 22:00 today becomes
			// 22:00 on the next calendar date.
			long add = v.getId() == R.id.today ? 0 : 24 * 3600 * 1000L;
			day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + add));
			select((TextView) v, v.getId() == R.id.today ? Views.tomorry : Views.today);
			getSeat();
			break;
		case R.id.btn_1:
		case R.id.btn_2:
			// The button's visible label becomes mealtime and is sent to the server unchanged as
			// pre_mealtime.
			mealtime = ((TextView) v).getText().toString();
			select((TextView) v, v.getId() == R.id.btn_1 ? Views.btn_2 : Views.btn_1);
			getSeat();
			break;
		case R.id.jia:
			people++;
			num.setText(String.valueOf(people));
			break;
		case R.id.jian:
			if (people > 1) {
				people--;
				num.setText(String.valueOf(people));
			}
			break;
		case R.id.next_btn:
			if (seat_id.equals("")) {
				Toast.makeText(this, "请选择座位", Toast.LENGTH_SHORT).show();
				break;
			}
			// Later screens read the booking from these static fields; people is stored as a
			// string.
			MyApplication.table_id = seat_id;
			MyApplication.table_No = seat_name;
			MyApplication.table_Date = day;
			MyApplication.table_type = mealtime;
			MyApplication.table_people = String.valueOf(people);
			MyApplication.minprice = getIntent().getStringExtra("minpay");
			startActivity(new Intent(this, DianCaiAc_DC.class).putExtra("name", getIntent().getStringExtra("name"))
					.putExtra("minpay", getIntent().getStringExtra("minpay")).putExtra("yunpay", getIntent().getStringExtra("yunpay"))
					.putExtra("id", getIntent().getStringExtra("id")).putExtra("add", getIntent().getStringExtra("add"))
					.putExtra("phone", getIntent().getStringExtra("phone")));
			break;
		default:
			break;
		}
	}

	private void getSeat() {
		// Clears the selection because a seat chosen for the old date or meal period may not exist
		// or be free in the new list.
		seat_id = "";
		showDialog(this, "数据加载中...");
		// The sign is Utils.stringTomd5 over the app and class names joined with Contants.MIYAO;
		// LinkedHashMap sends the parameters in insertion order.
		String sign = Utils.stringTomd5("CateGetSeat" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Cate");
		parmas.put("class", "GetSeat");
		parmas.put("sign", sign);
		parmas.put("store_id", getIntent().getStringExtra("id"));
		parmas.put("pre_day", day);
		parmas.put("pre_mealtime", mealtime);
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// On a transport failure the dialog closes and the previous seat list stays on screen.
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				// Server status "0" means success; any other status shows msg, and parse errors or
				// missing keys are caught and printed.
				if (http_data.get("status").equals("0")) {
					list_seat.clear();
					list_seat.addAll((ArrayList<HashMap<String, Object>>) http_data.get("data"));
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(XuanZhuoAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> map = list_seat.get(position);
		// Only is_free "1" can be chosen; any other value, including a missing key, shows the
		// already-booked toast.
		if (!"1".equals(map.get("is_free"))) {
			Toast.makeText(this, "该座位已被预订", Toast.LENGTH_SHORT).show();
			return;
		}
		seat_id = map.get("seat_id").toString();
		seat_name = map.get("seat_name").toString();
		// Redraws the grid so getView paints the newly chosen seat in the highlight colour.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads list_seat and seat_id straight from the enclosing activity instead of holding its own
	 * copies.
	 */
	class Seat_Adapter extends BaseAdapter {
		LayoutInflater inflater;

		public Seat_Adapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return list_seat.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_xuanzhuo, null);
				holder.table_num = (TextView) convertView.findViewById(R.id.table_num);
				convertView.setTag(holder);
			}
			HashMap<String, Object> map = list_seat.get(position);
			boolean free = "1".equals(map.get("is_free"));
			// For example, a free seat shows "A3\n4人", and a booked one gets "\n已订" appended.
			holder.table_num.setText(map.get("seat_name") + "\n" + map.get("capacity") + "人" + (free ? "" : "\n已订"));
			// The chosen seat takes the highlight colour first, then free seats are white and
			// booked seats light gray.
			holder.table_num.setBackgroundColor(map.get("seat_id").equals(seat_id) ? Color.parseColor("#E8463C") : free ? Color.WHITE : Color.LTGRAY);
			return convertView;
		}

		class Holder {
			public TextView table_num;
		}
	}
}
