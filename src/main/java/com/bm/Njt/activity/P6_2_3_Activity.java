package com.bm.Njt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答列表
 */
public class P6_2_3_Activity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Identifies the question for every request here and is forwarded to the answer detail and
	 * adoption screens; the caller must put it in the extras.
	 */
	private String quesId=null;  //问题id
	private ImageView back_btn=null; //返回按钮
	private TextView close=null; //关闭按钮
	private TextView title=null; //标题
	
	private View headView=null;
	private TextView textView1=null;
	private TextView textView2=null;
	private TextView textView3=null;
	private TextView textView4=null;
	/**
	 * Shown and given a click listener only when the question carries a voice attachment.
	 */
	private RelativeLayout voice_play_left_layout=null;//语音播放布局
	private ImageView voice_play_left=null;//显示声音
	private TextView voice_time=null;
	/**
	 * Kept so stopRecordAnimation can stop the frame animation that startRecordAnimation began; it
	 * stays null until the first start.
	 */
	private AnimationDrawable anim=null;
	private MediaPlayerUtil player=null; 
	/**
	 * Holds one thumbnail per image attachment, and each thumbnail's tag is its full URL, which
	 * onImgClickListener reads back.
	 */
	private LinearLayout views_img=null; //图片布局
	
	private PullToRefreshListView pullToRefreshListView=null;
	private ListView listView=null;
	private MyAdapter adapter=null;
	/**
	 * Accumulates answers across pages and is the same array the adapter renders, so appending
	 * here and notifying updates the list.
	 */
	private JSONArray jsonArrAll=null;
	/**
	 * Reset to 1 by pull-down and increased by pull-up before each request.
	 */
	private int currentPage=1; //当前页
	
	private FinalBitmap finalBitmap=null;
	private FinalHttp finalHttp=null;
	/**
	 * The asker's user id, taken from the question data and passed to the answer detail screen as
	 * farmId.
	 */
	private String farmId=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_2_3);

		// getExtras() must be non-null here, so the starting intent has to carry a quesId extra.
		quesId=getIntent().getExtras().getString("quesId");
		
		finalBitmap=FinalBitmap.create(this);
		finalHttp=new FinalHttp();

		back_btn=(ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		close=(TextView) findViewById(R.id.close);
		close.setOnClickListener(this);
		title=(TextView) findViewById(R.id.title);
		
		headView=View.inflate(this, R.layout.headview_p6_2_3, null);
		textView1=(TextView) headView.findViewById(R.id.textView1);
		textView2=(TextView) headView.findViewById(R.id.textView2);
		textView3=(TextView) headView.findViewById(R.id.textView3);
		textView4=(TextView) headView.findViewById(R.id.textView4);
		voice_play_left_layout=(RelativeLayout) headView.findViewById(R.id.voice_play_left_layout);
		voice_play_left=(ImageView) headView.findViewById(R.id.voice_play_left);
		voice_time=(TextView) headView.findViewById(R.id.voice_time);
		views_img=(LinearLayout) headView.findViewById(R.id.views_img);
		
		pullToRefreshListView=(PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH lets pull-down reload the first page and pull-up load the next one.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);
		listView=pullToRefreshListView.getRefreshableView();
		// The header is added here, before initListData sets the adapter, the order older ListView
		// versions require for header views.
		listView.addHeaderView(headView);
		
		// jsonArrAll is still null, so this builds an empty array and the adapter shows its single
		// no-answer row until data arrives; it also creates the adapter that the pull-up handler
		// and onItemClick read.
		initListData(jsonArrAll, false);

		player=new MediaPlayerUtil();
	}
	
	/**
	 * 列表刷新监听事件
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh=new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down always restarts at page 1 and replaces the list instead of appending to
			// it.
			currentPage=1;
			AjaxParams params=new AjaxParams();
			params.put("businessType", 12);
			params.put("quesId", quesId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The refresh indicator is cleared first so it stops on every response,
					// including ones that show an error toast.
					pullToRefreshListView.onRefreshComplete();
					if(result!=null){
						JSONObject jsonObj=JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								JSONObject jsonObjResult=JSONHelper.getDataFirstJSONObject(jsonObj);
								// false tells initListData to discard earlier pages and start a
								// new answer array.
								initData(jsonObjResult,false);
							}else{
								DialogUtil.showToast(P6_2_3_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failed request only ends the refresh animation and shows nothing to the
					// user.
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number is raised before the request, so page 2 is asked for after the first
			// pull-up.
			currentPage++;
			AjaxParams params=new AjaxParams();
			params.put("businessType", 12);
			params.put("quesId", quesId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			// Sends the answId of the first answer currently in the list along with the page
			// number.
			params.put("answId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "answId", ""));
			finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();
					if(result!=null){
						JSONObject jsonObj=JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								JSONObject jsonObjResult=JSONHelper.getDataFirstJSONObject(jsonObj);
								// true appends this page's answers to the ones already loaded,
								// while the header fields are set again from the new response.
								initData(jsonObjResult,true);
							}else{
								DialogUtil.showToast(P6_2_3_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}else{
							DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					pullToRefreshListView.onRefreshComplete();
				}
			});
		}
	};
	
	/**
	 * 基础数据
	 * @param jsonObj
	 * @param isMore 是否加载更多
	 */
	private void initData(JSONObject jsonObj,boolean isMore){
		// Refreshes the question header from the response and then passes its answer list on to
		// initListData.
		farmId=JSONHelper.getStringValue(jsonObj, "userId", "");
		title.setText(JSONHelper.getStringValue(jsonObj, "userNickname", "")+"的提问");
		textView1.setText(JSONHelper.getStringValue(jsonObj, "payCoins", ""));
		textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
		textView3.setText(JSONHelper.getStringValue(jsonObj, "createtime", ""));
		textView4.setText(JSONHelper.getStringValue(jsonObj, "answerCount", "")+"人回答");
		
		// The comparison is on text, so the close button is shown only when answerCount is exactly
		// "0"; e.g. "3" hides it.
		if(!JSONHelper.getStringValue(jsonObj, "answerCount", "").equals("0")){
			close.setVisibility(View.INVISIBLE);
		}else{
			close.setVisibility(View.VISIBLE);
		}
		
		// Cleared on each load so a refresh or next page does not add the same thumbnails a second
		// time.
		views_img.removeAllViews();
		// Each entry's quesSubType selects the display: "2" voice, "1" image, "0" text; e.g.
		// [image, image, voice] adds two thumbnails, then hides the text and shows the voice
		// control.
		JSONArray jsonArrFile=JSONHelper.getDataJSONArray(jsonObj, "questionFileList");
		if(jsonArrFile!=null&&jsonArrFile.length()!=0){
			for(int i=0;i<jsonArrFile.length();i++){
				String fileType=JSONHelper.getStringValue(jsonArrFile, i, "quesSubType", "");
				if(fileType.equals("2")){ //语音
					textView2.setVisibility(View.GONE);
					voice_play_left_layout.setVisibility(View.VISIBLE);
					voice_play_left_layout.setOnClickListener(new onVoicePlayClickListener(JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
					// Stops at the first voice entry, so attachments after it are not shown.
					break;
				}else if(fileType.equals("1")){//图片
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					views_img.setVisibility(View.VISIBLE);
					ImageView img=(ImageView) View.inflate(this, R.layout.view_img, null);
					// The tag stores the same full URL that the viewer receives, letting
					// onImgClickListener work out which thumbnail was tapped.
					img.setTag(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""));
					ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""), img);
					// Each thumbnail is 48dp square, with a 4dp gap to its right.
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
					lp.rightMargin=Tool.dip2px(this, 4);
					views_img.addView(img, lp);
					img.setOnClickListener(new onImgClickListener(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
				}else if(fileType.equals("0")){//文字
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					// A text entry ends the loop, so later images are skipped.
					break;
				}
			}
		}else{
			// With no attachment list, or an empty one, only the text content is shown.
			textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
		}
		
		// Answers are passed on even when the question has none, so an empty or missing list still
		// reaches the adapter and brings up its placeholder row.
		initListData(JSONHelper.getDataJSONArray(jsonObj, "questionAnswerList"), isMore);
	}
	
	/**
	 * 播放声音
	 */
	private void playVoice(String path){
		// Passes the full voice URL to the shared player and connects its start and stop callbacks
		// to the speaker icon animation.
		player.SetRecordPath(path);
		player.setmPlayVoiceListener(new PlayVoiceListener() {
			
			@Override
			public void startRecord() {
				startRecordAnimation();
			}
			
			@Override
			public void stopRecord() {
				stopRecordAnimation();
			}
		});
	}
	
	/**
	 * 开始播放动画
	 */
	private void startRecordAnimation(){
		// The icon is first switched to the animation resource, so getDrawable() can be cast to
		// AnimationDrawable and started.
		voice_play_left.setImageResource(R.anim.anim_chat_voice_left);
		anim=(AnimationDrawable) voice_play_left.getDrawable();
		anim.start();
	}
	
	/**
	 * 结束播放动画
	 */
	private void stopRecordAnimation(){
		// The still icon is restored before the stored animation is stopped; anim is null if
		// playback never began.
		voice_play_left.setImageResource(R.drawable.sound_left1);
		if(anim!=null){
			anim.stop();
		}
	}
	
	/**
	 * 初始化列表数据
	 * @param jsonArr
	 * @param isMore
	 */
	private void initListData(JSONArray jsonArr,boolean isMore){
		// A first load or pull-down starts a new array; a pull-up keeps earlier pages and adds
		// this one after them.
		if(!isMore){
			jsonArrAll=new JSONArray();
		}
		// A null page adds nothing, and a non-object entry is logged and skipped, so the other
		// entries are still added.
		if(jsonArr!=null){
			for(int i=0;i<jsonArr.length();i++){
				try {
					jsonArrAll.put(jsonArr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The adapter and item listener are created only once; later loads hand over the array and
		// notify so the list redraws.
		if(adapter==null){
			adapter=new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}else{
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case(R.id.back_btn)://返回
			finish();
			break;
		// Closing asks for confirmation first, and doClose runs only from the dialog's listener.
		case(R.id.close)://关闭
			DialogUtil.defaultAlertShow(this, "提示", "问题删除后，将无法恢复", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					doClose();
				}
			});
			break;
		}
	}
	
	/**
	 * 结束问题
	 */
	private void doClose(){
		// The loading dialog blocks input during the request and is dismissed on both success and
		// failure.
		DialogUtil.showLoading(this);
		AjaxParams params=new AjaxParams();
		params.put("quesId", quesId);
		// Asks the server to end this question; on success the screen closes, and a refusal shows
		// the server's message.
		finalHttp.get(HttpServer.BASE_URL+"/front/question/finishQuestion.html", params,new AjaxCallBack<String>(HttpServer.BASE_URL+"/front/question/finishQuestion.html"){
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				DialogUtil.dismissLoading();
				if(result!=null){
					JSONObject jsonObj=JSONHelper.getJSONObject(result);
					if(jsonObj!=null){
						if(JSONHelper.isSucceed(jsonObj)){
							DialogUtil.showToast(P6_2_3_Activity.this, "结束成功");
							finish();
						}else{
							DialogUtil.showToast(P6_2_3_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissLoading();
			}
		});
	}

	
	
	/**
	 * 查看回答详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The question header and the no-answer placeholder are no answer, so they open nothing.
		if (JSONHelper.getStringValue(adapter.getJsonArr(), position - listView.getHeaderViewsCount(), "userId", "").isEmpty())
			return;
		// Opens the detail of the tapped answer, identified by question, asker and answerer.
		Intent intent=new Intent();
		intent.setClass(this, P7_1_3_Activity.class);
		intent.putExtra("quesId", quesId);
		intent.putExtra("farmId", farmId);
		// The list position counts the header row, so the header count is subtracted to index the
		// answers.
		intent.putExtra("farmTeacherId", JSONHelper.getStringValue(adapter.getJsonArr(), position - listView.getHeaderViewsCount(), "userId", ""));
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Puts the list into its refreshing state each time the activity resumes; initData is
		// called only from the refresh handlers.
		pullToRefreshListView.setRefreshing(false);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing and resuming FinalBitmap together with the activity keeps its image loading in
		// step with the activity's lifecycle.
		finalBitmap.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player!=null){
			// Stops any voice playback so it does not go on after the screen is gone.
			player.stopPlay();
		}
	}



	/**
	 * 列表适配器
	 *
	 */
	private class MyAdapter extends BaseAdapter{  
		private JSONArray jsonArr=null;
		/**
		 * True when the answer array is empty; the adapter then shows one placeholder row in place
		 * of the answers.
		 */
		private boolean isNoRep=false;
		/**
		 * Once set, every row's adopt button is hidden.
		 */
		private boolean isChaoqi=false;
		
		public MyAdapter(JSONArray _jsonArr){
			// A null array cannot be passed here; initListData always passes a non-null one.
			if(_jsonArr.length()==0){
				isNoRep=true;
			}else{
				isNoRep=false;
			}
			jsonArr=_jsonArr;
		}
		
		public JSONArray getJsonArr() {
			return jsonArr;
		}

		public void setJsonArr(JSONArray jsonArr) {
			if(jsonArr.length()==0){
				isNoRep=true;
			}else{
				isNoRep=false;
			}
			this.jsonArr = jsonArr;
		}
		
		/**
		 * 设置是否超期
		 * @param _isChaoqi
		 */
		public void setChaoqi(boolean _isChaoqi){
			// Calls notifyDataSetChanged itself so the rows already on screen hide their adopt
			// buttons at once.
			isChaoqi=_isChaoqi;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns 1 when empty so the no-answer row can appear; otherwise one row for each
			// answer.
			return isNoRep?1:jsonArr.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			// A new row is inflated on every call and contentView is not reused, so no old row
			// state carries over.
			View view=null;
			if(isNoRep){
				view=View.inflate(P6_2_3_Activity.this, R.layout.view_norep, null);
			}else{
				view=View.inflate(P6_2_3_Activity.this, R.layout.item_p6_2_3, null);
				ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
				imageView.setImageResource(R.drawable.ic_default);
				TextView textView1=(TextView) view.findViewById(R.id.textView1);
				TextView textView2=(TextView) view.findViewById(R.id.textView2);
				TextView textView3=(TextView) view.findViewById(R.id.textView3);
				Button button=(Button) view.findViewById(R.id.button);
				LinearLayout stars=(LinearLayout) view.findViewById(R.id.stars);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.CENTER_VERTICAL;
				stars.removeAllViews();
				// One star view is added for each point of starlevel; e.g. 3 gives three stars.
				for(int i=0;i<JSONHelper.getIntValue(jsonArr, position, "starlevel");i++){
					stars.addView(View.inflate(P6_2_3_Activity.this, R.layout.view_star, null), lp);
				}
				
				ImageLoader.getInstance().displayImage(HttpServer.BASE_URL+JSONHelper.getStringValue(jsonArr,position, "headurl", ""), imageView);
				textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));
				// fileType sets the preview: "0" shows the answer text, "1" and "2" show image and
				// voice labels, and any other value leaves the layout's text.
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("0")){//文字
					textView2.setText(JSONHelper.getStringValue(jsonArr, position, "answContent", ""));
				}
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("1")){//图片
					textView2.setText("【图片】");
				}
				if(JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("2")){//语音
					textView2.setText("【语音】");
				}
				textView3.setText(JSONHelper.getStringValue(jsonArr, position, "createTime", ""));
				// The adopt button carries the answerer's userId, which is the value the adopt
				// request sends.
				button.setOnClickListener(new onCainaBtnClickListener(JSONHelper.getStringValue(jsonArr, position, "userId", "")));
				
				if(isChaoqi){//已超期
					button.setVisibility(View.INVISIBLE);
				}else{
					button.setVisibility(View.VISIBLE);
				}
				// Tapping the avatar goes to onHeadClickListener with the answerer's userId.
				imageView.setOnClickListener(new onHeadClickListener(P6_2_3_Activity.this, JSONHelper.getStringValue(jsonArr, position, "userId", "")));
			}
			return view;
		}
		
	}
	
	/**
	 * 采纳按钮点击事件
	 *
	 */
	private  class onCainaBtnClickListener implements View.OnClickListener{
		/**
		 * The answerer to adopt, fixed when the row is built.
		 */
		private String userId=null;
		
		public onCainaBtnClickListener(String userId){
			this.userId=userId;
		}

		@Override
		public void onClick(View arg0) {
			// Adopts the answer of userId for this question: on success it opens the
			// adopted-answer screen for the question and closes this one.
			DialogUtil.showLoading(P6_2_3_Activity.this);
			AjaxParams params=new AjaxParams();
			params.put("userId", userId);
			params.put("quesId", quesId);
			finalHttp.get(HttpServer.ADOPANSWER_URL, params,new AjaxCallBack<String>(HttpServer.ADOPANSWER_URL){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					if(result!=null){
						JSONObject jsonObj=JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								Intent intent=new Intent();
								intent.setClass(P6_2_3_Activity.this, P6_5_1_Activity.class);
								intent.putExtra("quesId", quesId);
								startActivity(intent);
								finish();
							}else{
								DialogUtil.showToast(P6_2_3_Activity.this, JSONHelper.getMsg(jsonObj));
								// When a refusal message contains 超, the adapter is marked overdue
								// and every adopt button is hidden.
								if(JSONHelper.getMsg(jsonObj).contains("超")){
									adapter.setChaoqi(true);
								}
							}
						}else{
							DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}else{
						DialogUtil.showToast(P6_2_3_Activity.this, getString(R.string.common_jsonnull_message));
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
	 * 图片点击事件
	 *
	 */
	private class onImgClickListener implements View.OnClickListener{
		/**
		 * The full URL of the tapped thumbnail, used to find its position.
		 */
		private String uri=null;
		
		public onImgClickListener(String _uri){
			uri=_uri;
		}

		@Override
		public void onClick(View arg0) {
			int index=0;
			
			// The URL list is rebuilt from the thumbnails' tags on every tap, so it always matches
			// what is shown; e.g. tapping the second of three gives index 1.
			String[] uriArr=new String[views_img.getChildCount()];
			for(int i=0;i<uriArr.length;i++){
				uriArr[i]=views_img.getChildAt(i).getTag().toString();
				// If two thumbnails share a URL, the last match sets the index.
				if(uriArr[i].equals(uri)){
					index=i;
				}
			}
			
			//打开图片浏览
			Intent intent = new Intent(P6_2_3_Activity.this, SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}
	
	/**
	 * 语音播放事件
	 *
	 */
	private class onVoicePlayClickListener implements View.OnClickListener{
		/**
		 * The path as the server sent it, without the base URL.
		 */
		private String mRecordPath=null;
		
		public onVoicePlayClickListener(String _mRecordPath){
			mRecordPath=_mRecordPath;
		}
		
		@Override
		public void onClick(View arg0) {
			// An empty path shows a short "cannot play" toast; any other path has the base URL put
			// in front before being passed to playVoice.
			if(mRecordPath.equals("")){
				Toast.makeText(P6_2_3_Activity.this, "无法播放", Toast.LENGTH_SHORT).show();
			}else{
				playVoice(HttpServer.BASE_URL+mRecordPath);
			}
		}
		
	}
}
