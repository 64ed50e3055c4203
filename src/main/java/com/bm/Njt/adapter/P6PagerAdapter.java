/*
 * Pager adapter backed by the given fragment list. The list is kept by reference, so pages and
 * count follow whatever the caller holds.
 */
package com.bm.Njt.adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 首页的页面：按下标给出交给它的 Fragment
 */
public class P6PagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public P6PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
