/*
 * Shows a swipeable list of Position items with their name, status and time fields, and lets the
 * right-side button remove a row locally. The button hides the open swipe menu. Then a Handler
 * removes the item 300 ms later and redraws. No server call is made.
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
import com.bm.Njt.bean.Position;
import com.bm.Njt.widget.ZrcListView;

import java.util.List;

public class P622_TwxAdapte extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's own list, stored without copying. Removals here also change the caller's list,
	 * and changes the caller makes show only after notifyDataSetChanged.
	 */
	private List<Position> msgs;

	private ZrcListView listView;

	class ViewHolder {

		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tvLeftItem;
		TextView tvLeftItem1;
		TextView tvLeftItem2;
		TextView tvLeftItem3;
		ImageView tvRightItem;
	}

	/**
	 * The list is fixed at construction since there is no setter; a null list shows no rows.
	 */
	public P622_TwxAdapte(Context context, List<Position> msgs, ZrcListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.msgs = msgs;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured for the click listener. The item is looked up through this index when the
		// button is tapped, not at bind time.
		final int index = position;
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_p622_p92_twx_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.wenname);
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.hui);
			holder.tvLeftItem2 = (TextView) convertView.findViewById(R.id.huitime);
			holder.tvLeftItem3 = (TextView) convertView.findViewById(R.id.tv_jin1);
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

		holder.tvLeftItem.setText(msgs.get(index).getPreName());
		holder.tvLeftItem1.setText(msgs.get(index).getStatue());
		holder.tvLeftItem2.setText(msgs.get(index).getJtime());
		holder.tvLeftItem3.setText(msgs.get(index).getJtime());
		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.hiddenRight(listView.mPreItemView); // 左滑菜单隐藏
				// Created inside the click on the UI thread, so it runs on the main looper, where
				// msgs may be changed and the list notified.
				Handler myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// This removes the row's own item (obj), so a second tap, or a row bound
						// before another removal, takes out no other row.
						msgs.remove(msg.obj);
						notifyDataSetChanged();
					};
				};
				if (myHandler != null) {
					Message msg = myHandler.obtainMessage();
					msg.arg1 = 0;
					// arg2 carries the bound row index and obj its item; only obj is read.
					msg.arg2 = index;
					msg.obj = msgs.get(index);

					// The removal runs 300 ms after the tap; until then the row is still shown.
					myHandler.sendMessageDelayed(msg, 300);
				}
			}
		});

		return convertView;
	}

}
