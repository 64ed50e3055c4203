/*
 * Shows a searchable, paged list of question rows read from the question-list endpoint, and opens
 * a detail screen when a row is tapped. Typing only updates currentSearchStr, and the list's
 * pull-down refresh is what sends it. The search key and every onResume both go through the list's
 * refreshing state for that. A pull-down reloads page 1 and records the query it used in
 * shownSearchStr. A pull-up asks for the next page with that recorded query and appends the rows.
 * initListData is the single place where rows reach jsonArrAll and the adapter, either replacing
 * them or appending to them.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.bm.frame.widget.pullToRefresh.PullToRefreshBase.OnRefreshListener2;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 	田间问答——搜索
 */
public class P6_5_Activity extends BaseActivity implements OnClickListener,OnItemClickListener{

	private ImageView back_btn = null;
	private EditText search_et = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * Every row the adapter shows, in order. It is replaced by each pull-down and grown by each
	 * pull-up.
	 */
	private JSONArray jsonArrAll = null;
	
	/**
	 * Live text of the search box, kept up to date by the TextWatcher below. It is only read when
	 * a pull-down starts.
	 */
	private String currentSearchStr = null;
	/** The search that the rows shown came from; pull-up pages on with it. */
	private String shownSearchStr = null;
	
	/**
	 * Last page requested. It is set to 1 by a pull-down, raised before each pull-up request, and
	 * lowered again when that request fails.
	 */
	private int currentPage = 1;
	
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_5);
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		search_et = (EditText) findViewById(R.id.search_et);
		back_btn.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView=pullToRefreshListView.getRefreshableView();
		// Calling initListData with a null array creates the adapter on an empty array before any
		// request runs, so getCount never sees a null array.
		currentSearchStr = search_et.getText().toString();
		initListData(jsonArrAll, false);
		
		
		search_et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//回车即_搜索
		search_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isHandled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Puts the list into its refreshing state, the same route onResume uses to
                    // load page 1, so the search key reloads with the typed text.
                    pullToRefreshListView.setRefreshing(false);
                    isHandled = true;
                }
				return isHandled;
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentSearchStr = search_et.getText().toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * With isMore false, the rows start again from a new empty array; with isMore true, the rows
	 * of jsonArr go after the current ones. A null jsonArr only refreshes the view. An element
	 * that is not a JSON object is skipped with a stack trace. The adapter is created and bound
	 * once; later calls hand it the array and notify it.
	 */
	private void initListData(JSONArray jsonArr,boolean isMore){
		if(!isMore){
			jsonArrAll=new JSONArray();
		}
		if(jsonArr!=null){
			for(int i=0;i<jsonArr.length();i++){
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(adapter==null){
			adapter=new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}else{
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}
	
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
			currentPage=1;
			AjaxParams params = new AjaxParams();
			params.put("businessType", 0);
			params.put("current", currentPage);
			params.put("pagesize",Key.pagesize);
			params.put("questionContent",currentSearchStr);
			// The query is captured at request time, so if the box changes before the reply
			// arrives, shownSearchStr still names the text that produced these rows.
			final String query = currentSearchStr;
			finalHttp.get(HttpServer.QUESTIONLIST_URL,params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					// Set on every successful reply, even one reporting an error. In that case the
					// list is cleared below, because jsonArrResult stays empty.
					shownSearchStr = query;
					JSONArray jsonArrResult=new JSONArray();
					if(result!=null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								jsonArrResult=JSONHelper.getDataJSONArray(jsonObj);

							}else{
								DialogUtil.showToast(P6_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
					// Even an empty result replaces the list, so a failed search leaves no stale
					// rows. A network failure (onFailure) keeps the old rows and shownSearchStr.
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
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
			// The page is raised before the request and lowered on every failure path. For
			// example, page 2 becomes a request for page 3, and a failed reply brings it back to
			// 2, so the next pull-up asks for page 3 again. A successful reply with no rows keeps
			// the raised number.
			currentPage=currentPage+1;
			AjaxParams params = new AjaxParams();
			params.put("businessType", 0);
			params.put("current", currentPage);
			params.put("pagesize",Key.pagesize);
			// Sends the quesId of the first row shown, or "" when the list is empty, along with
			// the page request.
			params.put("quesId",JSONHelper.getStringValue(adapter.getJsonArr(), 0, "quesId", ""));
			// Uses the query of the shown rows rather than the box text, so appended pages match
			// the rows above them.
			params.put("questionContent",shownSearchStr);
			finalHttp.get(HttpServer.QUESTIONLIST_URL,params, new AjaxCallBack<String>(HttpServer.QUESTIONLIST_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					JSONArray jsonArrResult=new JSONArray();
					if(result!=null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								jsonArrResult=JSONHelper.getDataJSONArray(jsonObj);

							}else{
								DialogUtil.showToast(P6_5_Activity.this, JSONHelper.getMsg(jsonObj));
								currentPage--;
							}
						}else{
							DialogUtil.showToast(P6_5_Activity.this, getString(R.string.common_jsonnull_message));
							currentPage--;
						}
					}else{
						DialogUtil.showToast(P6_5_Activity.this, getString(R.string.common_jsonnull_message));
						currentPage--;
					}
					initListData(jsonArrResult,true);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
					currentPage--;
				}
			});
		}
	};
	/**
	 * Binds one JSONArray to item_p6_5 rows. getItem and getItemId return placeholders, so
	 * onItemClick reads the row from the array itself.
	 */
	private class MyAdapter extends BaseAdapter{
		private JSONArray jsonArr = null;
		
		public MyAdapter(JSONArray _jsonArr){
			this.jsonArr =_jsonArr;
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
			if(contentView==null){
				contentView =View.inflate(P6_5_Activity.this,R.layout.item_p6_5, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			// A recycled row would otherwise keep the previous row's picture until the new one
			// loads.
			imageView.setImageResource(R.drawable.ic_default);
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
			TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);
			TextView textView4 = (TextView) contentView.findViewById(R.id.textView4);
			// The image address is BASE_URL followed by the row's headurl. A missing headurl gives
			// BASE_URL alone.
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArr,position, "headurl", ""),imageView);
			textView1.setText(JSONHelper.getStringValue(jsonArr,position, "userNickname", "")+" 问：");
			textView2.setText(JSONHelper.getStringValue(jsonArr,position, "content", ""));
			textView3.setText(JSONHelper.getStringValue(jsonArr,position, "payCoins", ""));
			textView4.setText(JSONHelper.getStringValue(jsonArr,position, "answerCount", "")+"人回答");
			return contentView;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.setClass(this, P6_5_1_Activity.class);
		// ListView positions count header views, so the header count is subtracted to get the
		// index in the JSON array.
		intent.putExtra("quesId",JSONHelper.getStringValue(adapter.getJsonArr(), position-listView.getHeaderViewsCount(), "quesId", ""));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Each return to this screen reloads page 1 through the pull-down listener.
		pullToRefreshListView.setRefreshing(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	
}
