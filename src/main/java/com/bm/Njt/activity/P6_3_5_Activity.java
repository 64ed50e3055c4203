/*
 * Shows the current user's teams in two pull-to-refresh lists: the teams they created and the
 * teams they joined. Two radio buttons choose which list's container is visible. Each list's
 * refresh listener sends a GET request through FinalHttp and takes the data array out of the reply
 * with JSONHelper. It then passes that array to initListData1 or initListData2, which rebuild or
 * extend the backing JSONArray and either create the adapter once or hand it the new array. Each
 * row has a button that disbands or quits that team and, on success, starts a new refresh of its
 * list. Tapping a row opens P6_3_3_Activity with the row's teamId.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
 * 我的团队：创建的团队和加入的团队
 */
public class P6_3_5_Activity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	/**
	 * Only click handling is attached here; a tap finishes the activity.
	 */
	private ImageView back_btn = null;
	private RadioButton radioBtn1 = null;
	private RadioButton radioBtn2 = null;
	
	/**
	 * Containers for the created-teams list and the joined-teams list; onCheckedChanged shows one
	 * and sets the other to INVISIBLE.
	 */
	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	
	private PullToRefreshListView pullToRefreshListView1 = null;
	private ListView listView1 = null;
	private MyAdapter1 adapter1 = null;
	
	private PullToRefreshListView pullToRefreshListView2 = null;
	private ListView listView2 = null;
	private MyAdapter2 adapter2 = null;
	
	/**
	 * Rows currently shown in each list. They start null and are first set to an empty array by
	 * the initListData calls at the end of onCreate, so the adapters never see null.
	 */
	private JSONArray jsonArrAll1 = null;
	private JSONArray jsonArrAll2 = null;
	
	/**
	 * Page index for the joined-teams list. Pull-down resets it to 1 and pull-up raises it before
	 * sending. Every failed pull-up lowers it again, so a retry asks for the same page. For
	 * example, with page 1 shown, a pull-up sends 2; if that fails the value returns to 1, and the
	 * next pull-up sends 2 again.
	 */
	private int currentPage2 = 1;
	
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_5);
		// The bitmap helper is paused and resumed with the activity in onPause and onResume.
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
		radioBtn2 = (RadioButton) findViewById(R.id.radioBtn2);
		back_btn.setOnClickListener(this);
		radioBtn1.setOnCheckedChangeListener(this);
        radioBtn2.setOnCheckedChangeListener(this);
        
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        
        pullToRefreshListView1 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        // BOTH allows pulling from the top and the bottom, so each list's OnRefreshListener2
        // receives both onPullDownToRefresh and onPullUpToRefresh.
        pullToRefreshListView1.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView1.setOnRefreshListener(onRefresh1);
        listView1 = pullToRefreshListView1.getRefreshableView();
        
        pullToRefreshListView2 = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView2);
        pullToRefreshListView2.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView2.setOnRefreshListener(onRefresh2);
        listView2 = pullToRefreshListView2.getRefreshableView();
        
        // These calls must come after listView1 and listView2 are set, because initListData
        // attaches the adapters to them. With null input they only create empty arrays and empty
        // adapters; the real rows come from the refresh listeners.
        initListData1(jsonArrAll1,false);
        initListData2(jsonArrAll2,false);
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
	public void onCheckedChanged(CompoundButton v, boolean isCheck) {
		// A button fires this both when it is checked and when it is unchecked. Only the isCheck
		// call does anything, so each switch is applied once, by the button that became checked.
		switch (v.getId()) {
		case R.id.radioBtn1:
			// The selected tab gets white text and the other gets the green colour; its container
			// becomes visible and the other is hidden but keeps its space.
			if (isCheck){
				radioBtn1.setTextColor(Color.parseColor("#ffffff"));
				radioBtn2.setTextColor(Color.parseColor("#22C064"));
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.INVISIBLE);
			}
			break;
			
		case R.id.radioBtn2:
			if (isCheck){
				radioBtn1.setTextColor(Color.parseColor("#22C064"));
				radioBtn2.setTextColor(Color.parseColor("#ffffff"));
				ll1.setVisibility(View.INVISIBLE);
				ll2.setVisibility(View.VISIBLE);
			}
			break;
			
		default:
			break;
		}
	}
	
	/*
	 * 创建的列表
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh1 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// The created-teams request sends only userId and no page parameters, so a pull-down
			// reloads the whole list.
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.FINDCREATETEAM_URL,params,new AjaxCallBack<String>(HttpServer.FINDCREATETEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The refresh indicator is stopped first, so it stops on every reply path,
					// including the ones that show a toast.
					pullToRefreshListView1.onRefreshComplete();
					// Starts as an empty array, so every error path below still passes a non-null
					// array and empties the list.
					JSONArray jsonArrResult = new JSONArray();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
					// Passing isMore as false replaces all existing rows. For example, a server
					// error toast leaves the created-teams list empty.
					initListData1(jsonArrResult,false);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure only stops the indicator; the rows already shown stay as
					// they are.
					pullToRefreshListView1.onRefreshComplete();
				}
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up sends the same request as pull-down and also replaces the list, because this
			// list has no paging.
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.FINDCREATETEAM_URL,params,new AjaxCallBack<String>(HttpServer.FINDCREATETEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView1.onRefreshComplete();
					JSONArray jsonArrResult = new JSONArray();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
					initListData1(jsonArrResult,false);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView1.onRefreshComplete();
				}
			});
		}
	};

	/*
	 * 加入的列表
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down always restarts from page 1 and later replaces all rows, undoing any
			// pages added by earlier pull-ups.
			currentPage2 = 1;
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage2);
			params.put("pagesize", Key.pagesize);
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.FINDJOINTEAM_URL,params,new AjaxCallBack<String>(HttpServer.FINDJOINTEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView2.onRefreshComplete();
					JSONArray jsonArrResult = new JSONArray();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
					initListData2(jsonArrResult,false);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView2.onRefreshComplete();
				}
			});
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request so that the current parameter asks for the
			// next page.
			currentPage2++;
			AjaxParams params = new AjaxParams();
			params.put("current", currentPage2);
			params.put("pagesize", Key.pagesize);
			params.put("userId", UserInfo.getUserId());
			// Sends the teamId of the first row in the current data, or an empty string when the
			// list has no rows.
			params.put("teamId", JSONHelper.getStringValue(adapter2.getJsonArr(), 0, "teamId", ""));
			finalHttp.get(HttpServer.FINDJOINTEAM_URL,params,new AjaxCallBack<String>(HttpServer.FINDJOINTEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView2.onRefreshComplete();
					JSONArray jsonArrResult = new JSONArray();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
								// Each failure branch here and in onFailure lowers currentPage2,
								// undoing the increment above.
								currentPage2--;
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
							currentPage2--;
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						currentPage2--;
					}
					// With isMore as true the result is appended. An empty result, as on any
					// failure, adds nothing and only refreshes the adapter.
					initListData2(jsonArrResult,true);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView2.onRefreshComplete();
					currentPage2--;
				}
			});
		}
	};
	
	/**
	 * Builds the created-teams rows. With isMore false it starts a new array; otherwise it appends
	 * to the current one. Each element that is a JSONObject is copied in. The adapter and click
	 * listener are created only on the first call, and later calls give the adapter the current
	 * array and notify it.
	 */
	private void initListData1(JSONArray jsonArr,boolean isMore){
		if (!isMore){
			// A new array is made, not cleared, so the adapter must be handed it again in the else
			// branch below; otherwise it would keep showing the old array.
			jsonArrAll1 = new JSONArray();
		}
		if (jsonArr != null){
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					// An element that is not a JSONObject throws here; it is logged and skipped,
					// and the loop goes on.
					jsonArrAll1.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (adapter1 == null){
			adapter1 = new MyAdapter1(jsonArrAll1);
			listView1.setAdapter(adapter1);
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(P6_3_5_Activity.this, P6_3_3_Activity.class);
					// ListView positions count header views, so subtracting them gives the index
					// into the adapter's array. For example, with one header, position 3 reads row
					// 2.
					intent.putExtra("teamId",JSONHelper.getStringValue(adapter1.getJsonArr(), position-listView1.getHeaderViewsCount(), "teamId", ""));
					startActivity(intent);
				}
			});
		}else{
			adapter1.setJsonArr(jsonArrAll1);
			adapter1.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same steps as initListData1, for the joined-teams list and adapter2. It is the only path
	 * that uses isMore as true, when a pull-up appends a page.
	 */
	private void initListData2(JSONArray jsonArr,boolean isMore){
		if (!isMore){
			jsonArrAll2 = new JSONArray();
		}
		if (jsonArr != null){
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					jsonArrAll2.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (adapter2 == null){
			adapter2 = new MyAdapter2(jsonArrAll2);
			listView2.setAdapter(adapter2);
			listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(P6_3_5_Activity.this, P6_3_3_Activity.class);
					intent.putExtra("teamId",JSONHelper.getStringValue(adapter2.getJsonArr(), position-listView2.getHeaderViewsCount(), "teamId", ""));
					startActivity(intent);
				}
			});
		}else{
			adapter2.setJsonArr(jsonArrAll2);
			adapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both lists are put into the refreshing state each time the screen resumes, not only at
	 * creation. This reloads their data, including after returning from P6_3_3_Activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		pullToRefreshListView1.setRefreshing(false);
		pullToRefreshListView2.setRefreshing(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	
	/**
	 * Adapter for the created-teams rows, backed by the JSONArray set by initListData1. getItem
	 * and getItemId return placeholders, so clicks and buttons read row data by position instead.
	 */
	private class MyAdapter1 extends BaseAdapter{
		private JSONArray jsonArr = null;

		public MyAdapter1(JSONArray _jsonArr) {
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
			// The array must not be null; initListData1 always passes an array it has just created
			// or filled.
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
			if (contentView == null){
				// A recycled row is reused as is, so every field below is set again on each call.
				contentView = View.inflate(P6_3_5_Activity.this, R.layout.item_p6_3_5_1, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			// The default image is set before loading. A recycled row therefore does not show the
			// previous row's team picture while the new one loads.
			imageView.setImageResource(R.drawable.ic_default);
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
			Button button = (Button) contentView.findViewById(R.id.button);
			
			//设置数据
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArr, position, "teamUrl", ""), imageView);
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "teamTitle", ""));
			textView2.setText("成员数："+JSONHelper.getStringValue(jsonArr, position, "teamCount", ""));
			// A new listener is made on every bind, so a recycled row's button always acts on the
			// teamId of the row now shown.
			button.setOnClickListener(new onJiesanClickListener(JSONHelper.getStringValue(jsonArr, position, "teamId", "")));
			
			return contentView;
		}
	}
	
	/**
	 * Same as MyAdapter1 but for joined teams: it uses a different row layout and its button quits
	 * the team. It does not reset the image to the default before loading.
	 */
	private class MyAdapter2 extends BaseAdapter{
		private JSONArray jsonArr = null;

		public MyAdapter2(JSONArray _jsonArr) {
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
			if (contentView == null){
				contentView = View.inflate(P6_3_5_Activity.this, R.layout.item_p6_3_5_2, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			TextView textView1 = (TextView) contentView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) contentView.findViewById(R.id.textView2);
			Button button = (Button) contentView.findViewById(R.id.button);
			
			//设置数据
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArr, position, "teamUrl", ""), imageView);
			textView1.setText(JSONHelper.getStringValue(jsonArr, position, "teamTitle", ""));
			textView2.setText("成员数："+JSONHelper.getStringValue(jsonArr, position, "teamCount", ""));
			button.setOnClickListener(new onTuichuClickListener(JSONHelper.getStringValue(jsonArr, position, "teamId", "")));
			
			return contentView;
		}
	}
	
	/*
	 * 解散团队listener
	 */
	private class onJiesanClickListener implements View.OnClickListener{
		private String teamId = null;

		public onJiesanClickListener(String teamId) {
			this.teamId = teamId;
		}

		@Override
		public void onClick(View v) {
			DialogUtil.showLoading(P6_3_5_Activity.this);
			AjaxParams params = new AjaxParams();
			params.put("teamId", teamId);
			finalHttp.get(HttpServer.REMOVETEAM_URL,params,new AjaxCallBack<String>(HttpServer.REMOVETEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								pullToRefreshListView1.setRefreshing(false);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
				}
			});
		}
	}
	
	/*
	 * 退出团队listener
	 */
	private class onTuichuClickListener implements View.OnClickListener{
		private String teamId = null;

		public onTuichuClickListener(String teamId) {
			this.teamId = teamId;
		}

		@Override
		public void onClick(View v) {
			DialogUtil.showLoading(P6_3_5_Activity.this);
			AjaxParams params = new AjaxParams();
			params.put("teamId", teamId);
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.QUITTEAM_URL,params,new AjaxCallBack<String>(HttpServer.QUITTEAM_URL) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if (result != null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null){
							if (JSONHelper.isSucceed(jsonObj)){
								//请求数据成功
								pullToRefreshListView2.setRefreshing(false);
							}else{
								DialogUtil.showToast(P6_3_5_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_3_5_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DialogUtil.dismissLoading();
				}
			});
		}
	}

}
