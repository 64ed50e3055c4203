/*
 * Shows one question with its answers: the question sits in a list header and the answers fill a
 * pull-to-refresh list below it. Both pull directions call the same question-detail request. A
 * pull-down resets to page one and rebuilds the answer list, while a pull-up asks for the next
 * page and appends to it. Each successful response goes through initData, which refills the
 * header, and then initListData, which merges the answers into jsonArrAll and hands that array to
 * the single adapter. The header's image thumbnails open an image viewer, and its voice button
 * drives a MediaPlayerUtil whose start and stop callbacks run the playback animation.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.Tool;
import com.bm.Njt.util.onHeadClickListener;
import com.bm.Njt.voice.MediaPlayerUtil;
import com.bm.Njt.voice.PlayVoiceListener;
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
 * 提问过程
 */
public class P6_5_1_Activity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	
	/**
	 * Question id from the launching intent; it is sent with every detail request and passed on to
	 * the answer screen.
	 */
	private String quesId = null;

	private ImageView back_btn = null;
	private TextView title = null;
	private View headView = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	private RelativeLayout voice_play_left_layout = null;
	private ImageView voice_play_left = null;
	private TextView voice_time = null;
	/**
	 * Set by startRecordAnimation and null until playback first starts, which is why
	 * stopRecordAnimation checks it.
	 */
	private AnimationDrawable anim = null;
	private MediaPlayerUtil player = null;
	private LinearLayout views_img = null;

	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	/**
	 * All answers loaded so far; a pull-down replaces it with a new array and a pull-up appends to
	 * it.
	 */
	private JSONArray jsonArrAll = null;
	/**
	 * Page last requested. A pull-up raises it before the request and lowers it again on any
	 * failure, so a failed page is asked for again on the next pull.
	 */
	private int currentPage = 1;

	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;

	/**
	 * User id of the question's author, taken from the detail response and passed to the answer
	 * screen as farmId.
	 */
	private String farmId = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_5_1);

		Bundle bundle = getIntent().getExtras();
		quesId = bundle.getString("quesId");

		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		
		headView = View.inflate(this, R.layout.headview_p6_5_1, null);
		textView1 = (TextView) headView.findViewById(R.id.textView1);
		textView2 = (TextView) headView.findViewById(R.id.textView2);
		textView3 = (TextView) headView.findViewById(R.id.textView3);
		textView4 = (TextView) headView.findViewById(R.id.textView4);
		voice_play_left_layout = (RelativeLayout) headView.findViewById(R.id.voice_play_left_layout);
		voice_play_left = (ImageView) headView.findViewById(R.id.voice_play_left);
		voice_time = (TextView) headView.findViewById(R.id.voice_time);
		views_img = (LinearLayout) headView.findViewById(R.id.views_img);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down reload and pull-up paging, and both are handled by onRefresh.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView = pullToRefreshListView.getRefreshableView();
		// The header is added before initListData sets the adapter, and list positions then count
		// it, which onItemClick corrects for.
		listView.addHeaderView(headView);
		// jsonArrAll is still null here, so this starts an empty array and creates the adapter,
		// which shows the single no-reply row until data arrives.
		initListData(jsonArrAll, false);
		
		player = new MediaPlayerUtil();
	}

	// 初始化数据
	private void initData(JSONObject jsonObj, boolean isMore) {
		
		// Refills the header from one question object on every load, pull-up pages included, then
		// passes its answer list to initListData with the same isMore flag.
		farmId = JSONHelper.getStringValue(jsonObj, "userId", "");
		
		title.setText(JSONHelper.getStringValue(jsonObj, "userNickname", "") + "的提问");
		
		textView1.setText(JSONHelper.getStringValue(jsonObj, "payCoins", ""));
		textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
		textView3.setText(JSONHelper.getStringValue(jsonObj, "createtime", ""));
		textView4.setText(JSONHelper.getStringValue(jsonObj, "answerCount", "") + "人回答");
		
		// Thumbnails are rebuilt from scratch on each load; without this, every refresh would add
		// the same images again.
		views_img.removeAllViews();
		
		JSONArray jsonArrFile = JSONHelper.getDataJSONArray(jsonObj, "questionFileList");
		if(jsonArrFile == null || jsonArrFile.length() == 0){
			textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
		}else{
			// File entries are handled in order. Type 1 adds a thumbnail and keeps going, while
			// type 2 (voice) or type 0 (text) stops the loop, so images listed after one of those
			// are not shown. For example, entries 1, 1, 2, 1 show two thumbnails and the voice
			// button.
			for(int i=0;i<jsonArrFile.length();i++){
				String fileType = JSONHelper.getStringValue(jsonArrFile, i, "quesSubType", "");
				if(fileType.equals("2")){//语音
					textView2.setVisibility(View.GONE);
					voice_play_left_layout.setVisibility(View.VISIBLE);
					voice_play_left_layout.setOnClickListener(new onVoicePlayClickListener(JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
					break;
				}else if(fileType.equals("1")){//图片
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					views_img.setVisibility(View.VISIBLE);
					
					ImageView img = (ImageView)View.inflate(this, R.layout.view_img, null);
					// The full URL is stored as the tag so that onImgClickListener can rebuild the
					// ordered URL list from the thumbnails themselves.
					img.setTag(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""));
					ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""), img);
					// Each thumbnail is a 48dp square with a 4dp gap on its right.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
					lp.rightMargin = Tool.dip2px(this, 4);
					views_img.addView(img, lp);
					img.setOnClickListener(new onImgClickListener(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
					
				}else if(fileType.equals("0")){//文字
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					break;
				}
			}
		}
		
		initListData(JSONHelper.getDataJSONArray(jsonObj, "questionAnswerList"), isMore);
	}

	private void playVoice(String path){
		// Hands the full URL to the player and routes its start and stop callbacks to the header
		// animation.
		player.SetRecordPath(path);
		
		player.setmPlayVoiceListener(new PlayVoiceListener() {

			@Override
			public void stopRecord() {
				stopRecordAnimation();
			}

			@Override
			public void startRecord() {
				startRecordAnimation();
			}
		});
	}
	
	/**
	 * 开始语音播放动画
	 */
	private void startRecordAnimation() {
		// Swaps in the animation-list resource so that getDrawable returns an AnimationDrawable;
		// the cast depends on that resource type.
		voice_play_left.setImageResource(R.anim.anim_chat_voice_left);
		anim = (AnimationDrawable) voice_play_left.getDrawable();
		anim.start();
	}
	
	/**
	 * 停止语音播放动画
	 */
	private void stopRecordAnimation() {
		// Restores the static speaker icon before stopping the animation.
		voice_play_left.setImageResource(R.drawable.sound_left1);
		if (anim != null) {
			anim.stop();
		}
	}
	
	// 下拉刷新与上拉加载
	private OnRefreshListener2<ListView> onRefresh = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down always restarts from page one and, through initData with isMore false,
			// replaces the whole answer list.
			currentPage = 1;
			AjaxParams params = new AjaxParams();
			params.put("businessType", 10);
			params.put("quesId", quesId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,
					new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL) {

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							// The refresh indicator is closed first, so it stops on every reply,
							// error responses included.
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
												P6_5_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
									}
								} else {
									DialogUtil
											.showToast(
													P6_5_1_Activity.this,
													getString(R.string.common_jsonnull_message));
								}
							} else {
								DialogUtil
										.showToast(P6_5_1_Activity.this,
												getString(R.string.common_jsonnull_message));
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Closes the indicator on a network failure; the page number needs no
							// rollback here because a pull-down always uses page one.
							pullToRefreshListView.onRefreshComplete();
						}
					});

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Incremented before the request, and every failure branch below undoes it. For
			// example, with page 2 shown, a pull-up asks for 3, and a failed reply sets it back to
			// 2.
			currentPage++;
			AjaxParams params = new AjaxParams();
			params.put("businessType", 10);
			params.put("quesId", quesId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			// Sends the id of the first loaded answer, read from the adapter's array; with nothing
			// loaded, the default empty string is sent.
			params.put("answId", JSONHelper.getStringValue(
					adapter.getJsonArr(), 0, "answId", ""));
			finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,
					new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL) {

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
										// isMore true makes initListData append this page instead
										// of replacing the list.
										initData(jsonObjResult, true);
									} else {
										DialogUtil.showToast(
												P6_5_1_Activity.this,
												JSONHelper.getMsg(jsonObj));
										currentPage--;
									}
								} else {
									DialogUtil
											.showToast(
													P6_5_1_Activity.this,
													getString(R.string.common_jsonnull_message));
									currentPage--;
								}
							} else {
								DialogUtil
										.showToast(P6_5_1_Activity.this,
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

	private void initListData(JSONArray jsonArr, boolean isMore) {
		// Unless isMore is set, a fresh array is started. Entries that are not JSON objects are
		// skipped after the exception is logged.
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
		// The adapter and item listener are created once, on the first call from onCreate. Later
		// calls reuse the adapter and re-check whether the list is empty.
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
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long arg3) {
		// The question header and the no-reply placeholder are no answer, so they open nothing.
		if (JSONHelper.getStringValue(adapter.getJsonArr(), pos - listView.getHeaderViewsCount(), "userId", "").isEmpty())
			return;
		// Opens the answer screen with the question, its author and the answerer. With one header,
		// the row at position 3 maps to answer index 2.
		Intent intent = new Intent();
		intent.setClass(this, P7_1_3_Activity.class);
		intent.putExtra("quesId", quesId);
		intent.putExtra("farmId", farmId);
		intent.putExtra("farmTeacherId", JSONHelper.getStringValue(adapter.getJsonArr(), pos - listView.getHeaderViewsCount(), "userId", ""));
		startActivity(intent);
	}

	/**
	 * 数据适配器
	 */
	private class MyAdapter extends BaseAdapter {

		private JSONArray jsonArr = null;
		/**
		 * True when the array is empty; the adapter then reports one row and draws the no-reply
		 * view instead of answers.
		 */
		private boolean isNoRep = false;

		/**
		 * Emptiness is only checked here and in setJsonArr, so the array must be passed through
		 * one of them whenever its length changes.
		 */
		public MyAdapter(JSONArray _jsonArr) {
			if (_jsonArr.length() == 0) {
				isNoRep = true;
			} else {
				isNoRep = false;
			}
			jsonArr = _jsonArr;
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
			return isNoRep ? 1 : jsonArr.length();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not exposed through getItem; callers read them from getJsonArr instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = null;
			if (!isNoRep) {
				view = View.inflate(P6_5_1_Activity.this, R.layout.item_p6_5_1, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
				imageView.setImageResource(R.drawable.ic_default);
				TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				TextView textView2 = (TextView) view.findViewById(R.id.textView2);
				TextView textView3 = (TextView) view.findViewById(R.id.textView3);
				ImageView imageView_huizhang = (ImageView) view.findViewById(R.id.imageView_huizhang);
				
				LinearLayout stars = (LinearLayout) view.findViewById(R.id.stars);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				
				stars.removeAllViews();
				// Adds one star view per starlevel point, so starlevel 3 adds three stars; any old
				// stars are removed first.
				for(int i=0;i<JSONHelper.getIntValue(jsonArr, position, "starlevel");i++){
					stars.addView(View.inflate(P6_5_1_Activity.this, R.layout.view_star, null), lp);
				}
				
				ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(
						jsonArr, position, "headurl", ""), imageView);
				
				textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
				// fileType 0 shows the answer text, and 1 and 2 show fixed picture and voice
				// labels; any other value leaves the layout's own text.
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("0")){
					textView2.setText(JSONHelper.getStringValue(jsonArr, position, "answContent", ""));
				}
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("1")){
					textView2.setText("【图片】");
				}
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("2")){
					textView2.setText("【语音】");
				}
				
				textView3.setText(JSONHelper.getStringValue(jsonArr, position, "createTime", ""));
				
				if(JSONHelper.getStringValue(jsonArr, position, "adoptType", "").equals("1")){//已采纳
					imageView_huizhang.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the badge's space in the row layout.
					imageView_huizhang.setVisibility(View.INVISIBLE);
				}
				
				// Tapping the avatar opens the answerer's profile through onHeadClickListener with
				// their userId.
				imageView.setOnClickListener(new onHeadClickListener(P6_5_1_Activity.this, JSONHelper.getStringValue(
						jsonArr, position, "userId", "")));
				
			} else {
				view = View.inflate(P6_5_1_Activity.this, R.layout.view_norep, null);
			}
			return view;
		}
	}
	
	// 图片的点击监听器
	private class onImgClickListener implements OnClickListener {

		private String uri = null;
		
		public onImgClickListener(String uri) {
			super();
			this.uri = uri;
		}

		@Override
		public void onClick(View arg0) {
			// Rebuilds the URL list from the thumbnail tags in display order and finds the tapped
			// one. With thumbnails A, B and C and B tapped, the viewer gets all three and index 1.
			// If no tag matches, index stays 0, and with equal URLs the last match wins.
			String[] uriArr = new String[views_img.getChildCount()];
			
			int index = 0;
			for(int i=0;i<uriArr.length;i++){
				uriArr[i] = views_img.getChildAt(i).getTag().toString();
				if(uriArr[i].equals(uri)){
					index = i;
				}
			}
			
			Intent intent = new Intent(P6_5_1_Activity.this, SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}
	
	// 播放语音的点击事件
	private class onVoicePlayClickListener implements OnClickListener {

		private String mRecordPath = null;

		public onVoicePlayClickListener(String mRecordPath) {
			super();
			this.mRecordPath = mRecordPath;
		}

		@Override
		public void onClick(View v) {
			// An entry without quesSubPath yields an empty path, which shows a toast instead of
			// playing.
			if(mRecordPath.equals("")){
				Toast.makeText(P6_5_1_Activity.this, "无法播放", Toast.LENGTH_SHORT).show();
				return;
			}
			playVoice(HttpServer.BASE_URL + mRecordPath);
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Puts the list into its refreshing state every time the activity resumes.
		pullToRefreshListView.setRefreshing(false);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback so that audio does not continue after the screen is destroyed.
		if (player != null) {
			player.stopPlay();
		}
	}
}
