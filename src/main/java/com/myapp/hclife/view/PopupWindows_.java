/*
 * Inflates list_cai and sets the given adapter on its list. The window is focusable and closes on
 * an outside touch, and its dismiss listener resets the passed arrow image to the up arrow.
 * showPop places it relative to the parent's current on-screen position.
 */
package com.myapp.hclife.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.myapp.lanfu.R;

/**
 * 购物车弹框：在底栏second之上列出已点的菜，关闭时箭头恢复向上
 */
public class PopupWindows_ extends PopupWindow {
	private View parent;

	public PopupWindows_(Context context, View parent, ListAdapter adapter, final ImageView jiantou) {
		// The final true makes the window focusable, so the back key can dismiss it.
		super(View.inflate(context, R.layout.list_cai, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.parent = parent;
		((ListView) getContentView().findViewById(R.id.listview)).setAdapter(adapter);
		// A background drawable is needed for setOutsideTouchable to work on older Android
		// versions.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				jiantou.setBackgroundResource(R.drawable.shangjiantou);
			}
		});
	}

	public void showPop() {
		int[] location = new int[2];
		parent.getLocationInWindow(location);
		// With Gravity.BOTTOM, y is measured up from the window's bottom. Root height minus the
		// parent's top puts the popup's bottom edge on the parent's top edge. Example: root 1920
		// and parent top 1800 give an offset of 120.
		showAtLocation(parent, Gravity.BOTTOM, 0, parent.getRootView().getHeight() - location[1]);
	}
}
