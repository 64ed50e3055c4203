/*
 * Crop list for one category where each row is a check box. A tap flips the crop's ischeck flag,
 * reports the change to the hosting P814_ZuoWuActivity through add or remove, and redraws.
 */
package com.bm.Njt.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bm.Njt.activity.P814_ZuoWuActivity;
import com.bm.Njt.bean.Croper;
import com.zalnetro.R;

/**
 * 一个分类的作物：点一下选中（加入已选），再点一下取消
 */
public class P814_ZuoWuErAdapte extends BaseAdapter {
	private final Context context;
	private List<Croper> list = new ArrayList<Croper>();

	public P814_ZuoWuErAdapte(Context context) {
		this.context = context;
	}

	public void setList(List<Croper> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// The row layout's root must be a CheckBox. Its checked state is reset from the model each
		// time because rows are recycled.
		CheckBox view = (CheckBox) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_p814_crop, parent, false));
		final Croper crop = list.get(position);
		view.setText(crop.getCropName());
		view.setChecked(crop.isIscheck());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context given to the constructor must be a P814_ZuoWuActivity, or this cast
				// fails on the first tap.
				P814_ZuoWuActivity activity = (P814_ZuoWuActivity) context;
				if (crop.isIscheck()) {
					crop.setIscheck(false);
					activity.remove(crop);
				} else {
					crop.setIscheck(true);
					activity.add(crop);
				}
				// Redrawing makes the box match the model again after the CheckBox toggles itself
				// on click.
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
