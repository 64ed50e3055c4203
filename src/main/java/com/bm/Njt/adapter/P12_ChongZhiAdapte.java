/*
 * Lists top-up options from CoinsRule entries, showing the RMB amount, the converted coins and the
 * bonus coins, with at most one option selected. The host context must be a P12_Activity. Each
 * bind reports the row's amount to it through addTotal when selected or subtractTotal otherwise,
 * and toggling a selection disables or re-enables its text input.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P12_Activity;
import com.bm.Njt.bean.CoinsRule;

import java.util.ArrayList;
import java.util.List;

public class P12_ChongZhiAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * -1 means nothing is selected; otherwise it holds the chosen position.
	 */
	private int selectItem = -1;
	private List<CoinsRule> mData;
	private Context context;

	public P12_ChongZhiAdapte(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Must run before the adapter is attached, since getCount reads mData directly. A null list
	 * becomes an empty one.
	 */
	public void setList(List<CoinsRule> mData) {
		if (mData != null) {
			this.mData = mData;
		} else {
			this.mData = new ArrayList<CoinsRule>();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int i) {
		return mData.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_p12_chongzhi_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CoinsRule rule = mData.get(position);

		viewHolder.rmb.setText(rule.getRmb() + "元");

		// This runs on every bind, including each redraw after notifyDataSetChanged. So the
		// activity is told about every visible row each time it is drawn, not only when the
		// selection changes.
		if (selectItem == position) {
			viewHolder.rmb.setSelected(true);
			((P12_Activity) context).addTotal(rule.getRmb());
			((P12_Activity) context).disableEditText();
		} else {
			viewHolder.rmb.setSelected(false);
			((P12_Activity) context).subtractTotal(rule.getRmb());
		}

		viewHolder.coins.setText(rule.getConversion()+"金币");
		viewHolder.bonus.setText("加赠"+rule.getGivecoins()+"金币");
		return convertView;
	}

	/**
	 * Choosing a new position selects it. Choosing the selected one again clears it to -1 and
	 * re-enables input; for example, calls with 2 and then 2 leave nothing selected.
	 */
	public void setSelecterItem(int i) {
			if (selectItem != i) {
				selectItem = i;
				notifyDataSetChanged();

			} else {
				selectItem = -1;
				((P12_Activity) context).enableEditText();
				notifyDataSetChanged();
			}
	}

	class ViewHolder {

		public TextView rmb,coins,bonus;

		ViewHolder(View convertView) {
			rmb = (TextView) convertView.findViewById(R.id.btn1);
			coins = (TextView) convertView.findViewById(R.id.t1);
			bonus = (TextView) convertView.findViewById(R.id.jia);
		}
	}
}
