/*
 * Builds a ListView with id android.R.id.list. It puts the base header inside a FrameLayout that
 * becomes the list's first, unselectable header row. Once an adapter is set, row 0 is that header
 * and getCount includes it.
 */
package com.bm.frame.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView；刷新提示是列表的第一个头部
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// An empty list, or a first child not scrolled above the top, counts as being at the top.
		return lv.getFirstVisiblePosition() == 0 && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		// Example: ten items plus the header give getCount 11, ready once position 10 is visible.
		return lv.getCount() == 0 || lv.getLastVisiblePosition() >= lv.getCount() - 1;
	}
}
