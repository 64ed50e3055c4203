/*
 * Region list adapter: setList swaps in a new list and redraws, and each row shows an Adress name.
 */
package com.bm.Njt.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.Njt.bean.Adress;
import com.zalnetro.R;

/**
 * 地区列表
 */
public class P813_AdressAdapte extends BaseAdapter {
	private final Context context;
	/**
	 * Starts as an empty list, so the count is 0 before setList is called.
	 */
	private List<Adress> list = new ArrayList<Adress>();

	public P813_AdressAdapte(Context context) {
		this.context = context;
	}

	public void setList(List<Adress> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Adress getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated choose_item layout is cast to TextView, so its root must be a TextView.
		// Recycled rows are reused as they are and only their text is reset.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false));
		view.setText(list.get(position).getAddrName());
		return view;
	}
}
