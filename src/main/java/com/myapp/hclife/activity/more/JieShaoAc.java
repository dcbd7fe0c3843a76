/*
 * Shows one article from the server in a WebView, picked by the "id" extra that MoreActivity
 * passes ("1" to "4"). init sets up the header and the WebView, then calls getData. getData sends
 * a signed request, and callBack_data puts the returned title in the header and loads the returned
 * url. If a request fails, the header stays empty and nothing is loaded.
 */
package com.myapp.hclife.activity.more;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

@InjectLayer(value = R.layout.activity_jieshao, parent = R.id.common)
public class JieShaoAc extends BaseActivity {

	@InjectAll(@InjectBinder(listeners = OnClick.class, method = "click"))
	static class Views {
		static TextView name_txt;
		static LinearLayout left;
	}

	@InjectView
	TextView left_btn, left_txt;
	@InjectView
	WebView webview;

	@InjectInit
	void init() {
		MyApplication.logger.s("子类的初始化");
		// The title text is left empty here and only filled in by callBack_data from the server's
		// title field.
		Views.name_txt.setVisibility(View.VISIBLE);
		left_txt.setVisibility(View.VISIBLE);
		left_txt.setText("返回");
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setBackgroundResource(R.drawable.back);
		// JavaScript, zoom, wide viewport and overview mode let server pages built for wider
		// screens fit the phone width.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		// Returning true after loadUrl keeps every link the page follows inside this WebView
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// This call comes last so the WebView is fully set up before callBack_data loads a url
		// into it.
		getData();
	}

	// 请求网络
	AjaxCallBack callBack_data = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity response) {
			endDialog();
			switch (response.getStatus()) {

			case 0:
				try {

					JSONObject json_data = new JSONObject(response.getContentAsString());
					if (json_data.getString("status").equals("0")) {
						// On success data must be an object holding both title and url. If either
						// is missing, the catch below only logs the error.
						JSONObject data = json_data.getJSONObject("data");
						Views.name_txt.setText(data.getString("title"));

						webview.loadUrl(data.getString("url"));
					} else {
						Toast.makeText(JieShaoAc.this, json_data.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {

					e.printStackTrace();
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

	private void getData() {
		showDialog(this, "数据加载中...");
		// The sign is the MD5 of "Trend" + "SingleArticle" + Contants.MIYAO, matching the app and
		// class values below.
		String sign = Utils.stringTomd5("TrendSingleArticle" + Contants.MIYAO);
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("app", "Trend");
		parmas.put("class", "SingleArticle");
		parmas.put("sign", sign);
		parmas.put("platform", "App");
		parmas.put("v_code", "2");
		// A missing "id" extra sends a null content_id.
		parmas.put("content_id", getIntent().getStringExtra("id"));
		FastHttp.ajax(Contants.rul, parmas, callBack_data);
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

		default:
			break;
		}
	}

}
