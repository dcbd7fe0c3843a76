/*
 * Lets the signed-in user submit a reason for moving out of a community and sends it to the
 * server. init fills the header with the user's name and avatar. The send button reads and trims
 * the reason, and checkOut posts it together with the store id that the starting intent carried as
 * "str_store_id". callBack_data then shows the server's message: in a confirm dialog on success,
 * or in a toast on failure.
 */
package com.myapp.hclife.activity.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 
 * 申请搬走界面
 * 
 */
@InjectLayer(parent = R.id.common, value = R.layout.move)
public class Move_Ac extends BaseActivity {
	/**
	 * Clicks on left and send are routed by the injection binder to click(View).
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView send;
		static TextView name_txt;
	}

	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	ImageView head_img;
	@InjectView
	TextView name;
	private HashMap<String, Object> http_data;
	@InjectView
	EditText comment_content;
	/**
	 * Trimmed text of comment_content, captured on send and reused as out_reason by checkOut.
	 */
	private String content = "";

	@InjectInit
	void init() {
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("申请搬走");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		name.setText(MyApplication.getInstance().user.getName());
		// The avatar is loaded only when the user has a non-empty head image URL; otherwise
		// head_img keeps what the layout gives it.
		if (MyApplication.getInstance().user.getHead_img().length() > 0) {
			MyApplication.getInstance().imageLoader.displayImage(MyApplication.getInstance().user.getHead_img(),
					head_img, MyApplication.getInstance().getSmallOptions(120));
		}
	}

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.send:
			content = comment_content.getText().toString().trim();
			// An empty or whitespace-only reason never reaches the server; a toast asks for one
			// instead.
			if (content.length() > 0) {
				checkOut();
			} else {
				Toast.makeText(this, "请填写迁出理由", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}

	}

	private void checkOut() {
		// The dialog shown here is closed by callBack_data once the response arrives.
		showDialog(Move_Ac.this, "数据加载中...");
		String sign = Utils.stringTomd5("CommunityRequestMoveAway" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Community");
		parmas.put("class", "RequestMoveAway");
		parmas.put("sign", sign);
		// The store id comes from the intent extra str_store_id, so the screen that starts this
		// one must supply it.
		parmas.put("store_id", getIntent().getStringExtra("str_store_id"));
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		parmas.put("out_reason", content);
		FastHttp.ajax(Contants.rul, parmas, callBack_data);

	}

	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		public void callBack(ResponseEntity response) {
			switch (response.getStatus()) {
			case 0:
				try {
					http_data = new JsonUtil().parseJsonFinal(response.getContentAsString());
					// On success the user must confirm the message: OK reopens Community_Ac and
					// finishes this screen, while cancel only dismisses the dialog and leaves the
					// form open.
					if (http_data.get("status").equals("0")) {
						new AlertDialog.Builder(Move_Ac.this).setTitle("提示：")
								.setMessage(http_data.get("msg").toString())
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										startActivity(new Intent(Move_Ac.this,Community_Ac.class));
										finish();
									}
								}).setNegativeButton("取消", null).show();
					} else {
						Toast.makeText(Move_Ac.this, http_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Move_Ac.this, "数据异常", Toast.LENGTH_LONG).show();
					endDialog();
				}
				break;
			}
			// Runs for every transport status, so the loading dialog closes even when the response
			// isn't parsed.
			endDialog();
		}
	};
}
