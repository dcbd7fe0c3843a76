/*
 * Shows a fixed "about" screen inside the shared common frame: the injection framework inflates
 * the layout, fills the view fields and sends clicks on the Views members to click. init sets up
 * the header, and click handles going back and dialing.
 */
package com.myapp.hclife.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;

@InjectLayer(value = R.layout.activity_about, parent = R.id.common)
public class AboutActivity extends BaseActivity {

	/**
	 * Every field here is bound by its id and gets click as its OnClick handler, so new clickable
	 * views go here.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout telphone;
		static TextView name_txt;
		static LinearLayout left;
	}

	@InjectView
	TextView phone_txt, left_txt, left_btn;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("关于我们");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");

	}

	private void click(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.telphone:
			// ACTION_DIAL only opens the dialer with the number filled in from phone_txt. The user
			// still has to place the call.
			Uri uri = Uri.parse("tel:" + phone_txt.getText().toString());
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;

		default:
			break;
		}
	}

}
