/*
 * Shows one team's header (a title and a picture) above a paged list of its posts, loaded from
 * HttpServer.NOTELIST_URL using the teamId passed in the starting Intent. The pull-to-refresh
 * listener sends every request. A pull down resets currentPage to 1 and replaces the list, and a
 * pull up asks for the next page and appends it. Both paths feed initData, which fills the header
 * and hands the "arts" array to initListData; that method keeps jsonArrAll and the single
 * MyAdapter in step. Tapping a row opens P6_3_3_1_Activity with that row's artId, and the add
 * button opens P6_3_4_Activity with the same teamId.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门客详情
 */
public class P6_3_3_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**传递参数：teamId**/
	private String teamId = null;
	
	private ImageView back_btn = null;
	
	private ImageView imageView = null;
	private TextView title = null;
	private TextView add = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	
	/**所有数据**/
	private JSONArray jsonArrAll = null;
	
	/**page**/
	private int currentPage = 1;
	
	/**bitmap**/
	private FinalBitmap finalBitmap = null;
	
	/**网络访问**/
	private FinalHttp finalHttp = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_3);
		// getExtras() must be non-null and must carry a "teamId" extra, because that value is sent
		// with every list request and passed on to the add screen.
		teamId = getIntent().getExtras().getString("teamId");
		
		finalBitmap = FinalBitmap.create(P6_3_3_Activity.this);
		finalHttp = new FinalHttp();
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(P6_3_3_Activity.this);
		
		imageView = (ImageView) findViewById(R.id.imageView);
		title = (TextView) findViewById(R.id.title);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(P6_3_3_Activity.this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pulling down (first page) and pulling up (next page) on the same list.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		// This call passes a null array, so an empty jsonArrAll and the adapter exist before any
		// response arrives. The pull-up handler calls adapter.getJsonArr() and depends on the
		// adapter already being set.
		initListData(jsonArrAll, false);
	}
	
	/**********分页下拉与刷新**********/
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>(){
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull down always restarts at the first page, and initData is then called with
			// isMore false so earlier pages are dropped.
			currentPage = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			params.put("teamId", teamId);
			finalHttp.get(HttpServer.NOTELIST_URL, params, new AjaxCallBack<String>(HttpServer.NOTELIST_URL){
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The refresh indicator is stopped first on every outcome, including the error
					// toasts below, so the list does not stay in its refreshing state.
					pullToRefreshListView.onRefreshComplete();
					if(result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)) {
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								initData(jsonObjResult, false);
							}else{
								DialogUtil.showToast(P6_3_3_Activity.this,JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_3_Activity.this,getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_3_Activity.this,getString(R.string.common_jsonnull_message));
					}
				}
				
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				};
				
			});
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number grows by one on each pull up, for example from 1 to 2 after the
			// first load.
			currentPage = currentPage+1;
			
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			params.put("teamId", teamId);
			// Sends the artId of the first loaded row (index 0) with the page number, or an empty
			// string while the list is empty.
			params.put("artId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "artId", ""));
			finalHttp.get(HttpServer.NOTELIST_URL, params, new AjaxCallBack<String>(HttpServer.NOTELIST_URL){
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					if(result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)) {
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								// isMore true makes initListData append this page to jsonArrAll
								// instead of replacing it.
								initData(jsonObjResult, true);
							}else{
								DialogUtil.showToast(P6_3_3_Activity.this,JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_3_Activity.this,getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_3_Activity.this,getString(R.string.common_jsonnull_message));
					}
				}
				
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				};
				
			});
		}
	};
	/**********分页下拉与刷新**********/

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(P6_3_3_Activity.this, P6_3_3_1_Activity.class);
		// ListView positions count header views, so they are shifted to array indexes. With one
		// header, position 3 reads element 2.
		intent.putExtra("artId", JSONHelper.getStringValue(adapter.getJsonArr(), position-listView.getHeaderViewsCount(), "artId", ""));
		startActivity(intent);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.add:
				Intent intent = new Intent();
				intent.setClass(P6_3_3_Activity.this, P6_3_4_Activity.class);
				intent.putExtra("teamId", teamId);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * 初始化数据
	 * @param jsonObj
	 */
	private void initData(JSONObject jsonObj, boolean isMore){
		// The header is refreshed from every page's response, not only the first. A missing
		// teamUrl leaves just HttpServer.BASE_URL as the image address.
		title.setText(JSONHelper.getStringValue(jsonObj, "teamTitle", ""));
		ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonObj, "teamUrl", ""), imageView);
		initListData(JSONHelper.getDataJSONArray(jsonObj, "arts"), isMore);
	}
	
	/**
	 * Copies each object of jsonArr into jsonArrAll, starting from a fresh array unless isMore is
	 * set. A null jsonArr leaves the list empty or unchanged. Elements that are not JSON objects
	 * throw JSONException, which is printed, and those elements are skipped. For example, with 10
	 * rows loaded, a pull up that returns 10 more gives 20 rows.
	 */
	private void initListData(JSONArray jsonArr, boolean isMore){
		if(!isMore){
			jsonArrAll = new JSONArray();
		}
		if(jsonArr != null){
			for(int i=0;i<jsonArr.length();i++){
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The adapter is created once and attached together with the click listener. Later calls
		// give it the new array and ask the list to redraw.
		if(adapter == null){
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(P6_3_3_Activity.this);
		}else{
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}

	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Runs on every resume, so the list enters its refreshing state each time the screen comes
		// back. onCreate itself sends no request.
		pullToRefreshListView.setRefreshing(false);
	};
	
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	};
	
	private class MyAdapter extends BaseAdapter {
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
		public int getCount() {
			return jsonArr.length();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Reuses the recycled row view when one is given and only rebinds its four texts from
		 * jsonArr at this position. Missing keys show as empty text, and the reply count gets the
		 * "回应" suffix.
		 */
		public View getView(int position, View contentView, ViewGroup parent) {
			if (contentView == null) {
				contentView = View.inflate(P6_3_3_Activity.this, R.layout.item_p6_3_3, null);
			}
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
			TextView textView3 = (TextView) contentView.findViewById(R.id.textView3);
			TextView textView4 = (TextView) contentView.findViewById(R.id.textView4);
			
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "artTitle", ""));
			textView2.setText(JSONHelper.getStringValue(jsonArr, position, "nickName", ""));
			textView3.setText(JSONHelper.getStringValue(jsonArr, position, "createTime", ""));
			textView4.setText(JSONHelper.getStringValue(jsonArr, position, "follCount", "")+"回应");
			
			return contentView;
		}
	} 

}
