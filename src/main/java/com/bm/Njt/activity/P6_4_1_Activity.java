/*
 * Shows one article's detail: a header view with the author, text, counts, a star row and a
 * thumbnail strip, above a paged list of replies. The detail is loaded only in
 * onPullDownToRefresh, which onResume starts through setRefreshing; its result goes to initData,
 * which fills the header and replaces the reply list through initListData. Pull-up fetches further
 * reply pages and appends them to jsonArrAll, while collect, praise and reply actions call the
 * server and, on success, start the same refresh so counts and states are reloaded. isCollect,
 * isPraise and currentPage are shared between the click handlers and the network callbacks.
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
import android.widget.Button;
import android.widget.EditText;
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
 * 文章详情
 *
 */
public class P6_4_1_Activity extends BaseActivity implements OnClickListener, OnItemClickListener {

	//传过来的参数
	private String artiId = null;

	//控件
	private View headView = null;
	
	private ImageView share_btn = null;
	private ImageView back_btn = null;
	private TextView title = null;
	private TextView title_small = null;
	private ImageView imageView = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	private ImageView zan = null;
	private TextView textView5 = null;
	private TextView textView6 = null;
	private Button collect_btn = null;
	private LinearLayout stars = null;
	private LinearLayout imgs = null;
	private LinearLayout pinglun_ll = null;
	private EditText editText = null;
	private Button submit_btn = null;
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;

	//数据
	private JSONArray jsonArrAll = null;
	/**
	 * Page number of the last reply page asked for. Pull-down resets it to 1, and pull-up raises
	 * it before sending its request. Every failed pull-up lowers it again, so after page 2 has
	 * loaded, a failed request for page 3 leaves it at 2 and the next pull asks for page 3 again.
	 */
	private int currentPage = 1;
	/**
	 * Mirrors the server's collectionstate, where "1" means true. doCollect uses it to pick the
	 * remove or add endpoint, and its success callbacks flip it without waiting for a reload.
	 */
	private boolean isCollect = false;
	/**
	 * Mirrors the server's praisestate. Only initData sets it, so after a successful praise it
	 * becomes true once the refresh brings back the new state.
	 */
	private boolean isPraise = false;
	
