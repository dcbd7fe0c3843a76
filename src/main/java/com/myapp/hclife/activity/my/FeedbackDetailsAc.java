/*
 * Loads one ticket through Community/GetTicketDetail, using the id extra, and shows its status
 * followed by a conversation thread. The callback first adds the ticket body as a row, then adds
 * each reply in server order, all into comment_ly. addRow chooses the right-side or left-side
 * layout by comparing each row's userid with the ticket author's userid.
 */
package com.myapp.hclife.activity.my;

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
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.JsonUtil;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 我的报修详情：自己的内容在右，物业的回复在左
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_feedbackdetails)
public class FeedbackDetailsAc extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	TextView left_txt, left_btn, status_txt;
	@InjectView
	LinearLayout comment_ly;

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("业务详情");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		// The dialog is closed at the start of callBack_data, whatever the result.
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("CommunityGetTicketDetail" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Community");
		parmas.put("class", "GetTicketDetail");
		parmas.put("sign", sign);
		parmas.put("id", getIntent().getStringExtra("id"));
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
			// On a transport failure nothing is drawn and no message is shown.
			if (response.getStatus() != 0) {
				return;
			}
			try {
				HashMap<String, Object> http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
				// Any status other than "0" shows the server msg and adds no rows.
				if (!http_data.get("status").equals("0")) {
					Toast.makeText(FeedbackDetailsAc.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					return;
				}
				HashMap<String, Object> data = (HashMap<String, Object>) http_data.get("data");
				status_txt.setText(data.get("status_name").toString());
				// The ticket is passed as both arguments, so its own row always matches and uses
				// the "mine" layout.
				addRow(data, data);
				// If replies is missing, the loop throws inside the try, leaving only the ticket
				// row on screen.
				for (HashMap<String, Object> reply : (ArrayList<HashMap<String, Object>>) data.get("replies")) {
					addRow(data, reply);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void addRow(HashMap<String, Object> ticket, HashMap<String, Object> map) {
		// A reply whose author is the ticket's author also counts as mine; other rows also show
		// the nickname.
		boolean mine = map.get("userid").equals(ticket.get("userid"));
		View view = getLayoutInflater().inflate(mine ? R.layout.item_feedbackdetails_mine : R.layout.item_feedbackdetails_others, null);
		if (!mine) {
			((TextView) view.findViewById(R.id.name)).setText(map.get("nickname").toString());
		}
		((TextView) view.findViewById(R.id.time)).setText(map.get("ctime").toString());
		((TextView) view.findViewById(R.id.content)).setText(map.get("body").toString());
		// comment_ly is not cleared here, so rows accumulate in the order addRow is called.
		comment_ly.addView(view);
	}

	private void click(View view) {
		if (view.getId() == R.id.left) {
			finish();
		}
	}
}
