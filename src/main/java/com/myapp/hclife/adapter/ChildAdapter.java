/*
 * Reuses the cuisine-row rendering of Dingc_PopAdapter_kouw, starting empty and getting its rows
 * later.
 */
package com.myapp.hclife.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类pop右边的列表：与口味pop同样的菜系行(cuisine_name)，数据在建好后交给它
 */
public class ChildAdapter extends Dingc_PopAdapter_kouw {

	public ChildAdapter(Context context, int selectedPosition) {
		super(context, new ArrayList<HashMap<String, Object>>(), selectedPosition);
	}

	/**
	 * Swaps the list reference only; it shows after the caller's next notifyDataSetChanged.
	 */
	public void setChildData(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
}
