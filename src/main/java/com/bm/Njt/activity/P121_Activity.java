/*
 * Shows the logged-in user's transaction records in a pull-to-refresh list with paged loading.
 * Pulling down runs refresh, which starts again at page 1 and replaces the list; pulling up runs
 * loadMore, which asks for the next page and appends it. Both call JIAOYIJILU_URL with userId,
 * current and pagesize. They share msgs, which is handed to the adapter after each change, and
 * pageId, which holds the page last asked for.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P121_JiaoYiJiLuAdapte;
import com.bm.Njt.bean.Record;
import com.bm.Njt.httpBean.HttpRecord;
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
import com.bm.frame.util.HttpUtil;
import com.bm.frame.util.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class P121_Activity extends BaseActivity {

	// Views
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;


	@ViewInject(id = R.id.tv_title)
	TextView titleText;

	@ViewInject(id = R.id.view_list)
	FzmListView listView;

	/**
	 * Records shown so far. refresh clears and refills it, loadMore appends to it and also reads
	 * its first entry.
	 */
	private List<Record> msgs = new ArrayList<>();

	private Handler handler;
	/**
	 * Page last requested, starting at 1. loadMore increases it before sending and takes it back
	 * when the request can't be sent or fails.
	 */
	private int pageId =1;
	private P121_JiaoYiJiLuAdapte adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p121_jiaoyijilu);

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		titleText.setText("交易记录");

		// listView
		float density = getResources().getDisplayMetrics().density;
		// Converts 1 dp to pixels. At density 2.0 this gives an offset of 2 px, and the cast drops
		// any fraction.
		listView.setFirstTopOffset((int) (1 * density));

		// head view
		SimpleHeader headerView = new SimpleHeader(this);
		headerView.setTextColor(0xff0066aa);
		headerView.setCircleColor(0xff33bbee);
		listView.setHeadable(headerView);

		SimpleFooter footerView = new SimpleFooter(this);
		footerView.setCircleColor(0xff33bbee);
		listView.setFootable(footerView);

		// set item animation.
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// Pull-down and pull-up start refresh and loadMore through these listeners; the list view
		// itself sends no request.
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


		// init listview.
		adapter = new P121_JiaoYiJiLuAdapte(this, listView);
		listView.setAdapter(adapter);
		// Starts the first load through the refresh listener set above, after the adapter is
		// attached.
		listView.refresh();

		listView.setOnItemClickListener(new FzmListView.OnItemClickListener() {
			@Override
			public void onItemClick(FzmListView parent, View view, int position, long id) {

			}
		});
	}
	private void refresh() {
		// pageId is reset before the network check, so even an offline refresh makes the next
		// loadMore ask for page 2.
		pageId = 1;

		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this,
					this.getString(R.string.common_internet_message));
		} else {
			DialogUtil.showLoading(this);
			final AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId() + "");
			params.put("current", pageId);
			params.put("pagesize", Key.pagesize);

			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.JIAOYIJILU_URL, params,
					new AjaxCallBack<String>(this) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpRecord resopen = gson.fromJson(t,
									HttpRecord.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// Clearing first makes a refresh replace the list instead of
									// adding to it.
									msgs.clear();
									for (Record p : resopen.getData()) {
										msgs.add(p);
									}
									adapter.setList(msgs);
									// Only a non-empty first page goes on to startLoadMore. An
									// empty one shows the no-records text instead.
									if (msgs.size() != 0) {
										listView.setRefreshSuccess("加载成功");
										listView.startLoadMore();
									} else {
										listView.setRefreshSuccess("暂无交易记录");
									}
								} else {
									listView.setRefreshFail("加载失败");
								}
							} else {
								listView.setRefreshFail("加载失败");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							// On a failed request the list is marked failed before the loading
							// dialog is closed and the generic message is toasted.
							listView.setRefreshFail("加载失败");
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P121_Activity.this,
									P121_Activity.this
											.getString(R.string.common_jsonnull_message));
						}
					});
		}
	}
	private void loadMore() {

		// Increased before the request. For example, after a refresh pageId is 1 and the first
		// pull-up sends current "2".
		pageId ++;

		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this,
					this.getString(R.string.common_internet_message));
			// The page is asked for again on the next pull-up.
			pageId--;
			listView.setLoadMoreSuccess();
		} else {

			final AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId() + "");
			params.put("current", pageId + "");
			params.put("pagesize", Key.pagesize);
			// Sends the first loaded record's cashid as id. Because it reads msgs.get(0), at least
			// one record must already be loaded.
			params.put("id", msgs.get(0).getCashid());


			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.JIAOYIJILU_URL, params,
					new AjaxCallBack<String>(this) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpRecord resopen = gson.fromJson(t,
									HttpRecord.class);
							if (resopen != null) {
								// An empty page or a state other than yes calls stopLoadMore and
								// adds nothing. pageId stays at the page just asked for.
								if (StringUtil.isYes(resopen.getState()) && !resopen.getData().isEmpty()) {
									for (Record p : resopen.getData()) {
										msgs.add(p);
									}
									adapter.setList(msgs);
									listView.setLoadMoreSuccess();
								} else {
									listView.stopLoadMore();
								}
							} else {
								listView.stopLoadMore();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P121_Activity.this,
									P121_Activity.this
											.getString(R.string.common_jsonnull_message));
							// Takes back the increase, so the next pull-up asks for the same page
							// again; for example, a failed page 2 is retried as "2".
							pageId--;
							listView.setLoadMoreSuccess();
						}
					});
		}

	}
}
