/*
 * Shows a pull-to-refresh list of questions loaded page by page from the question-list endpoint. A
 * pull down reloads page 1 and replaces the list, and a pull up asks for the next page and appends
 * to it. Both paths end in initListData, the one place where fetched rows merge into jsonArrAll
 * and reach MyAdapter. Tapping a row opens P7_1_2_Activity with that row's quesId, and each row's
 * button opens P7_1_3_Activity through onHuidaClickListener. onCreate only installs an empty
 * adapter, and the refreshing state entered in onResume is the only place here that can start a
 * load.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.Key;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题列表页面
 *
 */
public class P7_1_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView back_btn = null;
	
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Rows gathered across all loaded pages. A refresh replaces it with a new array and a
	 * load-more appends to it, and the adapter is always handed the current reference.
	 */
	private JSONArray jsonArrAll = null;
	/**
	 * 1-based page number sent as "current": set to 1 on pull down and incremented before each
	 * pull-up request.
	 */
	private int currentPage = 1;
	
	private FinalBitmap finalBitmap = null;			
	private FinalHttp finalHttp = null;							
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p7_1);
		
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up calls
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		
		// jsonArrAll is still null here, so this call only creates an empty array and installs the
		// adapter and row click listener; data arrives from the refresh callbacks.
		initListData(jsonArrAll, false);
	}
	
	/**
	 * 初始化适配器数据
	 */
	private void initListData(JSONArray jsonArr, boolean isMore) {
		if(!isMore) {
			jsonArrAll = new JSONArray();
		}
		
		if(jsonArr!=null) {
			for(int i=0;i<jsonArr.length();i++) {
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The adapter and click listener are set up once. Later calls must pass the array back in
		// because a refresh replaces jsonArrAll with a new object the adapter would not otherwise
		// see.
		if(adapter==null) {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, P7_1_2_Activity.class);
		// List positions count any header views, so subtracting them gives the array index. With
		// one header, tapping position 1 reads element 0. A missing quesId is sent as "".
		intent.putExtra("quesId", JSONHelper.getStringValue(adapter.getJsonArr(), position-listView.getHeaderViewsCount(), "quesId", ""));
		startActivity(intent);
	}
	
	/**
	 * Row data is read straight from jsonArr by index. getItem returns null and getItemId returns
	 * 0, so callers use getJsonArr for row contents.
	 */
	private class MyAdapter extends BaseAdapter {
		private JSONArray jsonArr = null;
		
		public MyAdapter(JSONArray _jsonArr) {
			this.jsonArr = _jsonArr;
		}

		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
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
			if(contentView==null) {
				contentView = View.inflate(P7_1_Activity.this, R.layout.item_p7_1, null);
			}
			
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);				// 头像
			// Reset to the default picture before the asynchronous load, so a recycled row does
			// not briefly show the previous row's avatar.
			imageView.setImageResource(R.drawable.ic_default);
			
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);				// 名称
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);				// 时间
			TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);				// 积分
			TextView textView4 = (TextView) contentView.findViewById(R.id.textView4);				// 问题
			TextView textView5 = (TextView) contentView.findViewById(R.id.textView5);				// 回答数
			Button button = (Button) contentView.findViewById(R.id.button);							// 回答
			
			// headurl is a path appended to BASE_URL; when it is missing the request goes to
			// BASE_URL alone.
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArr, position, "headurl", ""), imageView);
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", "") + " 问：");
			textView2.setText(JSONHelper.getStringValue(jsonArr, position, "createtime", ""));
			textView3.setText(JSONHelper.getStringValue(jsonArr, position, "payCoins", ""));
			textView4.setText(JSONHelper.getStringValue(jsonArr, position, "content", ""));
			textView5.setText("回答数：" + JSONHelper.getStringValue(jsonArr, position, "answerCount", ""));
			
			// A new listener is bound on every getView so a recycled row acts on the question now
			// shown, not the one it first displayed.
			button.setOnClickListener(new onHuidaClickListener(JSONHelper.getStringValue(jsonArr, position, "quesId", ""), JSONHelper.getStringValue(jsonArr, position, "userId", "")));
			
			return contentView;
		}
	}
	
	/**
	 * Opens the answer screen for one question, passing the asker's userId as farmId, isMine as
	 * true and the logged-in user's id as a string in farmTeacherId.
	 */
	private class onHuidaClickListener implements View.OnClickListener {
		private String quesId = null;
		private String userId = null;
		
		public onHuidaClickListener(String quesId, String userId) {
			this.quesId = quesId;
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(P7_1_Activity.this, P7_1_3_Activity.class);
			intent.putExtra("quesId", quesId);
			intent.putExtra("farmId", userId);
			intent.putExtra("isMine", true);
			intent.putExtra("farmTeacherId", String.valueOf(UserInfo.getUserId()));
			startActivity(intent);
		}
	}
	/**
	 * Both directions send the same request and handle the reply the same way. Failure only ends
	 * the refresh animation. Success unwraps the data array when isSucceed holds and otherwise
	 * shows a toast and uses an empty array.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("businessType", 1);
			params.put("userId", UserInfo.getUserId());
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					
					// Ending the refresh first hides the indicator on every successful reply,
					// including the error branches below.
					pullToRefreshListView.onRefreshComplete();
					
					JSONArray jsonArrResult = new JSONArray();
					if(result!=null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj!=null) {
							if(JSONHelper.isSucceed(jsonObj)) {
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							} else {
								DialogUtil.showToast(P7_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P7_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P7_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
					
					// isMore false means even an error reply replaces the list, leaving it empty.
					initListData(jsonArrResult, false);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			currentPage++;
			
			AjaxParams params = new AjaxParams();
			params.put("businessType", 1);
			params.put("userId", UserInfo.getUserId());
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			// The first row's quesId is sent with each page request; "" is the fallback value when
			// it cannot be read.
			params.put("quesId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "quesId", ""));
			
			finalHttp.get(HttpServer.QUESTIONLIST_URL, params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					
					pullToRefreshListView.onRefreshComplete();
					
					JSONArray jsonArrResult = new JSONArray();
					if(result!=null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj!=null) {
							if(JSONHelper.isSucceed(jsonObj)) {
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							} else {
								DialogUtil.showToast(P7_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P7_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P7_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
					
					// isMore true appends, so an error reply's empty array leaves the shown rows
					// as they are.
					initListData(jsonArrResult, true);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// FinalBitmap is paused and resumed together with the activity.
		finalBitmap.onResume();
		// Puts the list into its refreshing state each time the screen returns, which goes through
		// the refresh listener and reloads from page 1.
		pullToRefreshListView.setRefreshing(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
}
