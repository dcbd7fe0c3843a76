/*
 * The caller supplies the message and button text. A click dismisses first and then forwards to
 * the optional listener.
 */
package com.myapp.hclife.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.myapp.lanfu.R;

/**
 * 一条提示、一个按钮的对话框；点按钮关闭对话框，再调用给定的监听
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme, String msg, final View.OnClickListener click, String btn) {
		super(context, theme);
		setContentView(R.layout.mydialog);
		((TextView) findViewById(R.id.msg_txt)).setText(msg);
		TextView ok = (TextView) findViewById(R.id.ok_txt);
		ok.setText(btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The four-argument constructor passes null here, so the button then only closes
				// the dialog.
				if (click != null) {
					click.onClick(v);
				}
			}
		});
	}

	public SelectDialog(Context context, int theme, String msg, String btn) {
		this(context, theme, msg, null, btn);
	}
}
