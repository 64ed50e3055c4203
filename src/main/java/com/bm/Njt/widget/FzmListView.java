package com.bm.Njt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * 可下拉刷新、加载更多、左滑删除的列表
 */
public class FzmListView extends RefreshListView {

	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(FzmListView parent, View view, int position, long id);
	}

	public FzmListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshStartListener(final OnStartListener listener) {
		setRefreshStart(listener == null ? null : new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
	}

	public void setOnLoadMoreStartListener(final OnStartListener listener) {
		setLoadMoreStart(listener == null ? null : new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(FzmListView.this, view, position, id);
			}
		});
	}
}
