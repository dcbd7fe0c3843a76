/*
 * First step of the reset flow: the user enters a phone number, and only input exactly 11
 * characters long moves on. The number is passed as the "phone" extra to UpdatePwdTwoAc, and this
 * screen finishes so back does not return to it. The header's right text opens RegisterActivity
 * instead.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

@InjectLayer(value = R.layout.ac_updatepwd_one, parent = R.id.common)
public class UpdatePwdOneAc extends BaseActivity {
	@InjectView
	TextView left_txt, left_btn;
	@InjectView
	EditText edit_retrievepwd;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("修改密码");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");

		Views.right_txt.setVisibility(View.VISIBLE);
		Views.right_txt.setText("注册");
	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	// 处理点击的事件
	private void click(View view) {
		// Each branch that opens another screen also finishes this one, so it is not left on the
		// back stack.
		switch (view.getId()) {
		case R.id.submit_btn:
			// Only the length is checked: "1380000000" (10 characters) gets the toast, and any
			// 11-character text passes.
			if (edit_retrievepwd.getText().toString().length() == 11) {
				Intent intent = new Intent(this, UpdatePwdTwoAc.class);
				intent.putExtra("phone", edit_retrievepwd.getText().toString());
				startActivity(intent);
				finish();
			} else {
				Utils.showToast(this, "请输入正确的手机号");
			}
			break;
		case R.id.left:
			finish();
			break;
		case R.id.right_txt:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds left, submit_btn and right_txt clicks to click.
	 */
	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static LinearLayout left;
		static TextView name_txt, submit_btn, right_txt;
	}
}
