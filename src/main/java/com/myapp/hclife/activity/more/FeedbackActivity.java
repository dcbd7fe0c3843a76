/*
 * Lets a logged-in user type feedback and send it to the server. The Views members route clicks to
 * click, and tapping 发送 with non-empty text calls sendInfo. sendInfo shows a loading dialog and
 * posts a signed request, and callBack_data closes the dialog and reads the reply. A good reply
 * shows a toast and closes the screen.
 */
package com.myapp.hclife.activity.more;

import android.view.View;
import android.widget.EditText;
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
import com.myapp.hclife.utils.Contants;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_feedback, parent = R.id.common)
public class FeedbackActivity extends BaseActivity {
	/**
	 * Clicks on name_txt, right_txt and left all go to click. Only left and right_txt have cases
	 * there.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView name_txt, right_txt;
		static LinearLayout left;
	}

	@InjectView
	EditText edit;
	@InjectView
	TextView left_txt, left_btn;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("意见反馈");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("发送");
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");

	}

	/**
	 * The sign is the MD5 of the app and class values joined together plus Contants.MIYAO, here
	 * "FeedbackAdd". A request for another endpoint has to change both strings together. The
	 * LinkedHashMap keeps the parameters in insertion order.
	 */
	private void sendInfo() {
		showDialog(this, "数据加载中...");
		String sign = Utils.stringTomd5("FeedbackAdd" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		parmas.put("app", "Feedback");
		parmas.put("class", "Add");
		parmas.put("sign", sign);
		parmas.put("body", edit.getText().toString());
		// This needs a logged-in user. MoreActivity only opens this screen when
		// LoginUtils.isLogin() is true.
		parmas.put("userid", MyApplication.getInstance().user.getUser_id());
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
	}

	// 请求网络
	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			// A transport status of 0 means a body came back. Any other status only closes the
			// dialog, with no message shown.
			switch (response.getStatus()) {

			case 0:
				try {
					JSONObject json_data = new JSONObject(response.getContentAsString());
					// The server marks success with the string "0" in status. Otherwise its msg
					// text is shown as is.
					if (json_data.getString("status").equals("0")) {
						Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(FeedbackActivity.this, json_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(FeedbackActivity.this, "数据异常", Toast.LENGTH_LONG).show();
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

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();

			break;
		case R.id.right_txt:
			// The text only has to have a length above zero, so input made only of spaces is still
			// sent.
			if (edit.getText().toString().length() > 0) {
				sendInfo();
			} else {
				Toast.makeText(FeedbackActivity.this, "请输入您的意见", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

}
