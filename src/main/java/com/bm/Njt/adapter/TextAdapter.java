/*
 * Adapter over a fixed string array that tracks one selected row itself. A row click stores its
 * position, redraws with the two background resources, then tells the listener if one is set.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetro.R;

/**
 * 文字选项列表：点击的一行显示为选中，并通知监听
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	private final Context context;
	private final String[] items;
	private final int selectedBgRes;
	private final int normalBgRes;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selected = -1;
	private OnItemClickListener listener;

	public TextAdapter(Context context, String[] items, int selectedBgRes, int normalBgRes) {
		this.context = context;
		this.items = items;
		this.selectedBgRes = selectedBgRes;
		this.normalBgRes = normalBgRes;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false));
		view.setText(items[position]);
		view.setBackgroundResource(position == selected ? selectedBgRes : normalBgRes);
		// The click listener is set on the row view, so the selection and the callback happen here
		// rather than through ListView's item click handling.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated and redrawn before the listener runs, so the listener
				// already sees the new highlight.
				selected = position;
				notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
