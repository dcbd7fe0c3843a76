/*
 * Gives a ViewPager the fragments of the passed list in list order, one page per element. The list
 * is kept by reference, so its size at each getCount call sets the page count.
 */
package com.myapp.hclife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的页面适配器：按顺序给出传入的Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// The position is used directly as the list index.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
