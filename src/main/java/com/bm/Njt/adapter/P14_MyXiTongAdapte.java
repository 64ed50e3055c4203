/*
 * Adapter for the system message list. The activity calls setSelecterItem on a tap so that the
 * title turns grey, just like messages the server marks as read.
 */
package com.bm.Njt.adapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.Njt.bean.Message;
import com.bm.Njt.widget.FzmListView;
import com.zalnetro.R;

/**
 * 系统消息列表：未读的标题为黑色，已读和这次点开过的为灰色
 */
public class P14_MyXiTongAdapte extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<Message> msgs = new ArrayList<Message>();
	/**
	 * Holds tapped messages by object identity, since Message defines no equals or hashCode. After
	 * setList installs new objects, earlier taps no longer match.
	 */
	private final Set<Message> tapped = new HashSet<Message>();

	public P14_MyXiTongAdapte(Context context, FzmListView listView) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<Message> msgs) {
		this.msgs = msgs;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the grey colour appears when the row is next redrawn.
	 */
	public void setSelecterItem(int position) {
		tapped.add(msgs.get(position));
	}

	@Override
	public int getCount() {
		return msgs.size();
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
		View view = convertView != null ? convertView : inflater.inflate(R.layout.item_p14, parent, false);
		Message msg = msgs.get(position);
		TextView title = (TextView) view.findViewById(R.id.msg_title);
		title.setText(msg.getTitle());
		// Grey 0xFF999999 if tapped now or isview is "1", else dark 0xFF333333. The colour is set
		// every time because rows are recycled.
		title.setTextColor(tapped.contains(msg) || "1".equals(msg.getIsview()) ? 0xFF999999 : 0xFF333333);
		((TextView) view.findViewById(R.id.msg_content)).setText(msg.getContent());
		((TextView) view.findViewById(R.id.msg_time)).setText(msg.getCreatetime());
		return view;
	}
}
