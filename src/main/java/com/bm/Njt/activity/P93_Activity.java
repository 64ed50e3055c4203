/*
 * Shows the current user's articles in a pull-to-refresh list that loads further pages on demand.
 * refresh asks for page 1 and replaces msgs; loadMore asks for the next page and appends to it;
 * both hand msgs to the adapter. pageId and msgs are shared by the two requests and by the item
 * click, which opens an article by its position in msgs. The list is refreshed again in onResume,
 * so an article created from the "创建" button shows up on return.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P93_MyYuanChuangAdapte;
import com.bm.Njt.bean.Article;
import com.bm.Njt.httpBean.HttpArticle;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.Njt.widget.ZrcListView;
import com.bm.Njt.widget.ZrcListView.OnItemClickListener;
import com.bm.Njt.widget.ZrcListView.OnStartListener;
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
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的原创
 * 
 */
public class P93_Activity extends BaseActivity {

	@ViewInject(id = R.id.view_list)
	ZrcListView listView;
	@ViewInject(id = R.id.iv_left)
	LinearLayout backButton;
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	@ViewInject(id = R.id.iv_right)
	TextView createButton;
	private P93_MyYuanChuangAdapte adapter;
	private List<Article> msgs = new ArrayList<Article>();
	/**
	 * Page number sent as "current"; refresh resets it to 1 and each loadMore adds one, so the
	 * first load-more after a refresh asks for page 2.
	 */
	private int pageId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p93_myyuanchuang);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("我的原创");
		createButton.setText("创建");
		createButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(P934_Activity.class);
			}
		});
		adapter = new P93_MyYuanChuangAdapte(this, listView);
		listView.setAdapter(adapter);
		// Triggers the refresh-start listener set below, which calls refresh().
		listView.refresh();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions map directly to msgs, the same list handed to the adapter.
				intent.putExtra("artiId", msgs.get(position).getArtiId());
				intent.setClass(P93_Activity.this, P6_4_1_Activity.class);
				startActivity(intent);
			}
		});
		final float density = getResources().getDisplayMetrics().density;
		// Offset of 1dp converted to pixels, e.g. 2 px at density 2.0.
		listView.setFirstTopOffset((int) (1 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				loadMore();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.refresh();
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Resetting to page 1 keeps later loadMore calls counting from the fresh first page.
		pageId = 1;
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("current", pageId);
		params.put("pagesize", Key.pagesize);
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.article_URL, params, new AjaxCallBack<String>(HttpServer.article_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpArticle resopen = null;
				try {
					resopen = gson.fromJson(t, HttpArticle.class);
				} catch (JsonSyntaxException e) {
					// A reply that is not JSON counts as unreadable, like an empty one.
				}
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// Cleared only after a successful reply, so a failed refresh keeps the old
						// rows on screen.
						msgs.clear();
						for (Article p : resopen.getData()) {
							msgs.add(p);
						}
						adapter.setList(msgs);
						adapter.notifyDataSetChanged();
						listView.setRefreshSuccess("加载成功");
						// Starts load-more for page 2 after every successful refresh.
						listView.startLoadMore();
					} else
						listView.setRefreshFail(resopen.getMsg());
				} else {
					listView.setRefreshFail("加载失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P93_Activity.this, getString(R.string.common_jsonnull_message));
				listView.setRefreshFail("加载失败");
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Incremented before the request, so the page number advances even when this request
		// fails.
		pageId += 1;
		DialogUtil.showLoading(this);
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("current", pageId);
		params.put("pagesize", Key.pagesize);
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.article_URL, params, new AjaxCallBack<String>(HttpServer.article_URL) {
			@Override
			public void onSuccess(String t) {
				DialogUtil.dismissLoading();
				Gson gson = new Gson();
				HttpArticle resopen = null;
				try {
					resopen = gson.fromJson(t, HttpArticle.class);
				} catch (JsonSyntaxException e) {
					// A reply that is not JSON counts as unreadable, like an empty one.
				}
				if (resopen != null) {
					if (StringUtil.isYes(resopen.getState())) {
						// Appends to the rows already loaded instead of replacing them.
						for (Article p : resopen.getData()) {
							msgs.add(p);
						}
						adapter.setList(msgs);
						adapter.notifyDataSetChanged();
						listView.setLoadMoreSuccess();
					} else
						listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogUtil.dismissLoading();
				DialogUtil.showToast(P93_Activity.this, getString(R.string.common_jsonnull_message));
				listView.stopLoadMore();
			}
		});
	}

}
