/*
 * Shows a static payment-information screen whose only logic is setting up the title bar with its
 * title and a back control.
 */
package com.myapp.hclife.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.MyApplication;
import com.myapp.lanfu.R;

/**
 * 
 * 缴费信息界面
 * 
 */
@InjectLayer(parent = R.id.common, value = R.layout.payment_info)
public class PaymentInfoAc extends BaseActivity {
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	TextView left_txt, left_btn;

	/**
	 * Only configures the header, showing the title, the back label and the back icon; no data is
	 * loaded or requested.
	 */
	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("缴费信息");
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

	}

}
