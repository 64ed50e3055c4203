/*
 * Shows the current user's system messages as a paged, pull-to-refresh list. Pulling down calls
 * refresh(), which resets pageId to 1, fetches the first page and replaces the rows in msgs.
 * Reaching the bottom calls loadMore(), which raises pageId and appends the next page to the same
 * list. msgs is also the list handed to the adapter with setList, so row positions and list
 * indexes match. Tapping a row marks it selected in the adapter and reports its msgid to the view
 * endpoint.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P14_MyXiTongAdapte;
import com.bm.Njt.bean.Message;
import com.bm.Njt.httpBean.HttpBase;
import com.bm.Njt.httpBean.HttpMessage;
import com.bm.Njt.widget.FzmListView;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P14_Activity extends BaseActivity {

	@ViewInject(id = R.id.view_list)
	FzmListView listView;
	private P14_MyXiTongAdapte adapter;

	@ViewInject(id = R.id.iv_left)
	LinearLayout backLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	/**
	 * Backing rows for the adapter. refresh() and loadMore() rebuild or extend it, and the item
	 * click reads it by row position.
	 */
	private List<Message> msgs = new ArrayList<Message>();
	/**
	 * 1-based page number sent as "current". refresh() sets it to 1 and loadMore() adds one before
	 * each request, so the first load-more after a refresh asks for page 2.
	 */
	private int pageId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p14_xitong);
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setText("系统消息");

		adapter = new P14_MyXiTongAdapte(this, listView);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new FzmListView.OnItemClickListener() {
			@Override
			public void onItemClick(FzmListView parent, View view,
									int position, long id) {
				// The row is marked before the request is sent, so the highlight shows whatever
				// the server replies.
				adapter.setSelecterItem(position);
				AjaxParams params = new AjaxParams();
				// Assumes the row position equals the index in msgs, which holds because the
				// adapter is given this same list.
				params.put("msgid", msgs.get(position).getMsgid());
				FinalHttp fh = new FinalHttp();
				fh.get(HttpServer.view_URL, params, new AjaxCallBack<String>(
						HttpServer.view_URL) {
					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpBase resopen = gson.fromJson(t, HttpBase.class);
						if (resopen != null) {
							// Only a yes state redraws the list; the server's message is toasted
							// in either case.
							if (StringUtil.isYes(resopen.getState())) {
								adapter.notifyDataSetChanged();
							}
							DialogUtil.showToast(P14_Activity.this,
									resopen.getMsg());
						} else {
							DialogUtil.showToast(P14_Activity.this,
									getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P14_Activity.this,
								getString(R.string.common_jsonnull_message));
					}
				});
			}
		});
		// Converts 1 dp to pixels: with density 2.0 the top offset is 2 px, and with 1.5 the int
		// cast drops it to 1 px.
		float density = getResources().getDisplayMetrics().density;
		listView.setFirstTopOffset((int) (1 * density));

		SimpleHeader header = new SimpleHeader(this);
		// Colours are ARGB ints; the leading ff keeps them fully opaque.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new FzmListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new FzmListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
	}

	private void refresh() {
		// Starts again from the first page, so the next load-more asks for page 2.
		pageId = 1;
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("current", pageId);
		params.put("pagesize", Key.pagesize);
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.getMessage_URL, params, new AjaxCallBack<String>(
				HttpServer.article_URL) {

			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpMessage resopen = gson.fromJson(t, HttpMessage.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// The list is emptied only for a good reply; otherwise the rows shown stay.
						msgs.clear();
						for (Message p : resopen.getData()) {
							msgs.add(p);
						}
						adapter.setList(msgs);
						adapter.notifyDataSetChanged();
						listView.setRefreshSuccess("加载成功");
						// Load-more is started only when the first page had rows, so an empty list
						// never asks for page 2.
						if (msgs.size() > 0) {
							listView.startLoadMore();
						}
						// Returns at once so the failure calls below run only for a non-yes state
						// or a reply that could not be parsed.
						return;
					} else {
						listView.setRefreshFail(resopen.getMsg());
					}
				} else {
					listView.setRefreshFail("加载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P14_Activity.this,
						getString(R.string.common_jsonnull_message));
				listView.setRefreshFail("加载失败");
			}
		});
	}

	private void loadMore() {
		pageId = pageId + 1;
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("current", pageId);
		params.put("pagesize", Key.pagesize);
		// Sends the msgid of the first row with each page request. msgs must not be empty here;
		// refresh() only starts load-more after it has loaded rows.
		params.put("id", msgs.get(0).getMsgid());
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.getMessage_URL, params, new AjaxCallBack<String>(
				HttpServer.getMessage_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpMessage resopen = gson.fromJson(t, HttpMessage.class);
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// A page with no rows ends paging through stopLoadMore, while a page with
						// rows is appended and reported as a success.
						if (resopen.getData().size() != 0) {
							for (Message p : resopen.getData()) {
								msgs.add(p);
							}
							adapter.setList(msgs);
							adapter.notifyDataSetChanged();
							listView.setLoadMoreSuccess();
						} else {
							listView.stopLoadMore();
						}
					} else {
						// A non-yes state also ends paging, without changing the rows.
						listView.stopLoadMore();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P14_Activity.this,
						getString(R.string.common_jsonnull_message));
				listView.stopLoadMore();
			}
		});
	}
}
