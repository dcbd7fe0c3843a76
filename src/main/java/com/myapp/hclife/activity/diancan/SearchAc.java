/*
 * A search entry page with its title bar hidden: pressing the keyboard's search action or Enter
 * hides the keyboard and returns the trimmed text to the caller as the "result" extra with
 * RESULT_OK. Cancel closes it without setting a result.
 */
package com.myapp.hclife.activity.diancan;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.myapp.hclife.BaseActivity;
import com.myapp.hclife.view.ClearEditText;
import com.myapp.lanfu.R;

@InjectLayer(parent = R.id.common, value = R.layout.search)
public class SearchAc extends BaseActivity {
	@InjectView
	ClearEditText name_edit;
	@InjectView
	RelativeLayout top_rl;

	@InjectInit
	void init() {
		top_rl.setVisibility(View.GONE);
		name_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String searchStr = name_edit.getText().toString()
								.trim();
						// Accepts either the IME search action or a hardware Enter key; any other
						// action returns false so the default handling runs. Empty text is still
						// returned.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(name_edit.getWindowToken(), 0);
							Intent it = new Intent();
							it.putExtra("result", searchStr);
							setResult(RESULT_OK, it);
							finish();
							return true;
						}
						return false;
					}
				});

	}

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView cancel;

	}

	/**
	 * Cancel finishes without a result, so the caller's result handler gets the default cancelled
	 * code.
	 */
	private void click(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}
}
