/*
 * Shows one forum post with its paged replies, and lets the user like the post or a reply, share
 * the post text, or open the reply screen. The post id arrives as the "artId" extra. Each server
 * reply to the detail request goes through initData, which fills the shared header view and passes
 * the "reps" array to initListData; initListData either replaces or extends jsonArrAll, which
 * MyAdapter renders. currentPage is shared by both refresh handlers: pull-down resets it to 1, and
 * pull-up raises it and lowers it again on any failure. After a successful like, the code calls
 * setRefreshing on the list so the visible counts and like flags can be reloaded.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.Tool;
import com.bm.Njt.util.onHeadClickListener;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.ShareUtil;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase.Mode;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页
 * 
 */
public class P6_3_3_1_Activity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Post id from the launching Intent; it is sent with every detail, like and reply request made
	 * here.
	 */
	private String artId = null;
	private ImageView back_btn = null;
	private ImageView respond_btn = null;
	private ImageView share_btn = null;

	// 评论页的头
	private View headView = null;
	private TextView title = null;
	private ImageView imageView = null;
	private LinearLayout stars = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	private TextView textView3 = null;
	/** 点赞次数 */
	private TextView textView4 = null;
	/** 回复次数 */
	private TextView textView5 = null;
	private LinearLayout views_img = null;
	private ImageView zan = null;

	/**
	 * Built in Mode.BOTH so that pulling down reloads page 1 and pulling up asks for the next
	 * page.
	 */
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Every reply loaded so far, in load order; initListData rebuilds it on a fresh load and
	 * appends to it on load-more.
	 */
	private JSONArray jsonArrAll = null;
	private int currentPage = 1;// 当前页码
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;

	/** 标记是否给这个帖子点过赞 */
	private boolean isPraise = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_3_1);
		// The launching Intent must carry extras with "artId"; getExtras() returns null when there
		// are no extras at all.
		artId = getIntent().getExtras().getString("artId");

		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();

		// 头部按钮
		back_btn = (ImageView) findViewById(R.id.back_btn);
		respond_btn = (ImageView) findViewById(R.id.respond_btn);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		back_btn.setOnClickListener(this);
		respond_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);

		// 头视图
		headView = View.inflate(this, R.layout.headview_p6_3_3_1, null);
		title = (TextView) headView.findViewById(R.id.title);
		imageView = (ImageView) headView.findViewById(R.id.imageView);
		stars = (LinearLayout) headView.findViewById(R.id.stars);
		textView1 = (TextView) headView.findViewById(R.id.textView1);
		textView2 = (TextView) headView.findViewById(R.id.textView2);
		textView3 = (TextView) headView.findViewById(R.id.textView3);
		textView4 = (TextView) headView.findViewById(R.id.textView4);
		textView5 = (TextView) headView.findViewById(R.id.textView5);
		views_img = (LinearLayout) headView.findViewById(R.id.views_img);
		zan = (ImageView) headView.findViewById(R.id.zan);
		// The header views are created once here and refilled in place by initData on every
		// successful load.
		zan.setOnClickListener(this);

		// PullToRefreshListView
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables both gestures, which map to onPullDownToRefresh and onPullUpToRefresh
		// below.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		// The header is added before any adapter is set, because older Android versions reject
		// addHeaderView after setAdapter.
		listView.addHeaderView(headView);
		// jsonArrAll is still null, so this creates an empty array and an adapter that shows the
		// single no-reply row until the first load succeeds.
		initListData(jsonArrAll, false);
	}

	/**
	 * Copies one post object into the header views and then hands its "reps" array to
	 * initListData, passing isMore through unchanged. Missing string keys fall back to "", so a
	 * sparse object leaves blank text rather than failing.
	 */
	private void initData(JSONObject jsonObj, boolean isMore) {
		ImageLoader.getInstance().displayImage(
				HttpServer.BASE_URL
						+ JSONHelper.getStringValue(jsonObj, "headUrl", ""),
				imageView);
		imageView.setOnClickListener(new onHeadClickListener(this,JSONHelper.getStringValue(jsonObj, "userId", "")));
		
		title.setText(JSONHelper.getStringValue(jsonObj, "artTitle", ""));
		textView1.setText(JSONHelper.getStringValue(jsonObj, "nickName", ""));
		textView2
				.setText(JSONHelper.getStringValue(jsonObj, "createTime", ""));
		textView3.setText(JSONHelper.getStringValue(jsonObj, "artContent", ""));
		textView4.setText(JSONHelper.getStringValue(jsonObj, "niceCount", ""));
		textView5.setText(JSONHelper.getStringValue(jsonObj, "follCount", ""));

		// 用户的星
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Old stars are removed first so that each reload does not stack on top of the last one; a
		// level of 3 gives exactly three star views.
		stars.removeAllViews();
		for (int i = 0; i < JSONHelper.getIntValue(jsonObj, "level"); i++) {
			stars.addView(View.inflate(this, R.layout.view_star, null), lp);
		}

		// 帖子中的图片资料
		views_img.removeAllViews();
		final JSONArray jsonArrFile = JSONHelper.getDataJSONArray(jsonObj,
				"imgs");
		if (jsonArrFile != null && jsonArrFile.length() != 0) {
			views_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < jsonArrFile.length(); i++) {
				ImageView img = (ImageView) View.inflate(this,
						R.layout.view_img, null);
				// The full image URL is kept as the view's tag, because onImgClickListener
				// rebuilds the whole gallery from these tags when any thumbnail is tapped.
				img.setTag(HttpServer.BASE_URL
						+ JSONHelper.getStringValueInJSONArray(jsonArrFile, i,
								""));
				ImageLoader.getInstance().displayImage(
						HttpServer.BASE_URL
								+ JSONHelper.getStringValueInJSONArray(
										jsonArrFile, i, ""), img);
				// Each thumbnail is a 48dp square with a 4dp gap on its right, converted to pixels
				// for the current screen density.
				LayoutParams lpimg = new LayoutParams(Tool.dip2px(this, 48),
						Tool.dip2px(this, 48));
				lpimg.rightMargin = Tool.dip2px(this, 4);
				views_img.addView(img, lpimg);

				img.setOnClickListener(new onImgClickListener(HttpServer.BASE_URL
						+ JSONHelper.getStringValueInJSONArray(jsonArrFile, i, "")));
			}
		} else {
			// INVISIBLE, unlike GONE, keeps the row's space in the header layout even when the
			// post has no images.
			views_img.setVisibility(View.INVISIBLE);
		}

		// 记录是否给这个帖子点过赞(1：已经点过)
		if (JSONHelper.getStringValue(jsonObj, "niceState", "") != null
				&& JSONHelper.getStringValue(jsonObj, "niceState", "").equals(
						"1")) {
			// Only the exact string "1" counts as already liked; any other value, including a
			// missing key, clears the flag so doZan may send a request.
			isPraise = true;
		} else {
			isPraise = false;
		}

		// 回复列表
		initListData(JSONHelper.getDataJSONArray(jsonObj, "reps"), isMore);
	}

	/**
	 * With isMore false the list is replaced by a new array; with isMore true the new replies are
	 * added after the ones already loaded. A null array adds nothing, so a fresh load with no
	 * "reps" leaves an empty list and the placeholder row.
	 */
	private void initListData(JSONArray jsonArr, boolean isMore) {
		if (!isMore) {
			jsonArrAll = new JSONArray();
		}
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The adapter is made once; later loads give it the rebuilt array through setJsonArr so
		// that it can recompute its empty-state flag before the redraw.
		if (adapter == null) {
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the three title-bar buttons and the like icon in the header.
		switch (v.getId()) {
		// 头部按钮
		case R.id.back_btn:
			finish();
			break;
		case R.id.share_btn:
			// Shares the post body text taken from the header, so before the first load it shares
			// whatever text the layout starts with.
			ShareUtil.doAllShare(this, textView3.getText().toString(), null);
			break;
		case R.id.respond_btn:
			// Opens the reply screen in plain mode (isAt false), so no reply is quoted.
			Intent intent=new Intent();
			intent.setClass(this, P6_3_3_1_1_Activity.class);
			intent.putExtra("artId", artId);
			intent.putExtra("isAt", false);
			
			startActivity(intent);
			break;
		/** 赞 */
		case R.id.zan:
			doZan();
			break;
		}
	}

	/** 给帖子点赞 */
	private void doZan() {
		// Guarded by isPraise from the last load, so a second tap before any reload only shows a
		// toast. The loading dialog is closed on both success and failure.
		if (isPraise) {
			DialogUtil.showToast(P6_3_3_1_Activity.this, "已经赞过了");
		} else {
			DialogUtil.showLoading(P6_3_3_1_Activity.this);
			final AjaxParams params = new AjaxParams();
			params.put("artId", artId);
			params.put("userId", UserInfo.getUserId());
			finalHttp
					.get(HttpServer.BASE_URL + "/front/forum/niceNote.html",
							params,
							new AjaxCallBack<String>(HttpServer.BASE_URL
									+ "/front/forum/niceNote.html") {

								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									DialogUtil.dismissLoading();
									if (result != null) {
										JSONObject jsonObj = JSONHelper
												.getJSONObject(result);
										if (jsonObj != null) {
											// The local isPraise flag is not changed here; the
											// reload started next brings back niceState and sets
											// it.
											if (JSONHelper.isSucceed(jsonObj)) {
												// 刷新一次，数据就刷新了
												pullToRefreshListView
														.setRefreshing(false);
											} else {
												DialogUtil.showToast(
														P6_3_3_1_Activity.this,
														JSONHelper
																.getMsg(jsonObj));
											}
										} else {
											DialogUtil
													.showToast(
															P6_3_3_1_Activity.this,
															getString(R.string.common_jsonnull_message));
										}
									} else {
										DialogUtil
												.showToast(
														P6_3_3_1_Activity.this,
														getString(R.string.common_jsonnull_message));
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									DialogUtil.dismissLoading();
								}

							});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// 刷新事件
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {
		// Resets to page 1 and requests the post together with its first page of replies; on
		// success the whole list is replaced. On failure only the refresh indicator is stopped.
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			final AjaxParams params = new AjaxParams();
			params.put("artId", artId);
			params.put("userId", UserInfo.getUserId());
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.NOTEDETAIL_URL, params,
					new AjaxCallBack<String>(HttpServer.NOTEDETAIL_URL) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);

							// The indicator is stopped before the body is parsed, so it also stops
							// when the body turns out to be empty or not JSON.
							pullToRefreshListView.onRefreshComplete();
							if (result != null) {
								JSONObject jsonObj = JSONHelper
										.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										JSONObject jsonObjResult = JSONHelper
												.getDataFirstJSONObject(jsonObj);
										initData(jsonObjResult, false);
									} else {
										DialogUtil.showToast(
												P6_3_3_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil
											.showToast(
													P6_3_3_1_Activity.this,
													getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil
										.showToast(
												P6_3_3_1_Activity.this,
												getString(R.string.common_jsonnull_message));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pullToRefreshListView.onRefreshComplete();
						}

					});
		}

		// Requests the next page and appends it; each failure path undoes the increment, so the
		// next pull asks for the same page again.
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// currentPage is the last page loaded; the first load-more asks for page 2.
			currentPage++;
			final AjaxParams params = new AjaxParams();
			params.put("artId", artId);
			params.put("userId", UserInfo.getUserId());
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			// Also sends the repId of the first reply held by the adapter, or "" when the list is
			// empty.
			params.put("repId", JSONHelper.getStringValue(adapter.getJsonArr(),
					0, "repId", ""));
			finalHttp.get(HttpServer.NOTEDETAIL_URL, params,
					new AjaxCallBack<String>(HttpServer.NOTEDETAIL_URL) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);

							pullToRefreshListView.onRefreshComplete();
							if (result != null) {
								JSONObject jsonObj = JSONHelper
										.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										JSONObject jsonObjResult = JSONHelper
												.getDataFirstJSONObject(jsonObj);
										initData(jsonObjResult, true);
									} else {
										DialogUtil.showToast(
												P6_3_3_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
										// Example: after page 1, a pull-up asks for page 2; if the
										// server rejects it, currentPage goes back to 1 and the
										// next pull asks for 2 again.
										currentPage--;
									}
								} else {
									DialogUtil
											.showToast(
													P6_3_3_1_Activity.this,
													getString(R.string.common_jsonnull_message));
									currentPage--;
								}
							} else {
								DialogUtil
										.showToast(
												P6_3_3_1_Activity.this,
												getString(R.string.common_jsonnull_message));
								currentPage--;
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pullToRefreshListView.onRefreshComplete();
							currentPage--;
						}

					});
		}
	};

	// 列表适配
	private class MyAdapter extends BaseAdapter {
		/**
		 * The array being shown; it is the same object as jsonArrAll, so appends to that array are
		 * seen here once notifyDataSetChanged runs.
		 */
		private JSONArray jsonArr = null;
		/**
		 * Set whenever the array is empty, so the list shows one placeholder row instead of none.
		 */
		private boolean isNoRep = false;

		public MyAdapter(JSONArray _jsonArr) {
			if (_jsonArr.length() == 0) {
				isNoRep = true;
			} else {
				isNoRep = false;
			}
			this.jsonArr = _jsonArr;
		}

		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			if (jsonArr.length() == 0) {
				isNoRep = true;
			} else {
				isNoRep = false;
			}
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
			// Example: 0 replies gives a count of 1 (the no-reply row); 3 replies give 3.
			return isNoRep ? 1 : jsonArr.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Builds either the placeholder row or a reply row. A reply row shows the author, time and
		 * like count, with a head tap going to onHeadClickListener, and wires the like and @
		 * buttons for that reply.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View view = null;
			if (isNoRep) {
				view = View.inflate(P6_3_3_1_Activity.this,
						R.layout.view_norep, null);
			} else {
				view = View.inflate(P6_3_3_1_Activity.this,
						R.layout.item_p6_3_3_1, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView);
				imageView.setImageResource(R.drawable.ic_default);
				imageView.setOnClickListener(new onHeadClickListener(P6_3_3_1_Activity.this, JSONHelper.getStringValue(jsonArr, position, "userId", "")));
								
				TextView textView1 = (TextView) view
						.findViewById(R.id.textView1);
				TextView textView2 = (TextView) view
						.findViewById(R.id.textView2);
				TextView textView3 = (TextView) view
						.findViewById(R.id.textView3);
				TextView textView4 = (TextView) view
						.findViewById(R.id.textView4);
				TextView textView5 = (TextView) view
						.findViewById(R.id.textView5);
				ImageView zan = (ImageView) view.findViewById(R.id.zan);
				ImageView huifuAt = (ImageView) view.findViewById(R.id.huifuAt);

				ImageLoader.getInstance().displayImage(
						HttpServer.BASE_URL
								+ JSONHelper.getStringValue(jsonArr, position,
										"headUrl", ""), imageView);
				textView1.setText(JSONHelper.getStringValue(jsonArr, position,
						"nickName", ""));
				textView2.setText(JSONHelper.getStringValue(jsonArr, position,
						"createTime", ""));
				textView4.setText(JSONHelper.getStringValue(jsonArr, position,
						"niceCount", ""));

				// 回复帖子的描述
				boolean isAlreadyAt = false;// 标记是否已经回复过
				// A reply with no parentUserId is shown as plain text; otherwise the text gets the
				// parent's nickname as a prefix and the quoted parent line is made visible.
				if (JSONHelper.getStringValue(jsonArr, position,
						"parentUserId", "") == null
						|| JSONHelper.getStringValue(jsonArr, position,
								"parentUserId", "").equals("")) {
					// 如果没有点@，则不显示引用的评论
					textView5.setVisibility(View.GONE);
					textView3.setText(JSONHelper.getStringValue(jsonArr,
							position, "follContent", ""));
				} else {
					isAlreadyAt = true;
					textView5.setVisibility(View.VISIBLE);
					textView3.setText("回复 @"
							+ JSONHelper.getStringValue(jsonArr, position,
									"parentNickName", "") + "："
							+ JSONHelper.getStringValue(jsonArr, position,
									"follContent", ""));
					// 被回复的评论
					textView5.setText(JSONHelper.getStringValue(jsonArr, position,
							"parentNickName", "")
							+ "："
							+ JSONHelper.getStringValue(jsonArr, position,
									"parentContent", ""));
				}

				// Each row's like listener is given its own repId and liked state, both fixed when
				// the row is built.
				zan.setOnClickListener(new onZanClickListener(JSONHelper
						.getStringValue(jsonArr, position, "repId", ""), JSONHelper
						.getStringValue(jsonArr, position, "niceState", "")
						.equals("1")));

				// A reply that already answers someone cannot be answered with @; its button only
				// shows a toast.
				if (isAlreadyAt) {
					huifuAt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DialogUtil.showToast(P6_3_3_1_Activity.this, "已有人回复过，不能再次回复");
						}
					});
				} else {
					huifuAt.setOnClickListener(new onAtClickListener(
							JSONHelper.getStringValue(jsonArr, position,
									"userId", ""), JSONHelper.getStringValue(
									jsonArr, position, "repId", ""),
							JSONHelper.getStringValue(jsonArr, position,
									"nickName", ""), JSONHelper.getStringValue(
									jsonArr, position, "follContent", "")));
				}
			}
			return view;
		}
	}

	/** 图片单击处理 */
	private class onImgClickListener implements OnClickListener {
		private String uri = null;

		public onImgClickListener(String uri) {
			this.uri = uri;
		}

		/**
		 * Collects the URL tags of all current thumbnails in order and finds the tapped one, then
		 * opens SimpleImageActivity with the full list and that start index. Example: three images
		 * with the second tapped give index 1.
		 */
		@Override
		public void onClick(View v) {
			int index = 0;
			String[] uriArr = new String[views_img.getChildCount()];
			for (int i = 0; i < uriArr.length; i++) {
				uriArr[i] = views_img.getChildAt(i).getTag().toString();
				// The loop does not stop at a match, so if two thumbnails share a URL the later
				// index wins.
				if (uriArr[i].equals(uri)) {
					index = i;
				}
			}
			Intent intent = new Intent(P6_3_3_1_Activity.this,
					SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}

	/** 给评论点赞 */
	private class onZanClickListener implements OnClickListener {
		private String repId = null;
		/**
		 * This flag belongs to one reply row and is separate from the activity's isPraise, which
		 * is for the post.
		 */
		private boolean isPraise = false;

		public onZanClickListener(String repId, boolean isPraise) {
			this.repId = repId;
			this.isPraise = isPraise;
		}

		@Override
		public void onClick(View v) {
			// As with doZan, the flag is not flipped after success; a correct state only comes
			// back when the list reloads.
			if (isPraise) {
				DialogUtil.showToast(P6_3_3_1_Activity.this, "已经赞过了");
			} else {
				DialogUtil.showLoading(P6_3_3_1_Activity.this);
				final AjaxParams params = new AjaxParams();
				params.put("repId", repId);
				params.put("userId", UserInfo.getUserId());
				finalHttp
						.get(HttpServer.BASE_URL + "/front/forum/niceRep.html",
								params, new AjaxCallBack<String>(
										HttpServer.BASE_URL
												+ "/front/forum/niceRep.html") {

									@Override
									public void onSuccess(String result) {
										super.onSuccess(result);
										DialogUtil.dismissLoading();
										if (result != null) {
											JSONObject jsonObj = JSONHelper
													.getJSONObject(result);
											if (jsonObj != null) {
												if (JSONHelper
														.isSucceed(jsonObj)) {
													// A successful like on a reply triggers the same
													// list reload that the post like uses.
													pullToRefreshListView
															.setRefreshing(false);
												} else {
													DialogUtil
															.showToast(
																	P6_3_3_1_Activity.this,
																	JSONHelper
																			.getMsg(jsonObj));
												}
											} else {
												DialogUtil
														.showToast(
																P6_3_3_1_Activity.this,
																getString(R.string.common_jsonnull_message));
											}
										} else {
											DialogUtil
													.showToast(
															P6_3_3_1_Activity.this,
															getString(R.string.common_jsonnull_message));
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										DialogUtil.dismissLoading();
									}

								});
			}
		}
	}

	/** 处理回复@的点击事件 */
	private class onAtClickListener implements OnClickListener {
		private String noteUserId = null;
		private String noteFollId = null;
		private String at_userNickName = null;
		private String at_follContent = null;

		public onAtClickListener(String noteUserId, String noteFollId,
				String at_userNickName, String at_follContent) {
			this.noteUserId = noteUserId;
			this.noteFollId = noteFollId;
			this.at_userNickName = at_userNickName;
			this.at_follContent = at_follContent;
		}

		/**
		 * Opens the reply screen in @ mode, passing the target reply's author id, reply id,
		 * nickname and text so that the reply can be addressed and quoted.
		 */
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(P6_3_3_1_Activity.this, P6_3_3_1_1_Activity.class);
			intent.putExtra("artId", artId);
			intent.putExtra("isAt", true);
			intent.putExtra("noteUserId", noteUserId);
			intent.putExtra("noteFollId", noteFollId);
			intent.putExtra("at_userNickName", at_userNickName);
			intent.putExtra("at_follContent", at_follContent);
			
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Called on every resume, so returning from the reply screen also starts a refresh that
		// picks up a newly posted reply.
		pullToRefreshListView.setRefreshing(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with finalBitmap.onResume above, so the bitmap loader is paused and resumed
		// together with the activity.
		finalBitmap.onPause();
	}

}
