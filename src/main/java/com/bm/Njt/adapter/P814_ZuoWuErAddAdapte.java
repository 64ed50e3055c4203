/*
 * Adapter listing chosen crops by name from a list held by reference. Whoever adds to or removes
 * from that list must call notifyDataSetChanged for the rows to update.
 */
package com.bm.Njt.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.Njt.bean.Croper;
import com.zalnetro.R;

/**
 * 已选的作物
 */
public class P814_ZuoWuErAddAdapte extends BaseAdapter {
	private final Context context;
	private final List<Croper> list;

	public P814_ZuoWuErAddAdapte(Context context, List<Croper> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Croper getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and only replaces its text, so the choose_item root must be a
		// TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false));
		view.setText(list.get(position).getCropName());
		return view;
	}
}
