/*
 * Shows a swipeable list of Record entries. Each row shows the coin amount with a label chosen by
 * type, the creation time, and a status image chosen by paystate. The right-side button hides the
 * open swipe menu, and 300 ms later that record is removed from the adapter's list and the list
 * redraws. No server call is made; only the list given to setList changes.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.Record;
import com.bm.Njt.widget.FzmListView;

import java.util.ArrayList;
import java.util.List;

public class P121_JiaoYiJiLuAdapte extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Set only through setList; until then getCount reports 0.
	 */
	private List<Record> msgs;

	private FzmListView listView;

	class ViewHolder {

		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tvLeftItem;
		TextView tvLeftItem1;
		ImageView tvRightItem;
		ImageView statusImageView;

	}

	public P121_JiaoYiJiLuAdapte(Context context, FzmListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	/**
	 * Always redraws. A null argument keeps whatever list was set before.
	 */
	public void setList(List<Record> msgs) {
		if (msgs != null) {
			this.msgs = msgs;
		} else {
			new ArrayList<Record>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured for the click listener. The record is looked up through this index when the
		// button is tapped, not at bind time.
		final int index = position;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_p121_jiaoyijilu_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.money);
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.moneytime);
			holder.statusImageView = (ImageView) convertView.findViewById(R.id.status);
			holder.tvRightItem = (ImageView) convertView.findViewById(R.id.tvRightItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_left.setLayoutParams(lp1);

		// The right part is resized on every bind, so a recycled row takes the width the list
		// reports now.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(listView.getRightViewWidth(),
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_right.setLayoutParams(lp2);

		// type and paystate are read with equals, so both must be non-null. Type "1" gets the 充值
		// label and any other type the 提现 label; for example, type "2" with 50 coins shows 提现50金币.
		if (msgs.get(index).getType().equals("1")) {
			holder.tvLeftItem.setText("充值" + msgs.get(index).getCoins() + "金币");
		} else {
			holder.tvLeftItem.setText("提现" + msgs.get(index).getCoins() + "金币");
		}
		holder.tvLeftItem1.setText(msgs.get(index).getCreatetime());

		// Paystate "1" selects design_84, and every other value selects desgin_1_15.
		if (msgs.get(index).getPaystate().equals("1")) {
			holder.statusImageView.setImageResource(R.drawable.design_84);
		} else {
			holder.statusImageView.setImageResource(R.drawable.desgin_1_15);
		}

		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.hiddenRight(listView.mPreItemView); // 左滑菜单隐藏
				// Created inside the click on the UI thread, so it uses the main looper and
				// handleMessage may change msgs and notify safely.
				Handler myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// This removes the record itself, so a second tap on the same row, or a
						// row bound before another removal, takes out no other row.
						msgs.remove(msg.obj);
						notifyDataSetChanged();
					};
				};
				if (myHandler != null) {
					Message msg = myHandler.obtainMessage();
					msg.arg1 = 0;
					// arg2 carries the row index and obj its record; only obj is read.
					msg.arg2 = index;
					msg.obj = msgs.get(index);
					// The row stays on screen for 300 ms after the tap before the removal runs.
					myHandler.sendMessageDelayed(msg, 300);
				}
			}
		});

		return convertView;
	}

}
