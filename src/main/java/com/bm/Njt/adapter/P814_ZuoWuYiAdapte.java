/*
 * Category list adapter that paints the selected row white and the others transparent.
 */
package com.bm.Njt.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.Njt.bean.Crop;
import com.zalnetro.R;

/**
 * 作物分类列表，选中的分类高亮
 */
public class P814_ZuoWuYiAdapte extends BaseAdapter {
	private final Context context;
	private final List<Crop> list;
	/**
	 * Defaults to 0, so the first category is highlighted before setSelecterItem is ever called.
	 */
	private int selected;

	public P814_ZuoWuYiAdapte(Context context, List<Crop> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Stores the position and redraws every row so the old highlight is cleared.
	 */
	public void setSelecterItem(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Crop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false));
		view.setText(list.get(position).getCateName());
		// The background is set on both branches because a recycled row may still carry the white
		// of another position.
		view.setBackgroundColor(position == selected ? 0xFFFFFFFF : 0x00000000);
		return view;
	}
}
