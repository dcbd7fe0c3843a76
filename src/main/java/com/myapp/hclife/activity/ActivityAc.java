/*
 * Shows a web page inside the layout that BaseActivity hosts in its common container, with the
 * address and header title taken from the launching intent's "url" and "title" extras. init fills
 * the header and configures the WebView before loading, so the settings already apply to the first
 * page. Tapping the left header area ends the activity through click.
 */
package com.myapp.hclife.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

@InjectLayer(value = R.layout.activityac, parent = R.id.common)
public class ActivityAc extends BaseActivity {

	/**
	 * The binder names click as the OnClick handler for these static views, which is how a tap on
	 * left reaches the finish branch.
	 */
	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "click"))
	static class Views {

		static LinearLayout left;
		static TextView name_txt;
	}

	@InjectView
	TextView left_btn, left_txt;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");

		Views.name_txt.setVisibility(View.VISIBLE);
		Views.name_txt.setText(getIntent().getStringExtra("title"));

		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前 WebView 内打开链接
				view.loadUrl(url);
				// Returning true marks the URL as handled, so the system does not also open it
				// after the loadUrl above.
				return true;
			}
		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Works with the wide viewport set below: a page laid out wider than the screen is zoomed
		// out to fit its width on first load.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webview.loadUrl(getIntent().getStringExtra("url"));

	}

	@InjectResume
	private void resume() {
		System.out.println("activity生命周期会走这里哦");
	}

	/**
	 * Only the left container has a branch; any other id falls to default and does nothing.
	 */
	private void click(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * init dereferences this field directly, so injection must have set it before init runs.
	 */
	@InjectView
	WebView webview;

}
