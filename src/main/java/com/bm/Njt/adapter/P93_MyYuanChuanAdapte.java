/*
 * Shows a list of Njs items in a ZrcListView and removes a row locally, with no server call, when
 * its right-hand image is tapped. The list passed to the constructor is read and changed in place,
 * so removals also appear in the caller's list. Removal is posted through a Handler 300 ms after
 * the tap, and notifyDataSetChanged then redraws the list.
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
import com.bm.Njt.bean.Njs;
import com.bm.Njt.widget.ZrcListView;

import java.util.List;

public class P93_MyYuanChuanAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Njs> msgs;
    private ZrcListView listView;

	public P93_MyYuanChuanAdapte(Context context,List<Njs> msgs,ZrcListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.msgs = msgs;
		this.listView = listView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_p93_myyuanchuang_item, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.wenname);
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.jsname);
			holder.tvLeftItem2 = (TextView) convertView.findViewById(R.id.zan);
			holder.tvLeftItem3 = (TextView) convertView.findViewById(R.id.hui);
			holder.tvRightItem = (ImageView) convertView.findViewById(R.id.tvRightItem);
			convertView.setTag(holder);
			} else {
			holder = (ViewHolder) convertView.getTag();
			}



		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);

		// The left part fills the row; the right part takes the width the list view reports.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				listView.getRightViewWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);

		holder.tvLeftItem.setText(msgs.get(position).getWenName());
		holder.tvLeftItem1.setText(msgs.get(position).getNjsName());
		// The +"" hands strings to setText; if these getters return ints, a bare int would be read
		// as a resource id.
		holder.tvLeftItem2.setText(msgs.get(position).getZan()+"");
		holder.tvLeftItem3.setText(msgs.get(position).getHui()+"");

		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the list's open item first; the row itself is removed 300 ms later.
				listView.hiddenRight(listView.mPreItemView);

				// Created inside onClick, so it uses the UI thread's Looper, and handleMessage
				// runs on that thread where msgs may be changed and the adapter notified.
				Handler myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Removes the row's own item (obj), so a second tap takes out no other row;
						// arg1 and arg2 are not read.
						msgs.remove(msg.obj);
						notifyDataSetChanged();
					};
				};

				if (myHandler != null) {
					Message msg = myHandler.obtainMessage();
					msg.arg1 = 0;
					msg.arg2 = position;
					// The item object is captured at tap time, so removal targets this item even
					// if positions shift before the message is handled.
					msg.obj = msgs.get(position);
					myHandler.sendMessageDelayed(msg, 300);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tvLeftItem;
		TextView tvLeftItem1;
		TextView tvLeftItem2;
		TextView tvLeftItem3;
		ImageView tvRightItem;
	}
}
