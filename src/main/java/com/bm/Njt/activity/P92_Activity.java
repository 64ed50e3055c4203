/*
 * Lists the current user's answered questions in two tabs backed by the same question endpoint.
 * businessType 4 uses flistView with adapter1 and businessType 5 uses listView with adapter. The
 * radio group switches the visible list and businessType and triggers a refresh, and refresh and
 * loadMore branch on businessType to choose which list and adapter to drive. Both tabs share msgs
 * and pageId, so only the visible tab's data is held at a time. onResume requests both types
 * separately and writes their row counts into the two radio labels.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P92_MyHuiDaDAdapte;
import com.bm.Njt.bean.Question;
import com.bm.Njt.httpBean.HttpQuestion;
import com.bm.Njt.widget.FzmListView;
import com.bm.Njt.widget.SimpleFooter;
import com.bm.Njt.widget.SimpleHeader;
import com.bm.Njt.widget.ZrcListView;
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

/**
 * 我的回答
 */
public class P92_Activity extends BaseActivity {
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(id = R.id.del)
	RelativeLayout btn;
	@ViewInject(id = R.id.iv_right)
	TextView rightText;
	@ViewInject(id = R.id.radio)
	RadioGroup genderGroup;
	
	@ViewInject(id = R.id.radio1)
	RadioButton radioButton1;
	@ViewInject(id = R.id.radio2)
	RadioButton radioButton2;
	@ViewInject(id = R.id.view_list)
	ZrcListView listView;
	@ViewInject(id = R.id.view_list1)
	FzmListView flistView;
	/**
	 * Drives listView for businessType 5; the selection mode and the delete bar apply only to it.
	 */
	private P92_MyHuiDaDAdapte adapter;
	/**
	 * Drives flistView for businessType 4, the tab shown when the screen opens.
	 */
	private P92_MyHuiDaDAdapte adapter1;
	/**
	 * One list shared by both tabs: refresh replaces its contents and loadMore appends, so after a
	 * tab switch it holds only the new tab's items.
	 */
	private List<Question> msgs;
	/**
	 * Page number sent as "current"; refresh resets it to 1 and each loadMore raises it by one
	 * before its request.
	 */
	private int pageId = 1;
	/**
	 * Selects the tab that refresh and loadMore serve: 4 for the first radio button's list, 5 for
	 * the second. The same numbers are sent to the server as businessType.
	 */
	int businessType = 4;
	/**
	 * Value passed to adapter.setCheck when the select button is tapped on tab 5; switching tabs
	 * passes 2 instead.
	 */
	int isChice =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p92_myhuida);
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleText.setText("我的回答");
		rightText.setText("选择\t");
		
		adapter = new P92_MyHuiDaDAdapte(P92_Activity.this, listView);
		adapter.setRelativeLayout(btn);
		
		adapter1 = new P92_MyHuiDaDAdapte(P92_Activity.this, listView);
		adapter1.setRelativeLayout(btn);
		
		// Selection is allowed only on tab 5, where it shows the delete bar and turns on the
		// adapter's check mode; on tab 4 a toast says the items cannot be deleted.
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(businessType == 5){
					btn.setVisibility(View.VISIBLE);
					adapter.setCheck(isChice);
				}else{
					DialogUtil.showToast(P92_Activity.this,
							"该页面东西不可删除");
				}
			}
		});
		// The first tab's list is attached and refreshed here, before the radio listener exists,
		// so the screen opens on businessType 4.
		flistView.setAdapter(adapter1);
		flistView.refresh();
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch hides the delete bar, resets the adapter's check mode to 2 and sets
				// businessType before refreshing, so the refresh callbacks fill the newly shown
				// list.
				if (checkedId == radioButton1.getId()) {
					flistView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
					adapter1.setCheck(2);
					businessType = 4;
					flistView.setAdapter(adapter1);
					flistView.refresh();
				} else if (checkedId == radioButton2.getId()) {
					flistView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					btn.setVisibility(View.GONE);
					adapter.setCheck(2);
					businessType = 5;
					// Clears the shared list before the tab-5 list is attached, so it never shows
					// tab-4 items while its refresh runs.
					msgs.clear();
					listView.setAdapter(adapter);
					listView.refresh();
				}
			}
		});
		
		msgs = new ArrayList<Question>();
		// Header, footer, item animations and the refresh and load-more listeners are attached
		// only when a connection exists at creation; otherwise only the toast is shown.
		if (!HttpUtil.isNetworkConnected(P92_Activity.this)) {
			DialogUtil.showToast(P92_Activity.this,
					getString(R.string.common_internet_message));
		} else {
			// Converts a 1 dp top offset to pixels; for example a density of 2.0 gives 2 px, and
			// 1.5 truncates to 1 px.
			float density = getResources().getDisplayMetrics().density;
			listView.setFirstTopOffset((int) (1 * density));
			flistView.setFirstTopOffset((int) (1 * density));

			SimpleHeader header = new SimpleHeader(this);
			header.setTextColor(0xff0066aa);
			header.setCircleColor(0xff33bbee);
			// The same header and footer objects are given to both lists.
			listView.setHeadable(header);
			flistView.setHeadable(header);

			SimpleFooter footer = new SimpleFooter(this);
			footer.setCircleColor(0xfded1111);
			listView.setFootable(footer);
			flistView.setFootable(footer);

			// 设置列表项出现动画
			listView.setItemAnimForTopIn(R.anim.topitem_in);
			listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
			flistView.setItemAnimForTopIn(R.anim.topitem_in);
			flistView.setItemAnimForBottomIn(R.anim.bottomitem_in);

			// Both lists route their pull gestures to the shared refresh and loadMore, which read
			// businessType to decide which list to update.
			listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					refresh();
				}
			});
			flistView.setOnRefreshStartListener(new FzmListView.OnStartListener() {
				@Override
				public void onStart() {
					refresh();
				}
			});
			listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
				@Override
				public void onStart() {
					loadMore();
				}
			});
			flistView.setOnLoadMoreStartListener(new FzmListView.OnStartListener() {
				@Override
				public void onStart() {
					loadMore();
				}
			});
		}
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Every refresh restarts from page 1. For example, after it, loadMore asks for page 2 and
		// then page 3.
		pageId = 1;
		// The two branches send the same parameters and differ only in the list and adapter they
		// update: flistView and adapter1 for 4, listView and adapter for 5.
		if (businessType == 4) {
			DialogUtil.showLoading(P92_Activity.this);
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("userId", UserInfo.getUserId());
			params.put("current", pageId);
			params.put("pagesize", Key.pagesize);
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.Question_URL, params,
					new AjaxCallBack<String>(HttpServer.Question_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpQuestion resopen = gson.fromJson(t,
									HttpQuestion.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// Cleared before adding so a refresh replaces the list instead
									// of appending to earlier pages.
									msgs.clear();
									if (resopen.getData().size() > 0) {
										for (Question p : resopen.getData()) {
											msgs.add(p);
										}
									} else {
										// An empty first page reports a refresh failure, and the
										// adapter still receives the emptied list below.
										flistView.setRefreshFail("暂无问题");
									}
									// businessType goes with the list so the adapter knows which
									// tab's rows it shows.
									adapter1.setList(msgs,businessType);
									adapter1.notifyDataSetChanged();
									flistView.setRefreshSuccess("加载成功");
									flistView.startLoadMore();
								}
							} else {
								// An unparseable or empty reply shows a toast and ends the refresh
								// with a failure message.
								DialogUtil.showToast(P92_Activity.this,
										getString(R.string.common_jsonnull_message));
								flistView.setRefreshFail("加载失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P92_Activity.this,
									getString(R.string.common_jsonnull_message));
							flistView.setRefreshFail("加载失败");
						}
					});
		} else {
			DialogUtil.showLoading(P92_Activity.this);
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("userId", UserInfo.getUserId());
			params.put("current", pageId);
			params.put("pagesize", Key.pagesize);
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.Question_URL, params,
					new AjaxCallBack<String>(HttpServer.Question_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpQuestion resopen = gson.fromJson(t,
									HttpQuestion.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									msgs.clear();
									if (resopen.getData().size() > 0) {
										for (Question p : resopen.getData()) {
											msgs.add(p);
										}
									} else {
										listView.setRefreshFail("暂无问题");
									}
									adapter.setList(msgs,businessType);
									adapter.notifyDataSetChanged();
									listView.setRefreshSuccess("加载成功");
									listView.startLoadMore();
								}
							} else {
								DialogUtil.showToast(P92_Activity.this,
										getString(R.string.common_jsonnull_message));
								listView.setRefreshFail("加载失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P92_Activity.this,
									getString(R.string.common_jsonnull_message));
							listView.setRefreshFail("加载失败");
						}
					});
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Raised before the request. For example, after a refresh pageId is 1, so this asks for
		// "current" 2.
		pageId++;
		if (businessType == 4) {
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("userId", UserInfo.getUserId());
			params.put("current", pageId + "");
			params.put("pagesize", Key.pagesize);
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.Question_URL, params,
					new AjaxCallBack<String>(HttpServer.Question_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpQuestion resopen = gson.fromJson(t,
									HttpQuestion.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									// A non-empty page is appended to msgs, the whole list is
									// handed back to the adapter and the footer reports success.
									// An empty page stops load-more, which ends paging for this
									// tab.
									if (resopen.getData().size() > 0) {
										for (Question p : resopen.getData()) {
											msgs.add(p);
										}

										adapter1.setList(msgs,businessType);
										adapter1.notifyDataSetChanged();

										flistView.setLoadMoreSuccess();
									} else {
										flistView.stopLoadMore();
									}
								} else {
									// A reply whose state is not yes shows the server's message
									// and stops load-more.
									DialogUtil.showToast(P92_Activity.this,
											resopen.getMsg());
									flistView.stopLoadMore();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P92_Activity.this,
									getString(R.string.common_jsonnull_message));
							flistView.stopLoadMore();
						}
					});
		} else {
			AjaxParams params = new AjaxParams();
			params.put("businessType", businessType);
			params.put("userId", UserInfo.getUserId());
			params.put("current", pageId + "");
			params.put("pagesize", Key.pagesize);
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.Question_URL, params,
					new AjaxCallBack<String>(HttpServer.Question_URL) {
						@Override
						public void onSuccess(String t) {
							DialogUtil.dismissLoading();
							Gson gson = new Gson();
							HttpQuestion resopen = gson.fromJson(t,
									HttpQuestion.class);
							if (resopen != null) {
								if (StringUtil.isYes(resopen.getState())) {
									if (resopen.getData().size() > 0) {
										for (Question p : resopen.getData()) {
											msgs.add(p);
										}

										// Same append step as the tab-4 branch, but for listView
										// and adapter.
										adapter.setList(msgs,businessType);
										adapter.notifyDataSetChanged();

										listView.setLoadMoreSuccess();
									} else {
										listView.stopLoadMore();
									}
								} else {
									DialogUtil.showToast(P92_Activity.this,
											resopen.getMsg());
									listView.stopLoadMore();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P92_Activity.this,
									getString(R.string.common_jsonnull_message));
							listView.stopLoadMore();
						}
					});
		}
	}

	/**
	 * Runs on every return to the screen and sends two independent requests, one per businessType,
	 * to label the radio buttons with totals. Only each reply's rows count is read; its items are
	 * not used. For example, rows 12 for type 4 makes the first label show 12 in parentheses.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DialogUtil.showLoading(P92_Activity.this);
		AjaxParams params = new AjaxParams();
		params.put("businessType", 4);
		params.put("userId", UserInfo.getUserId());
		// Sends the shared pageId, which may be above 1 after load-more; only the rows count is
		// used from the reply.
		params.put("current", pageId);
		params.put("pagesize", Key.pagesize);
		FinalHttp fh = new FinalHttp();
		fh.get(HttpServer.Question_URL, params,
				new AjaxCallBack<String>(HttpServer.Question_URL) {
					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpQuestion resopen = gson.fromJson(t,
								HttpQuestion.class);
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								radioButton1.setText("待解决（" + resopen.getRows()
										+ "）");
							}
						} else {
							DialogUtil.showToast(
									P92_Activity.this,
									getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P92_Activity.this,
								getString(R.string.common_jsonnull_message));
					}
				});
		
		// The second request shows its own loading dialog; each callback dismisses one when it
		// finishes.
		DialogUtil.showLoading(P92_Activity.this);
		AjaxParams params1 = new AjaxParams();
		params1.put("businessType", 5);
		params1.put("userId", UserInfo.getUserId());
		params1.put("current", pageId);
		params1.put("pagesize", Key.pagesize);
		FinalHttp fh1 = new FinalHttp();
		fh1.get(HttpServer.Question_URL, params1,
				new AjaxCallBack<String>(HttpServer.Question_URL) {
					@Override
					public void onSuccess(String t) {
						DialogUtil.dismissLoading();
						Gson gson = new Gson();
						HttpQuestion resopen = gson.fromJson(t,
								HttpQuestion.class);
						if (resopen != null) {
							if (StringUtil.isYes(resopen.getState())) {
								radioButton2.setText("已解决（" + resopen.getRows()
										+ "）");
							}
						} else {
							DialogUtil.showToast(
									P92_Activity.this,
									getString(R.string.common_jsonnull_message));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P92_Activity.this,
								getString(R.string.common_jsonnull_message));
					}
				});
	}
}
