/*
 * First step of registration. The user types a phone number; if it is exactly 11 characters,
 * RegisterCodeActivity opens with it as the "phone" extra, and otherwise a toast asks for a
 * correct number. The agreement link opens JieShaoAc with a title and an id.
 */
package com.myapp.hclife.activity.my;

import android.content.Intent;
import android.graphics.Paint;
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
import com.myapp.hclife.activity.more.JieShaoAc;
import com.myapp.hclife.utils.Utils;
import com.myapp.lanfu.R;

/**
 * Inflates activity_register inside the view with id common; clicks on the Views fields go to
 * click(View).
 */
@InjectLayer(parent = R.id.common, value = R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

	@InjectAll(@InjectBinder(method = "click", listeners = OnClick.class))
	static class Views {
		static LinearLayout left;
		static TextView name_txt,register_btn,xieyi_btn;
	}

	@InjectView
	EditText edit_register;
	@InjectView
	TextView left_btn,left_txt;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText("注册");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		// setFlags replaces the paint's whole flag set with just the underline flag.
		Views.xieyi_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
	}

	@InjectResume
	private void resume(){
		System.out.println("activity生命周期会走这里哦");
	}



	private void click(View view){
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.register_btn:
			// Only the length is checked here: any 11 characters pass, while 10 or 12 show the
			// toast.
			if (edit_register.getText().toString().length()==11) {
				Intent intent2 = new Intent(RegisterActivity.this, RegisterCodeActivity.class);
				intent2.putExtra("phone", edit_register.getText().toString());
				startActivity(intent2);
			}else{
				Utils.showToast(RegisterActivity.this, "请输入正确的手机号");
			}
			break;
		case R.id.xieyi_btn:
			Intent intent = new Intent(RegisterActivity.this, JieShaoAc.class);
			// JieShaoAc gets the agreement title as "key" and "4" as "id".
			intent.putExtra("key", "懒夫用户协议");
			intent.putExtra("id", "4");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
