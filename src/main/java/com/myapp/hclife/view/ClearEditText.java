/*
 * The constructor keeps the layout's right compound drawable in clear, and showClear puts it back
 * or removes it after every text change, depending on whether there is text. A touch released
 * inside the right padding strip, where the icon sits, empties the field.
 */
package com.myapp.hclife.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：布局中android:drawableRight给出的图标在有内容时显示，点击清空
 */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable; it must be captured before showClear can remove it.
		clear = getCompoundDrawables()[2];
		showClear();
	}

	private void showClear() {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// clear is null when the layout gives no right drawable, or while the superclass
		// constructor is still running; showClear is skipped then.
		if (clear != null) {
			showClear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only release events count, and only while the icon is shown. getTotalPaddingRight
		// includes the drawable's width, so the hit area is the icon strip.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
