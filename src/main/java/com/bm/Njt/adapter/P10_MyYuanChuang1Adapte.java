/*
 * Backs a swipeable list of collected articles. Each row shows the title, nickname, time and two
 * counts. A normal tap opens P6_4_1_Activity with the row's artiId, and the right-side button
 * deletes that one collection. With edit mode 1, taps toggle a per-row selection instead; the
 * selected items gather in myList. A tap on the RelativeLayout passed to setRelativeLayout then
 * sends all their collIds in one delete request. Both delete paths call deletecollects_URL with
 * userId and ids, and they remove rows from msgs only after the server answers yes.
 */
package com.bm.Njt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P6_4_1_Activity;
import com.bm.Njt.bean.CollectPageArticle;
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

public class P10_MyYuanChuang1Adapte extends BaseAdapter {
	private Context context;
	private List<CollectPageArticle> msgs;
	private LayoutInflater inflater;
	private ZrcListView listView;
	/**
	 * Articles picked in edit mode, in tap order. It is kept in step with each item's isChicel
	 * flag and is emptied only after a successful batch delete.
	 */
	private List<CollectPageArticle> myList = new ArrayList<CollectPageArticle>();
	/**
	 * 1 shows the checkboxes and turns row taps into selection toggles. Any other value means
	 * normal browsing, including the starting 0 and the 2 set after a batch delete.
	 */
	private int editMode;
    /**
     * Comma-joined collIds, rebuilt from empty on each batch-delete tap.
     */
    String ids = "";
	private RelativeLayout relativeLayout;

	public P10_MyYuanChuang1Adapte(Context context, ZrcListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.context = context;
	}

	public void setList(List<CollectPageArticle> msgs) {
		if (msgs != null) {
			this.msgs = msgs;
		} else {
			new ArrayList<CollectPageArticle>();
			notifyDataSetChanged();
		}
	}

	/**
	 * Redraws every visible row, so the checkboxes appear or vanish at once.
	 */
	public void setCheck(int editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	/**
	 * Must be called before the list first draws, because getView attaches the batch-delete
	 * listener to this view on every bind.
	 */
	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_p10, parent, false);
			holder = new ViewHolder();
			holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tvLeftItem = (TextView) convertView.findViewById(R.id.tv_jin1);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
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
		// The selection is stored on the bean rather than the row view, so a recycled view shows
		// the state of the item it now holds.
		if (msgs.get(position).isChicel()) {
			holder.checkBox.setSelected(true);
		} else {
			holder.checkBox.setSelected(false);
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_left.setLayoutParams(lp1);

		// The right part is resized on every bind, so a recycled row always takes the width the
		// list currently reports.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(listView.getRightViewWidth(),
				LinearLayout.LayoutParams.FILL_PARENT);
		holder.item_right.setLayoutParams(lp2);
		holder.tvLeftItem1.setText(msgs.get(position).getArtiTitle());
		holder.tvLeftItem2.setText(msgs.get(position).getUserNickname());
		holder.tvLeftItem3.setText(msgs.get(position).getCreateTime());
		holder.tvLeftItem4.setText(msgs.get(position).getPraiseCount());
		holder.tvLeftItem5.setText(msgs.get(position).getCommentCount());

		if (editMode == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (editMode != 1) {
					Intent intent = new Intent(context, P6_4_1_Activity.class);
					intent.putExtra("artiId", msgs.get(position).getArtiId());
					context.startActivity(intent);
				} else {

					// The toggle keeps myList and the bean flag in agreement. The checkbox is
					// updated directly, so the row changes without a full redraw.
					if (msgs.get(position).isChicel()) {
						holder.checkBox.setSelected(false);
						myList.remove(msgs.get(position));
						msgs.get(position).setIsChicel(false);
					} else {
						holder.checkBox.setSelected(true);
						myList.add(msgs.get(position));
						msgs.get(position).setIsChicel(true);
					}
				}
			}
		});

		holder.tvRightItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listView.hiddenRight(listView.mPreItemView); 

				DialogUtil.showLoading(context);
				AjaxParams params = new AjaxParams();
				params.put("userId", UserInfo.getUserId());
				// Only this row's collId is sent, so the request deletes just this collection.
				params.put("ids", msgs.get(position).getCollId());
				FinalHttp fh = new FinalHttp();
				fh.get(HttpServer.deletecollects_URL, params, new AjaxCallBack<String>(HttpServer.deletecollects_URL) {

					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpBase resopen = gson.fromJson(t, HttpBase.class);
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								// The item at the position bound when the button was set up is
								// removed once the answer arrives.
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
						// On failure msgs is left untouched, and the list is told the load failed.
						DialogUtil.dismissLoading();
						DialogUtil.showToast(context, "网络连接异常，请重新再试");
						listView.setRefreshFail("加载失败");
					}
				});
			}
		});
		// This listener is replaced on every bind, so the last bound row's listener is the one
		// that runs. It reads only the adapter fields, so which row set it makes no difference.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (myList.size() != 0) {
					ids = "";

                    // The selected rows' collIds are appended; the rows leave msgs once the server
                    // has deleted them. For example, collIds 5 and 9 give "5,9,".
                    for (int i = 0; i < myList.size(); i++) {
                        ids = ids + myList.get(i).getCollId() + ",";
                    }
                    
                    DialogUtil.showLoading(context);
					AjaxParams params = new AjaxParams();
					params.put("userId", UserInfo.getUserId());
					// Drops the trailing comma, so "5,9," is sent as "5,9". myList is non-empty in
					// this branch, so a comma is always found.
					params.put("ids", ids.substring(0,ids.lastIndexOf(",")));
					FinalHttp fh = new FinalHttp();
					fh.get(HttpServer.deletecollects_URL, params, new AjaxCallBack<String>(HttpServer.deletecollects_URL) {

						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpBase resopen = gson.fromJson(t, HttpBase.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// Selected items are removed by equality. Then the selection
									// is cleared and setCheck(2) leaves edit mode and redraws.
									msgs.removeAll(myList);
									myList.clear();
									setCheck(2);
									relativeLayout.setVisibility(View.GONE);
								} else {
									// A refusal keeps the selection and edit mode, so the user can
									// retry.
									DialogUtil.showToast(context, resopen.getMsg());
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(context, "网络连接异常，请重新再试");
							listView.setRefreshFail("加载失败");
						}
					});
				} else {
					// With nothing selected, the tap only leaves edit mode; no request is sent.
					setCheck(2);
					relativeLayout.setVisibility(View.GONE);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's child views, found once per inflated view, so a rebind skips the lookups.
	 */
	class ViewHolder {

		RelativeLayout item_right;
		LinearLayout item_left;
		TextView tvLeftItem, tvLeftItem1, tvLeftItem2, tvLeftItem3, tvLeftItem4, tvLeftItem5;
		CheckBox checkBox;
		ImageView tvRightItem;

	}
}
