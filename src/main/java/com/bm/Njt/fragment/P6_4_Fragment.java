/*
 * Shows a searchable, paged article list with pull-down and pull-up refresh, plus a message-count
 * badge that opens the message screen. A pull-down asks for page 1 filtered by the search text and
 * replaces the list. A pull-up asks for the next page and appends to it. Both feed initListData,
 * which rebuilds or extends jsonArrAll and pushes it into the single MyAdapter. The flags
 * isSucceed and isMessageSucceed keep onResume from fetching again once a load has worked, and
 * isCreateView holds back the public refresh methods until the views exist.
 */
package com.bm.Njt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.activity.P14_Activity;
import com.bm.Njt.activity.P6_4_1_Activity;
import com.bm.Njt.util.JSONHelper;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P6_4_Fragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private View rootView = null;

	private ImageView message_iv = null;
	private TextView message_count_tv = null;
	private EditText search_et = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Rows gathered across pages. Each pull-down replaces it with a new array, and each pull-up
	 * appends to it; the adapter holds this same array object.
	 */
	private JSONArray jsonArrAll = null;
	
	private String currentSearchStr = null;
	/**
	 * Page number sent as "current", counted from 1; a pull-down resets it to 1.
	 */
	private int currentPage = 1;
	
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	/**
	 * Set after any successful list load, and nowhere cleared here. Once true, onResume stops
	 * starting a refresh on its own, but refreshListView still can.
	 */
	private boolean isSucceed = false;
	/**
	 * Guards initQianNum. refreshMessageCount clears it to force a new request.
	 */
	private boolean isMessageSucceed = false;
	/**
	 * Set only at the end of onCreateView. Until then the public refresh methods do nothing,
	 * because the views they touch are still null.
	 */
	private boolean isCreateView = false;
	
	public P6_4_Fragment(){}
	
	/**
	 * The caller supplies the shared loaders. The no-argument constructor leaves finalHttp null,
	 * and every request here goes through it.
	 */
	public P6_4_Fragment(FinalBitmap finalBitmap,FinalHttp finalHttp){
		this.finalBitmap = finalBitmap;
		this.finalHttp = finalHttp;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_p6_4, container, false);
		
		message_iv = (ImageView)rootView.findViewById(R.id.message_iv);
		message_count_tv = (TextView)rootView.findViewById(R.id.message_count_tv);
		message_iv.setOnClickListener(this);
		
		search_et = (EditText)rootView.findViewById(R.id.search_et);
		pullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pulling from the top and from the bottom, which reach onPullDownToRefresh
		// and onPullUpToRefresh in onRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		
		//初始化列表
		currentSearchStr = search_et.getText().toString();
		// Passing jsonArrAll with isMore false copies its rows into a fresh array, so rows loaded
		// before the view was recreated come back. On first creation it is null and the list
		// starts empty. A new view's list gets a new adapter.
		adapter = null;
		initListData(jsonArrAll,false);
		
		//设置搜索关键字监听
		search_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isAction = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// Starts a refresh from the top, so pressing search reloads page 1 with the
					// current text as "cropName".
					pullToRefreshListView.setRefreshing(false);
					isAction = true;
				}
				// Returning true consumes only the search action; any other editor action is left
				// to default handling.
				return isAction;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the search text current on every edit, so a later pull also uses the typed
				// text even without pressing search.
				currentSearchStr = search_et.getText().toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		isCreateView = true;
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//显示消息数量
		initQianNum();
		
		//更新话题
		if (!isSucceed) {
			// The first resume after creation loads the list. Once a load has worked, later
			// resumes keep the rows already shown.
			pullToRefreshListView.setRefreshing(false);
		}
	}
	
	/**
	 * Lets outside callers reload the list; it does nothing before the view exists.
	 */
	public void refreshListView(){
		if(isCreateView){
			//刷新列表
			pullToRefreshListView.setRefreshing(false);
		}
	}
	
	public void refreshMessageCount(){
		if(isCreateView){
        	// The flag must be cleared first, or initQianNum would skip the request.
        	isMessageSucceed = false;
			//显示消息数量
			initQianNum();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_iv://点击消息
			Intent intent = new Intent();
			intent.setClass(getActivity(), P14_Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示消息数量
	 */
	private void initQianNum() {
		// No request is sent once a count has been shown. A failed attempt leaves the flag false,
		// so the next onResume tries again.
		if(!isMessageSucceed){
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.BASE_URL + "/front/message/getMsgNum.html", params,new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/message/getMsgNum.html") {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								// The count is the "num" field of the first object under the data.
								// Setting the flag makes later resumes keep this badge.
								int num = JSONHelper.getIntValue(JSONHelper.getDataFirstJSONObject(jsonObj), "num");
								message_count_tv.setVisibility(View.VISIBLE);
								message_count_tv.setText(num + "");
								isMessageSucceed = true;
							} else {
								DialogUtil.showToast(getActivity(), JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * 下拉刷新
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			// A pull-down always starts again from the first page.
			currentPage = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			params.put("cropName", currentSearchStr);
			finalHttp.get(HttpServer.ARTICLELIST_URL, params,new AjaxCallBack<String>(HttpServer.ARTICLELIST_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The refresh header is closed before parsing, so it stops even when the
					// response can't be used.
					pullToRefreshListView.onRefreshComplete();
					// Starts empty, so a bad or refused response still reaches initListData. With
					// isMore false, that clears the list.
					JSONArray jsonArrResult = new JSONArray();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
								isSucceed = true;
							} else {
								DialogUtil.showToast(getActivity(), JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
					}
					// With isMore false the result replaces everything loaded before.
					initListData(jsonArrResult,false);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				}
			});
			
		}
		
		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			// The page number advances before the request and goes back if the request fails.
			currentPage ++;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			params.put("cropName", currentSearchStr);
			// Sends the artiId of the first row shown, or "" when the list is empty. The adapter
			// already exists here because onCreateView builds it.
			params.put("artiId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "artiId", ""));
			finalHttp.get(HttpServer.ARTICLELIST_URL, params,new AjaxCallBack<String>(HttpServer.ARTICLELIST_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					JSONArray jsonArrResult = new JSONArray();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
								isSucceed = true;
							} else {
								// A refused page rolls back without a toast. For example, on page
								// 2 a pull-up asks for 3; after a refusal the count is 2 again, so
								// the next pull asks for 3 again.
								currentPage--;
							}
						} else {
							DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
							currentPage--;
						}
					} else {
						DialogUtil.showToast(getActivity(), getString(R.string.common_jsonnull_message));
						currentPage--;
					}
					// With isMore true the rows are appended. An empty result leaves the list as
					// it is but still notifies the adapter.
					initListData(jsonArrResult,true);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
					// A network failure rolls back the page number as well.
					currentPage--;
				}
			});
			
		}
	};

	/**
	 * 初始化列表数据
	 * @param jsonArr
	 */
	private void initListData(JSONArray jsonArr,boolean isMore){
		// A new array drops all earlier rows. The adapter is pointed at it below, because it still
		// holds the old one.
		if(!isMore){
			jsonArrAll = new JSONArray();
		}
		
		if(jsonArr != null){
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					// Each entry is copied as a JSONObject. An entry that isn't an object throws
					// and is skipped, so fewer rows than jsonArr.length() can be added.
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The first call creates the adapter and the item click handler. Later calls reuse the
		// adapter and only swap its array.
		if(adapter == null){
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}else{
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//点击某个item
		Intent intent = new Intent();
		intent.setClass(getActivity(), P6_4_1_Activity.class);
		// The list position counts the header views the pull-to-refresh list adds. With one
		// header, tapping position 1 gives row 0.
		intent.putExtra("artiId", JSONHelper.getStringValue(adapter.getJsonArr(), position-listView.getHeaderViewsCount(), "artiId", ""));
		startActivity(intent);
	}
	
	/**
	 * 列表适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Always the same object as jsonArrAll after initListData, which never passes null, so
		 * getCount can read its length directly.
		 */
		private JSONArray jsonArr = null;
		
		public MyAdapter(JSONArray _jsonArr){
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
			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if(contentView == null){
				contentView = View.inflate(getActivity(), R.layout.item_p6_4, null);
			}
			
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1) ;//标题
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2) ;//作者
			TextView textView3 = (TextView) contentView.findViewById(R.id.textView3) ;//时间
			TextView textView4 = (TextView) contentView.findViewById(R.id.textView4) ;//点赞
			TextView textView5 = (TextView) contentView.findViewById(R.id.textView5) ;//评论
			
			
			// A missing field shows as an empty string rather than failing.
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "artiTitle", ""));
			textView2.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
			textView3.setText(JSONHelper.getStringValue(jsonArr, position, "createTime", ""));
			textView4.setText(JSONHelper.getStringValue(jsonArr, position, "praiseCount", ""));
			textView5.setText(JSONHelper.getStringValue(jsonArr, position, "commentCount", ""));
			
			return contentView;
		}
		
	}
	
}
