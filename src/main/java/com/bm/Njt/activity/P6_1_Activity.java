/*
 * Shows a searchable, paged list of farms fetched from the farm-list endpoint, and opens
 * P6_1_1_Activity for a tapped row. A pull-down, a resume or the search key requests page 1 with
 * the current keyword and replaces the list. A pull-up requests the next page and appends it.
 * Every reply is merged through initListData into one JSON array that the adapter reads by
 * position. currentPage and currentSearchStr are shared state that both pull callbacks read and
 * change.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase.Mode;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农场列表
 */
public class P6_1_Activity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private ImageView back_btn = null;  //返回按钮
	private EditText search_et = null;        //搜索框（关键字）
	private PullToRefreshListView pullToRefreshListView = null;    //下拉控件 
	private ListView listView = null;      //ListView控件

	private MyAdapter adapter = null; // ListView控件配接器
	/**
	 * Holds every row loaded so far, and the adapter reads this same array. A fresh array is made
	 * only when a load is not an append.
	 */
	private JSONArray jsonArrAll = null;  //数据集
	/**
	 * Kept in step with the search box by the text watcher, so every request sends the latest
	 * typed keyword.
	 */
	private String currentSearchStr = null;  //输入内容
	/**
	 * The last page requested, counting from 1. A pull-down resets it, and a pull-up raises it
	 * before sending and lowers it again if that load fails.
	 */
	private int currentPage = 1;    //当前页
	private FinalBitmap finalBitmap = null;   //加载图片
	private FinalHttp finalHttp = null;    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_1);

		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		back_btn = (ImageView) findViewById(R.id.back_btn);
		search_et = (EditText) findViewById(R.id.search_et);
		back_btn.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();

		// Reads the box's starting text so the first request sends it as the keyword.
		currentSearchStr = search_et.getText().toString();
		// jsonArrAll is still null here, so this builds an empty array and attaches the adapter
		// and click listener before any data arrives.
		initListData(jsonArrAll, false);
		search_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isConsume = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Putting the widget into its refreshing state makes it call the refresh
					// listener, so the search key reloads the list with the current keyword.
					pullToRefreshListView.setRefreshing(false);
					isConsume = true;
				}
				return isConsume;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Records the text only; changing the keyword does not trigger a request until the
				// next refresh.
				currentSearchStr = search_et.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Merges one page of rows into jsonArrAll. With isMore false the list is replaced, and with
	 * isMore true it is appended. A null jsonArr adds nothing. An element that is not an object is
	 * skipped after its stack trace is printed.
	 */
	private void initListData(JSONArray jsonArr, boolean isMore) {
		// 不是加载更多时，重新创建数据集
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
		// The adapter and item listener are set only on the first call. Later calls point the
		// adapter at the current array and redraw it.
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
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(P6_1_Activity.this, P6_1_1_Activity.class);
		// ListView positions count header rows, so the header count is subtracted to index the
		// data array. For example, with one header, tapping position 3 reads row 2.
		intent.putExtra("userId", JSONHelper.getStringValue(adapter.getJsonArr(), position-listView.getHeaderViewsCount(), "userId",""));
		startActivity(intent);
	}

	private class MyAdapter extends BaseAdapter {

		private JSONArray jsonArr = null;

		public MyAdapter(JSONArray _jsonArr) {
			jsonArr = _jsonArr;
		}

		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
			// Rows are read straight from the JSON array by position, and the count is its length.
			return jsonArr.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(P6_1_Activity.this,R.layout.item_p6_1, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			// Recycled row views still show the previous row's picture, so the default is set
			// before the new image loads.
			imageView.setImageResource(R.drawable.ic_default);//设置图片默认值
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);  //昵称
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);  //收藏数
			TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);  //简介
			LinearLayout stars = (LinearLayout) contentView.findViewById(R.id.stars);  //评星级(线性控件)
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL
				+ JSONHelper.getStringValue(jsonArr, position, "headurl", ""), imageView);
			
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
			textView2.setText(JSONHelper.getStringValue(jsonArr, position,"collectnums", ""));
			textView3.setText("擅长作物："+ JSONHelper.getStringValue(jsonArr, position, "plantcropname", "")
							  + "\n资质："+ JSONHelper.getStringValue(jsonArr, position, "aptitude", "")
							  + "\n地区：" + JSONHelper.getStringValue(jsonArr, position, "address", ""));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;

			// Clears stars left on a recycled row before adding this row's count.
			stars.removeAllViews();
			// Adds one star view per unit of starlevel. For example, a starlevel of 3 inflates
			// three star views, each centred vertically by lp.
			for (int i = 0; i < JSONHelper.getIntValue(jsonArr, position,
					"starlevel"); i++) {
				stars.addView(
						View.inflate(P6_1_Activity.this, R.layout.view_star,
								null), lp);
			}
			return contentView;
		}

	}
	
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Always restarts from page 1, so the reply replaces the whole list rather than adding
			// to it.
			currentPage = 1;
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);//页索引
			params.put("pagesize", Key.pagesize);        //页大小
			params.put("keyword", currentSearchStr);   //关键字
			
			finalHttp.get(HttpServer.FARMLIST_URL, params,
					new AjaxCallBack<String>(HttpServer.FARMLIST_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							// Stops the spinner before parsing so it ends whatever the reply
							// holds.
							pullToRefreshListView.onRefreshComplete();
							JSONArray jsonArrResult = new JSONArray();
							if (result != null) {
								JSONObject jsonObj = JSONHelper
										.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										jsonArrResult = JSONHelper
												.getDataJSONArray(jsonObj);
									} else {
										DialogUtil.showToast(
												P6_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil
											.showToast(
													P6_1_Activity.this,
													getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil
										.showToast(
												P6_1_Activity.this,
												getString(R.string.common_jsonnull_message));
							}
							// jsonArrResult stays empty unless the reply parses and reports
							// success. With isMore false, an error reply therefore clears the
							// list.
							initListData(jsonArrResult, false);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// On a network failure initListData is not called, so the rows already
							// shown stay in place.
							pullToRefreshListView.onRefreshComplete();
						}
					});
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The next page is one past the last page loaded; only a pull-down resets it to 1.
			currentPage++;
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			params.put("keyword", currentSearchStr);
			finalHttp.get(HttpServer.FARMLIST_URL, params,
					new AjaxCallBack<String>(HttpServer.FARMLIST_URL) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							pullToRefreshListView.onRefreshComplete();
							JSONArray jsonArrResult = new JSONArray();
							if (result != null) {
								JSONObject jsonObj = JSONHelper
										.getJSONObject(result);
								if (jsonObj != null) {
									if (JSONHelper.isSucceed(jsonObj)) {
										jsonArrResult = JSONHelper
												.getDataJSONArray(jsonObj);
									} else {
										DialogUtil.showToast(P6_1_Activity.this,JSONHelper.getMsg(jsonObj));
										// Undoes the increment so the next pull-up asks for the
										// same page again. For example, if the load for page 3
										// fails, currentPage goes back to 2 and the next pull-up
										// requests 3 again.
										currentPage--;
									}
								} else {
									DialogUtil.showToast(P6_1_Activity.this,
											getString(R.string.common_jsonnull_message));
									currentPage--;
								}
							} else {
								DialogUtil.showToast(P6_1_Activity.this,
										getString(R.string.common_jsonnull_message));
								currentPage--;
							}
							// Appends the result. An empty array leaves the list unchanged, and a
							// successful but empty page keeps the raised page number.
							initListData(jsonArrResult, true);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							pullToRefreshListView.onRefreshComplete();
							// Reverts the page number here as well, so each failed pull-up leaves
							// currentPage where it was before the pull.
							currentPage--;
						}
					});
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Runs on the first display after onCreate and again on every return to this screen, so
		// the list always reloads from page 1.
		pullToRefreshListView.setRefreshing(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
}