	//网络框架
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_4_1);

		//传过来的参数
		artiId = getIntent().getExtras().getString("artiId");

		//控件对象
		headView = View.inflate(this, R.layout.headview_p6_4_1, null);
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		title = (TextView) findViewById(R.id.title);
		// These views come from headView rather than the activity layout, because headView is
		// inflated separately and then attached to the list as its header.
		title_small = (TextView) headView.findViewById(R.id.title_small);
		imageView = (ImageView) headView.findViewById(R.id.imageView);
		textView1 = (TextView) headView.findViewById(R.id.textView1);
		textView2 = (TextView) headView.findViewById(R.id.textView2);
		textView3 = (TextView) headView.findViewById(R.id.textView3);
		textView4 = (TextView) headView.findViewById(R.id.textView4);
		zan = (ImageView) headView.findViewById(R.id.zan);
		textView5 = (TextView) headView.findViewById(R.id.textView5);
		textView6 = (TextView) headView.findViewById(R.id.textView6);
		collect_btn = (Button) headView.findViewById(R.id.collect_btn);
		stars = (LinearLayout) headView.findViewById(R.id.stars);
		imgs = (LinearLayout) headView.findViewById(R.id.imgs);
		pinglun_ll = (LinearLayout) findViewById(R.id.pinglun_ll);
		editText = (EditText) findViewById(R.id.editText);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();

		//控件事件
		zan.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);

		//初始化PullToRefreshListView
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on both pull directions. Pulling down reloads the article and reply page 1,
		// and pulling up appends the next reply page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		// The header is added before initListData first calls setAdapter. Older Android versions
		// reject addHeaderView once an adapter is set.
		listView.addHeaderView(headView);
		// jsonArrAll is still null here, so initListData creates an empty array and the adapter.
		// Until the first refresh returns, the list shows the single no-reply placeholder row.
		initListData(jsonArrAll,false);
	}

	/**
	 * Fills the header from one article object and hands its arReList array to initListData.
	 * isMore false replaces the reply list, and true appends to it. The comment bar and collect
	 * button are hidden, and praise is disabled, when the article's userId equals the current
	 * user's id as a string. For example, "12" matches when UserInfo.getUserId() gives 12.
	 */
	private void initData(JSONObject jsonObj, boolean isMore){
		//隐藏或者显示评论，收藏
		if(JSONHelper.getStringValue(jsonObj, "userId", "").equals(String.valueOf(UserInfo.getUserId()))){
			pinglun_ll.setVisibility(View.GONE);
			collect_btn.setVisibility(View.INVISIBLE);
			zan.setClickable(false);
		}else{
			pinglun_ll.setVisibility(View.VISIBLE);
			collect_btn.setVisibility(View.VISIBLE);
			zan.setClickable(true);
		}

		//设置值
		title.setText(JSONHelper.getStringValue(jsonObj, "artiTitle", ""));
		title_small.setText(JSONHelper.getStringValue(jsonObj, "artiTitle", ""));
		ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonObj, "headurl", ""), imageView);
		imageView.setOnClickListener(new onHeadClickListener(P6_4_1_Activity.this, JSONHelper.getStringValue(jsonObj, "userId", "")));
		textView1.setText(JSONHelper.getStringValue(jsonObj, "userNickname", ""));	
		textView2.setText(JSONHelper.getStringValue(jsonObj, "createTime", ""));
		textView3.setText(JSONHelper.getStringValue(jsonObj, "artiContent", ""));
		textView4.setText(JSONHelper.getStringValue(jsonObj, "collectionCount", ""));
		textView5.setText(JSONHelper.getStringValue(jsonObj, "praiseCount", ""));
		textView6.setText(JSONHelper.getStringValue(jsonObj, "commentCount", ""));

		//设置星星
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Old stars are removed first so repeated refreshes don't stack them. One view_star is
		// added per starlevel unit, so a starlevel of 3 shows three stars and 0 shows none.
		stars.removeAllViews();
		for(int i=0;i<JSONHelper.getIntValue(jsonObj, "starlevel");i++){
			stars.addView(View.inflate(this, R.layout.view_star, null), lp);
		}

		//设置图片列表
		imgs.removeAllViews();
		JSONArray jsonArrImg = JSONHelper.getDataJSONArray(jsonObj, "arImgList");
		if(jsonArrImg != null && jsonArrImg.length() != 0){
			imgs.setVisibility(View.VISIBLE);
			for(int i=0;i<jsonArrImg.length();i++){
				ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
				img.setTag(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrImg, i, "imgPath", ""));
				ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrImg, i, "imgPath", ""), img);
				// Each thumbnail is a 48dp square with a 4dp right gap, converted to pixels for
				// this screen.
				LayoutParams lpimg = new LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
				lpimg.rightMargin = Tool.dip2px(this, 4);
				lpimg.gravity = Gravity.CENTER_VERTICAL;
				imgs.addView(img, lpimg);

				//imageview的点击事件
				img.setOnClickListener(new onImgClickListener(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrImg, i, "imgPath", "")));
			}
		}else{
			// INVISIBLE rather than GONE, so the strip keeps its space when there are no images.
			imgs.setVisibility(View.INVISIBLE);
		}

		//设置是否收藏
		if ((JSONHelper.getStringValue(jsonObj, "collectionstate", "") != null) && (JSONHelper.getStringValue(jsonObj, "collectionstate", "").equals("1"))) {
			collect_btn.setText("取消收藏");
			isCollect = true;
		} else {
			collect_btn.setText("+收藏");
			isCollect = false;
		}

		//设置是否点赞
		if ((JSONHelper.getStringValue(jsonObj, "praisestate", "") != null) && (JSONHelper.getStringValue(jsonObj, "praisestate", "").equals("1"))) {
			isPraise = true;
		} else {
			isPraise = false;
		}

		//设置评论列表
		initListData(JSONHelper.getDataJSONArray(jsonObj, "arReList"),isMore);
	}

	//设置列表
	private void initListData(JSONArray jsonArr, boolean isMore){
		// A fresh array is started unless appending. Pull-down therefore replaces the list, while
		// pull-up adds to it: 10 held rows plus a 10-row page gives 20.
		if (isMore == false) {
			jsonArrAll = new JSONArray();
		}

		// 将jsonarr添加进一个全局的jsonarr
		if (jsonArr != null) {
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					// An element that can't be read as an object is logged and skipped, and the
					// rest of the page is still copied.
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// 判断适配器，刷新数据
		if (adapter == null) {
			// The adapter is created once, on the call from onCreate. Later calls hand it the
			// current array through setJsonArr, which also recomputes the placeholder flag, and
			// then notify the list.
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}

	//设置收藏
	private void doCollect(){
		// isCollect decides between the remove and add endpoints, and both share the same
		// parameters. On success the button text and flag are flipped locally, and a refresh
		// reloads collectionCount. Server errors and unparsable replies show a toast and leave the
		// state unchanged.
		DialogUtil.showLoading(this, "请等候...");
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("artiId", artiId);
		if(isCollect){
			finalHttp.get(HttpServer.BASE_URL + "/front/article/deletecollect.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/article/deletecollect.html"){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								collect_btn.setText("+收藏");
								isCollect = false;
								pullToRefreshListView.setRefreshing(false);
							} else {
								DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure only closes the loading dialog, with no toast and no
					// change to isCollect.
					DialogUtil.dismissLoading();
				}
			});
		}else{
			finalHttp.get(HttpServer.BASE_URL + "/front/article/collect.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/article/collect.html"){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								collect_btn.setText("取消收藏");
								isCollect = true;
								pullToRefreshListView.setRefreshing(false);
							} else {
								DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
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
	
	/**
	 * Sends the text in editText as a new reply. onClick calls this only when the field is
	 * non-empty.
	 */
	private void doSubmit(){
		DialogUtil.showLoading(this, "请等候...");
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("artiId", artiId);
		params.put("commContent", editText.getText().toString());
		finalHttp.get(HttpServer.BASE_URL + "/front/article/commcontent.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/article/commcontent.html"){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				DialogUtil.dismissLoading();
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							// The refresh reloads page 1 so the new reply and the updated
							// commentCount appear, and the input is cleared only on success so
							// failed text can be resent.
							pullToRefreshListView.setRefreshing(false);
							editText.setText("");
							DialogUtil.showToast(P6_4_1_Activity.this, "回复成功");
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Handles clicks by view id, since the activity itself listens to the back, collect,
		// praise, submit and share views. Share passes the article body shown in textView3
		// together with artiId.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.collect_btn:
			doCollect();
			break;
		case R.id.zan:
			doZan();
			break;
		case R.id.submit_btn:
			if(editText.getText().length() == 0){
				DialogUtil.showToast(this, "请填写回复内容");
			}else{
				doSubmit();
			}
			break;
		case R.id.share_btn:
			ShareUtil.doAllShareWithCallback(this, textView3.getText().toString(), null, artiId);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点赞
	 */
	private void doZan(){
		// Praise can't be undone here, so a repeat tap is stopped locally while isPraise is true.
		// A successful praise starts a refresh that reloads praiseCount and praisestate.
		if(isPraise){
			DialogUtil.showToast(this,"已经赞过了");
		}else{
			DialogUtil.showLoading(this);
			AjaxParams params = new AjaxParams();
			params.put("artiId", artiId);
			params.put("userId", UserInfo.getUserId());
			finalHttp.get(HttpServer.BASE_URL + "/front/article/praise.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/article/praise.html"){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								pullToRefreshListView.setRefreshing(false);
							} else {
								DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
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

	/**
	 * 回复的listview的适配器
	 * 
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Holds the array the list reads from, which is jsonArrAll as passed in by initListData.
		 */
		private JSONArray jsonArr = null;
		/**
		 * True when the array is empty. getCount then reports one row, and getView draws
		 * view_norep for it instead of a reply.
		 */
		private boolean isNoRep = false;

		public MyAdapter(JSONArray jsonArr){
			if(jsonArr.length() == 0){
				isNoRep = true;
			}else{
				isNoRep = false;
			}
			this.jsonArr = jsonArr;
		}

		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			if(jsonArr.length() == 0){
				isNoRep = true;
			}else{
				isNoRep = false;
			}
			this.jsonArr = jsonArr;
		}

		@Override
		public int getCount() {
			// For example, an empty array gives a count of 1 for the placeholder row, and 7
			// replies give 7.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without using convertView. Each reply row shows the
			// avatar, nickname, time and content taken from the array at this position.
			View view = null;
			if(isNoRep){
				view = View.inflate(P6_4_1_Activity.this, R.layout.view_norep, null);
			}else{
				view = View.inflate(P6_4_1_Activity.this, R.layout.item_p6_4_1, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
				// The default picture is set before the image load starts, so the avatar slot is
				// not blank while the image loads.
				imageView.setImageResource(R.drawable.ic_default);
				TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				TextView textView2 = (TextView) view.findViewById(R.id.textView2);
				TextView textView3 = (TextView) view.findViewById(R.id.textView3);
				ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArr, position, "headurl", ""), imageView);
				textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
				textView2.setText(JSONHelper.getStringValue(jsonArr, position, "createTime", ""));
				textView3.setText(JSONHelper.getStringValue(jsonArr, position, "commContent", ""));
				// Tapping the avatar opens onHeadClickListener with the replier's userId.
				imageView.setOnClickListener(new onHeadClickListener(P6_4_1_Activity.this,JSONHelper.getStringValue(jsonArr, position, "userId", "")));
			}
			return view;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	//图片点击事件
	private class onImgClickListener implements OnClickListener{
		private String uri = null;
		
		public onImgClickListener(String uri){
			this.uri = uri;
		}

		@Override
		public void onClick(View arg0) {
			// Builds the URL array from the tags of every thumbnail currently in imgs and finds
			// the tapped one's index. For example, tapping the second of three thumbnails gives
			// index 1. If two thumbnails share a URL, the loop keeps the last match.
			String[] uriArr = new String[imgs.getChildCount()];
			int index = 0;
			for(int i=0;i<uriArr.length;i++){
				uriArr[i] = imgs.getChildAt(i).getTag().toString();
				if(uriArr[i].equals(uri)){
					index = i;
				}
			}
			Intent intent = new Intent(P6_4_1_Activity.this, SimpleImageActivity.class);
			// SimpleImageActivity receives the whole array under "uri" and the starting position
			// under "index".
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
		
	}
	
	/**
	 * 下拉刷新监听
	 */
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Page 1 of the detail is fetched together with the first page of replies. The first
			// object in the response's data goes to initData with isMore false, which resets both
			// the header and the reply list.
			currentPage = 1;
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			params.put("artiId", artiId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.ARTICLEDETAIL_URL, params, new AjaxCallBack<String>(HttpServer.ARTICLEDETAIL_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The spinner is stopped before the response is checked, so every outcome,
					// including a failed parse, ends the refresh.
					pullToRefreshListView.onRefreshComplete();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								initData(jsonObjResult, false);
							} else {
								DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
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
			// The page is raised before the request. Each failure path below lowers it again, so
			// currentPage only stays raised when the page arrives.
			currentPage += 1;
			AjaxParams params = new AjaxParams();
			params.put("userId", UserInfo.getUserId());
			params.put("artiId", artiId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.BASE_URL + "/front/article/articleeditreply.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/article/articleeditreply.html"){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					// Starts empty so that on any error initListData appends nothing, and the list
					// is simply notified with its current rows.
					JSONArray jsonArrResult = new JSONArray();
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								// The reply array is taken straight from the response's data,
								// unlike pull-down, which reads it from the first data object's
								// arReList.
								jsonArrResult = JSONHelper.getDataJSONArray(jsonObj);
							} else {
								DialogUtil.showToast(P6_4_1_Activity.this, JSONHelper.getMsg(jsonObj));
								currentPage--;
							}
						} else {
							DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
							currentPage--;
						}
					} else {
						DialogUtil.showToast(P6_4_1_Activity.this, getString(R.string.common_jsonnull_message));
						currentPage--;
					}
					initListData(jsonArrResult, true);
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

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Each resume starts a refresh, both the first start after onCreate and a return from
		// another screen, so the article, counts and states are reloaded from the server.
		pullToRefreshListView.setRefreshing(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
}
