/*
 * Lists Article rows in a ZrcListView and deletes one article on the server when its row's
 * right-hand image is tapped. setList supplies the backing list, and getView binds the title,
 * nickname, praise count, comment count and the delete listener. A successful reply removes the
 * row from msgs and redraws the list. A failed request leaves msgs unchanged and puts the list
 * into its refresh-fail state.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.bean.Article;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.widget.ZrcListView;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P93_MyYuanChuangAdapte extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Article> msgs;
    private ZrcListView listView;
	private Context context;
	private int i;

	public P93_MyYuanChuangAdapte(Context context,ZrcListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.context = context;
	}

	/**
	 * A non-null list is used as is, without a copy and without a refresh call.
	 */
	public void setList(List<Article> msgs) {
		if (msgs != null) {
			this.msgs = msgs;
		} else {
			msgs = new ArrayList<Article>();
			notifyDataSetChanged();
		}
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

	/**
	 * Views are recycled through the holder stored in the tag; texts and the delete listener are
	 * set again each time so a reused row shows its new article.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_p10, parent, false);
			holder = new ViewHolder();
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.tv_jin1);
			holder.tvLeftItem1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvLeftItem2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvLeftItem3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.tvLeftItem4 = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvLeftItem5 = (TextView) convertView.findViewById(R.id.textView5);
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

		holder.tvLeftItem1.setText(msgs.get(position).getArtiTitle());
		holder.tvLeftItem2.setText(msgs.get(position).getUserNickname());
		holder.tvLeftItem4.setText(msgs.get(position).getPraiseCount());
		holder.tvLeftItem5.setText(msgs.get(position).getCommentCount());

		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the list's open item before showing the loading dialog and sending the
				// request.
				listView.hiddenRight(listView.mPreItemView);
				DialogUtil.showLoading(context);
				AjaxParams params = new AjaxParams();
				params.put("userId", UserInfo.getUserId());
				// Only this row's artiId is sent, under the parameter name ids.
				params.put("ids", msgs.get(position).getArtiId());
				FinalHttp fh = new FinalHttp();
				fh.get(HttpServer.deletearticles_URL, params, new AjaxCallBack<String>(
						HttpServer.deletearticles_URL) {

					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpBase resopen = gson.fromJson(t,
								HttpBase.class);
						// When Gson returns null, as it does for an empty body, neither branch
						// runs and only the loading dialog closes.
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								// The article is looked up again by the bound position when the
								// reply arrives, and that element is removed before the redraw.
								msgs.remove(msgs.get(position));
								notifyDataSetChanged();
								DialogUtil.showToast(context, resopen.getMsg());
							} else {
								DialogUtil.showToast(context, resopen.getMsg());
							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(context, "网络连接异常，请重新再试");
						// The list's refresh-fail state is set alongside the toast, and msgs is
						// not touched.
						listView.setRefreshFail("加载失败");
					}
				});
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only once for each inflated row.
	 */
	class ViewHolder {
		LinearLayout item_left;
		RelativeLayout item_right;
		TextView tvLeftItem;
		TextView tvLeftItem1;
		TextView tvLeftItem2;
		TextView tvLeftItem3;
		TextView tvLeftItem4;
		TextView tvLeftItem5;
		ImageView tvRightItem;
	}
}
