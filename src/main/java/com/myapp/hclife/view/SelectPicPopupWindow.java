/*
 * texts needs at least three entries, for the prompt, the confirm button and the cancel button.
 * Only the confirm button reaches the caller's listener, which must dismiss the window itself if
 * needed. Cancel and outside touches close it here.
 */
package com.myapp.hclife.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.myapp.lanfu.R;

/**
 * 底部弹出的选择框：texts[0]为提示，texts[1]为确定（btn_2，交给监听），texts[2]为取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, String[] texts) {
		super(View.inflate(context, R.layout.alert_dialog, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		((TextView) view.findViewById(R.id.btn_1)).setText(texts[0]);
		TextView ok = (TextView) view.findViewById(R.id.btn_2);
		ok.setText(texts[1]);
		ok.setOnClickListener(itemsOnClick);
		TextView cancel = (TextView) view.findViewById(R.id.btn_3);
		cancel.setText(texts[2]);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Translucent black backdrop; having a background also lets outside touches dismiss the
		// window.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setOutsideTouchable(true);
	}
}
