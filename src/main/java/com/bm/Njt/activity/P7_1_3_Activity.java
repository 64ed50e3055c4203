/*
 * Shows one question with its thread of answers and lets the user reply with text, a photo or a
 * voice clip. Every load goes through the pull-to-refresh listener: a pull down fetches page one
 * and rebuilds the header and list through initData, while a pull up sends the next page number
 * and the first loaded answId and then appends. onResume and a saved reply both put the list into
 * its refreshing state, and that is how the screen reloads. A photo or voice reply takes two
 * requests: uoloadFile posts the file, and on success doSubmitText saves the answer record. One
 * MediaPlayerUtil serves both the question's voice clip and every voice answer, and MyAdapter's
 * playingIndex marks which row is animating.
 */
package com.bm.Njt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.imagescan.SimpleImageActivity;
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.SaveMediaFile;
import com.bm.Njt.util.Tool;
import com.bm.Njt.util.onHeadClickListener;
import com.bm.Njt.voice.MediaPlayerUtil;
import com.bm.Njt.voice.PlayVoiceListener;
import com.bm.Njt.voice.VoiceActivity;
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

import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and as the item listener for answer rows, so
 * one onClick switch and one onItemClick handle all taps.
 */
public class P7_1_3_Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {
	
	/**
	 * Read from the launching Intent and sent with every detail load; initData compares farmId and
	 * farmTeacherId with the current user id, and farmTeacherId becomes toUserId when the user's
	 * level is 1.
	 */
	private String quesId = null;
	private String farmId = null;
	private String farmTeacherId = null;
	
	private ImageView back_btn = null;
	private TextView title = null;
	private ImageView imageView = null;
	private TextView textView1 = null;
	private TextView textView2 = null;
	
	private ImageView imageBtn = null;
	private ImageView voiceBtn = null;
	private EditText editText = null;
	private Button button = null;
	
	private RelativeLayout voice_play_left_layout = null;
	private ImageButton voice_play_left = null;
	private TextView voice_time = null;
	
	/**
	 * Kept so stopRecordAnimation can stop the header animation that startRecordAnimation began.
	 */
	private AnimationDrawable anim = null;
	/**
	 * Single player for the whole screen; each new path and listener replaces the previous ones,
	 * so only one clip is driven at a time.
	 */
	private MediaPlayerUtil player = null;
	
	private LinearLayout views_img = null;
	
	private LinearLayout pinglun_ll = null;
	
	/**
	 * Changed only when the Intent carries an isMine extra; when true the reply bar is shown
	 * whatever finishType or ids say.
	 */
	private boolean isMine = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_p7_1_3);

		// getExtras() is used without a null check, so the screen must be started with these
		// extras present.
		quesId = this.getIntent().getExtras().getString("quesId");
		farmId = this.getIntent().getExtras().getString("farmId");
		farmTeacherId = this.getIntent().getExtras().getString("farmTeacherId");
		
		if (this.getIntent().getExtras().containsKey("isMine"))
		{
			isMine = this.getIntent().getExtras().getBoolean("isMine");
		}
		
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		back_btn = (ImageView) this.findViewById(R.id.back_btn);
		title = (TextView) this.findViewById(R.id.title);
		imageView = (ImageView) this.findViewById(R.id.imageView);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		
		imageBtn = (ImageView) this.findViewById(R.id.imageBtn);
		voiceBtn = (ImageView) this.findViewById(R.id.voiceBtn);
		editText = (EditText) this.findViewById(R.id.editText);
		button = (Button) this.findViewById(R.id.button);
		
		voice_play_left_layout = (RelativeLayout) this.findViewById(R.id.voice_play_left_layout);
		voice_play_left = (ImageButton) this.findViewById(R.id.voice_play_left);
		voice_time = (TextView) this.findViewById(R.id.voice_time);
		views_img = (LinearLayout) this.findViewById(R.id.views_img);
		
		pinglun_ll = (LinearLayout) this.findViewById(R.id.pinglun_ll);
		
		back_btn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		button.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull down (reload page one) and pull up (append the next page).
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(onRefresh);

		listView = pullToRefreshListView.getRefreshableView();
		
		// jsonArrAll is still null and isMore is false, so this creates an empty array and the
		// adapter before any response; the data itself is requested from onResume.
		initListData(jsonArrAll, false);
		
		player = new MediaPlayerUtil();
	}
	
	/**
	 * Fills the question header from the detail object, then passes its questionAnswerList to
	 * initListData. isMore decides whether those answers replace or extend the loaded list.
	 */
	private void initData(JSONObject jsonObj, boolean isMore)
	{
		
		if (isMine)
		{
			pinglun_ll.setVisibility(View.VISIBLE);
		}
		else
		{
			// Without isMine, finishType "1" or "3" hides the reply bar; otherwise the bar shows
			// only for the user whose id equals farmId or farmTeacherId. Example: user 42 with
			// farmId "42" sees it; user 42 with farmId "7" and farmTeacherId "9" does not.
			if (JSONHelper.getStringValue(jsonObj, "finishType", "").equals("1") || JSONHelper.getStringValue(jsonObj, "finishType", "").equals("3"))
			{
				pinglun_ll.setVisibility(View.GONE);
			}
			else
			{
				if (farmId.equals(String.valueOf(UserInfo.getUserId())))
				{
					pinglun_ll.setVisibility(View.VISIBLE);
				}
				else
				{
					if (farmTeacherId.equals(String.valueOf(UserInfo.getUserId())))
					{
						pinglun_ll.setVisibility(View.VISIBLE);
					}
					else
					{
						pinglun_ll.setVisibility(View.GONE);
					}
				}
			}
		}
		
		title.setText(JSONHelper.getStringValue(jsonObj, "userNickname", "") +"的提问");
		ImageLoader.getInstance().displayImage(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonObj, "headurl", ""), imageView);
		textView1.setText(JSONHelper.getStringValue(jsonObj, "userNickname", ""));
		
		// initData runs on every load, pull-ups included, so the thumbnails are cleared first;
		// without this each load would add another copy of every image.
		views_img.removeAllViews();
		
		JSONArray jsonArrFile = JSONHelper.getDataJSONArray(jsonObj, "questionFileList");
		if (jsonArrFile != null && jsonArrFile.length()!=0)
		{
			for (int i=0; i<jsonArrFile.length(); i++)
			{
				String fileType = JSONHelper.getStringValue(jsonArrFile, i, "quesSubType", "");
				// A voice entry hides the text, shows the voice button and ends the scan. Image
				// entries add a thumbnail and keep scanning, and a text entry ends the scan.
				// Example: entries [image, image, voice] give two thumbnails and then the voice
				// button with textView2 hidden.
				if (fileType.equals("2"))
				{
					// 语音
					textView2.setVisibility(View.GONE);
					voice_play_left_layout.setVisibility(View.VISIBLE);
					voice_play_left_layout.setOnClickListener(new onVoicePlayClickListener(JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
					break;
				}
				else if (fileType.equals("1"))
				{
					// 图片
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					views_img.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) View.inflate(P7_1_3_Activity.this, R.layout.view_img, null);
					// The full URL is stored as the tag because onImgClickListener rebuilds the
					// ordered list of every thumbnail from these tags.
					img.setTag(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""));
					ImageLoader.getInstance().displayImage(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""), img);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(P7_1_3_Activity.this, 48), Tool.dip2px(P7_1_3_Activity.this, 48));
					lp.rightMargin = Tool.dip2px(P7_1_3_Activity.this, 4);
					views_img.addView(img, lp);
					img.setOnClickListener(new onImgClickListener(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
				}
				else if (fileType.equals("0"))
				{
					// 文字
					textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
					break;
				}
			}
		}
		else
		{
			// With no attached files the question body is plain text.
			textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
		}
		
		initListData(JSONHelper.getDataJSONArray(jsonObj, "questionAnswerList"), isMore);
	}
	
	/**
	 * Hands the URL to the shared player and attaches a listener whose start and stop callbacks
	 * switch the header voice icon between its animated and still images.
	 */
	private void playVoice(String path)
	{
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
	
	private void startRecordAnimation()
	{
		// The animation resource is set first and then read back as the drawable, because the
		// AnimationDrawable only exists after setImageResource.
		voice_play_left.setImageResource(R.anim.anim_chat_voice_left);
		anim = (AnimationDrawable) voice_play_left.getDrawable();
		anim.start();
	}
	
	private void stopRecordAnimation()
	{
		// The still icon is restored even when anim is null, which happens if no playback has
		// started yet.
		voice_play_left.setImageResource(R.drawable.sound_left1);
		if (anim != null)
		{
			anim.stop();
		}
	}
	
	/**
	 * The adapter is created once in initListData; after that only its array is swapped.
	 */
	private PullToRefreshListView pullToRefreshListView = null;
	private ListView listView = null;
	private MyAdapter adapter = null;
	
	/**
	 * All answers loaded so far. A pull down replaces it and a pull up appends to the same array.
	 */
	private JSONArray jsonArrAll = null;
	/**
	 * Reset to 1 on pull down and incremented before each pull-up request. Example: two pull-ups
	 * after a reload send current=2 and then current=3.
	 */
	private int currentPage = 1;
	
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	/**
	 * Builds the list contents and installs the adapter on the first call; later calls give the
	 * existing adapter the array and notify it.
	 */
	private void initListData(JSONArray jsonArr, boolean isMore)
	{
		if (!isMore) 
		{
			// Only a fresh load starts a new array; appends reuse the current one, so earlier
			// pages stay at the front.
			jsonArrAll = new JSONArray();
		}
		
		if (jsonArr != null)
		{
			for (int i = 0; i < jsonArr.length(); i++)
			{
				try
				{
					// An entry that is not a JSON object is logged and skipped, and the rest are
					// still added.
					jsonArrAll.put(jsonArr.getJSONObject(i));
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// On the first call the item listener is attached with the adapter, so onItemClick never
		// runs against a missing adapter.
		if(adapter == null)
		{
			adapter = new MyAdapter(jsonArrAll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		else
		{
			adapter.setJsonArr(jsonArrAll);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The camera's output File, kept between launching the camera (request 102) and
	 * onActivityResult, where it is uploaded.
	 */
	private File myUri = null;
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.back_btn:
			finish();
			break;
		case R.id.imageBtn:
			AlertDialog.Builder bImage = new AlertDialog.Builder(this);
			bImage.setTitle("请选择");
			bImage.setItems(new String[] { "拍照", "从相册选取" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both choices require mounted external storage; otherwise only a toast is
					// shown and nothing is launched.
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						Toast.makeText(P7_1_3_Activity.this, "请检查SD卡状态", Toast.LENGTH_SHORT).show();
					}
					else
					{
						switch (which) {
						case 0:
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The file is chosen before launch and passed as EXTRA_OUTPUT, so the
							// photo is written there and the result Intent is not needed.
							myUri = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
							getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myUri));
							startActivityForResult(getImageByCamera, 102);
							break;
						case 1:
							Intent intent = new Intent();
							// Picks a JPEG through the system content chooser; the result arrives
							// as request 101 with a content Uri.
							intent.setType("image/jpeg");
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, 101);
							break;
						}
					}
				}
			});
			bImage.show();
			break;
		case R.id.voiceBtn:
			Intent intent = new Intent();
			intent.setClass(P7_1_3_Activity.this, VoiceActivity.class);
			// VoiceActivity returns a voicePath extra under request 111, which onActivityResult
			// uploads as fileType "2".
			startActivityForResult(intent, 111);
			
			break;
		case R.id.button:
			// An empty box only shows a toast; text is sent as fileType "0" with no upload step.
			if (editText.getText().length()==0)
			{
				DialogUtil.showToast(this, "请输入回复内容");
			}
			else
			{
				doSubmitText("0");
			}
			break;
		}
		
	}

	/**
	 * Click handler for the header's voice button, carrying the relative path captured when
	 * initData ran.
	 */
	private class onVoicePlayClickListener implements View.OnClickListener
	{

		private String mRecordPath = null;
		
		public onVoicePlayClickListener(String path)
		{
			mRecordPath = path;
		}
		
		@Override
		public void onClick(View v) {
			// An empty path means the file entry had no quesSubPath, so playback is refused with a
			// toast.
			if (mRecordPath.equals(""))
			{
				Toast.makeText(P7_1_3_Activity.this, "无法播放", Toast.LENGTH_SHORT).show();
			}
			else
			{
				playVoice(HttpServer.BASE_URL +mRecordPath);
			}
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the pull-to-refresh header rows, so their count is subtracted.
		// Example: with one header, position 3 maps to answer index 2.
		JSONObject jsonObjItem = JSONHelper.getJSONObjItem(adapter.getJsonArr(), position-listView.getHeaderViewsCount());
		if (jsonObjItem != null)
		{
			if (JSONHelper.getStringValue(jsonObjItem, "fileType", "").equals("1"))
			{
				// 图片
				Intent intent = new Intent(this, SimpleImageActivity.class);
				// The viewer gets a one-element URL array and index 0, so only this image is
				// shown.
				intent.putExtra("uri", new String[]{HttpServer.BASE_URL +JSONHelper.getStringValue(jsonObjItem, "answContent", "")});
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			if (JSONHelper.getStringValue(jsonObjItem, "fileType", "").equals("2"))
			{
				// 语音
				if (adapter.getPlayingIndex() == position-listView.getHeaderViewsCount())
				{
					player.stopPlay();
				}
				else
				{
					// Another clip is stopped first so its listener can reset the old row before
					// the new path is set.
					if (player.isPlaying())
					{
						player.stopPlay();
					}
					player.SetRecordPath(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonObjItem, "answContent", ""));
					// The listener records this row's index so the adapter animates only that row.
					player.setmPlayVoiceListener(new onItemPlayVoiceListener(position-listView.getHeaderViewsCount()));
				}
			}
		}
	}
	
	/**
	 * Links the player's start and stop events to the adapter's playingIndex and redraws the list
	 * so the animated icon moves to the right row.
	 */
	private class onItemPlayVoiceListener implements PlayVoiceListener
	{

		private int playingIndex = -1;
		
		public onItemPlayVoiceListener(int index)
		{
			playingIndex = index;
		}
		
		@Override
		public void startRecord() {
			adapter.setPlayingIndex(playingIndex);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void stopRecord() {
			// -1 means no row is playing, so every row shows the still icon.
			adapter.setPlayingIndex(-1);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Renders each answer as a text, image or voice bubble from the shared JSONArray.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private JSONArray jsonArr = null;
		
		/**
		 * Index into jsonArr of the voice answer now playing, or -1.
		 */
		private int playingIndex = -1;// 播放中的index
		
		public MyAdapter(JSONArray jsonArr)
		{
			this.jsonArr= jsonArr;
		}
		
		public JSONArray getJsonArr(){
			return jsonArr;
		}
		
		public void setJsonArr(JSONArray jsonArr){
			this.jsonArr = jsonArr;
		}
		
		public int getPlayingIndex() {
			return playingIndex;
		}

		public void setPlayingIndex(int playingIndex) {
			this.playingIndex = playingIndex;
		}

		@Override
		public int getCount() {
			return jsonArr.length();
		}

		/**
		 * Returns null, so onItemClick reads rows through getJsonArr() rather than getItem.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			
			// A new view is inflated on every call and contentView is ignored, so a row of one
			// layout is never reused for the other.
			View view = null;
			// Answers whose userId equals the current user use item_p7_1_3_2, and everyone else's
			// use item_p7_1_3_1.
			if (JSONHelper.getStringValue(jsonArr, position, "userId", "").equals(String.valueOf(UserInfo.getUserId())))
			{
				view = View.inflate(P7_1_3_Activity.this, R.layout.item_p7_1_3_2, null);
			}
			else
			{
				view = View.inflate(P7_1_3_Activity.this, R.layout.item_p7_1_3_1, null);
			}
			ImageView userHead = (ImageView) view.findViewById(R.id.userHead);
			// Placeholders are set before the asynchronous loads and remain if a load fails.
			userHead.setImageResource(R.drawable.ic_default);
			userHead.setOnClickListener(new onHeadClickListener(P7_1_3_Activity.this, JSONHelper.getStringValue(jsonArr, position, "userId", "")));
			TextView textView = (TextView) view.findViewById(R.id.textView);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			imageView.setImageResource(R.drawable.ic_default);
			LinearLayout voice_play_left_layout = (LinearLayout) view.findViewById(R.id.voice_play_left_layout);
			ImageView voice_play_left = (ImageView) view.findViewById(R.id.voice_play_left);
			
			ImageLoader.getInstance().displayImage(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArr, position, "headurl", ""), userHead);
			
			// fileType picks the single visible part; for an image or voice answer, answContent
			// holds a path that is appended to BASE_URL.
			if (JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("0"))
			{
				textView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				voice_play_left_layout.setVisibility(View.GONE);
				textView.setText(JSONHelper.getStringValue(jsonArr, position, "answContent", ""));
			}
			if (JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("1"))
			{
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				voice_play_left_layout.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArr, position, "answContent", ""), imageView);
			}
			if (JSONHelper.getStringValue(jsonArr, position, "fileType", "").equals("2"))
			{
				textView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				voice_play_left_layout.setVisibility(View.VISIBLE);
				voice_play_left.setTag(HttpServer.BASE_URL +JSONHelper.getStringValue(jsonArr, position, "answContent", ""));
			}
			
			// Example: with playingIndex 3, row 3 gets the animated icon and starts it, while the
			// other rows and every row at -1 get the still icon. Because notifyDataSetChanged
			// rebuilds views, the animation restarts on each redraw.
			if (playingIndex != -1) 
			{
				if(playingIndex == position){
					// 播放中
					voice_play_left.setImageResource(R.anim.anim_chat_voice_left);
					AnimationDrawable anim = (AnimationDrawable) voice_play_left.getDrawable();
					anim.start();
				} else {
					// 停止播放
					voice_play_left.setImageResource(R.drawable.sound_left1);
				}
			} else {
				// 停止播放
				voice_play_left.setImageResource(R.drawable.sound_left1);
			}
			
			return view;
		}
		
	}
	
	/**
	 * Opens the viewer on all of the question's thumbnails, starting at the one tapped.
	 */
	private class onImgClickListener implements View.OnClickListener
	{
		private String uri = null;
		
		public onImgClickListener(String uri)
		{
			this.uri = uri;
		}
		@Override
		public void onClick(View v) {
			int index = 0;
			
			// The URL list is rebuilt from the thumbnail tags at tap time, so it always matches
			// what initData last placed.
			String[] uriArr = new String[views_img.getChildCount()];
			for (int i=0; i<uriArr.length; i++)
			{
				uriArr[i] = views_img.getChildAt(i).getTag().toString();
				// The loop does not stop at a match, so with duplicate URLs the last match is
				// used. Example: tapping the second of three thumbnails gives index 1.
				if (uriArr[i].equals(uri))
				{
					index = i;
				}
			}
			
			Intent intent = new Intent(P7_1_3_Activity.this, SimpleImageActivity.class);
			intent.putExtra("uri", uriArr);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}
	
	/**
	 * Both directions call the same detail endpoint with the same ids. They differ only in page
	 * handling and whether answers replace or extend the list.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>()
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull down always restarts at page one, so the list is rebuilt from the beginning.
			currentPage = 1;
			
			AjaxParams params = new AjaxParams();
			params.put("quesId", quesId);
			params.put("farmId", farmId);
			params.put("farmTeacherId", farmTeacherId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			
			finalHttp.get(HttpServer.BASE_URL +"/front/question/getQuestionAnswerDetail.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL +"/front/question/getQuestionAnswerDetail.html")
			{

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// Ends the refresh indicator before parsing, so it also stops when the
					// response is empty or unparsable.
					pullToRefreshListView.onRefreshComplete();

					if (result != null)
					{
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null)
						{
							if (JSONHelper.isSucceed(jsonObj))
							{
								// The first object in the response data holds the question fields
								// and its questionAnswerList.
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								// false: the answer list is replaced, and the header is filled
								// again.
								initData(jsonObjResult, false);
							}
							else
							{
								DialogUtil.showToast(P7_1_3_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}
						else
						{
							DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}
					else
					{
						DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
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
			currentPage++;
			
			AjaxParams params = new AjaxParams();
			params.put("quesId", quesId);
			params.put("farmId", farmId);
			params.put("farmTeacherId", farmTeacherId);
			params.put("current", currentPage);
			params.put("pagesize", Key.pagesize);
			
			// The answId of the first loaded answer goes with every page request; an empty list
			// sends an empty string.
			params.put("answId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "answId", ""));
			
			finalHttp.get(HttpServer.BASE_URL +"/front/question/getQuestionAnswerDetail.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL +"/front/question/getQuestionAnswerDetail.html")
			{

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					pullToRefreshListView.onRefreshComplete();

					if (result != null)
					{
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null)
						{
							if (JSONHelper.isSucceed(jsonObj))
							{
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								// true: new answers are appended to jsonArrAll, while initData
								// still redraws the header from this response.
								initData(jsonObjResult, true);
							}
							else
							{
								DialogUtil.showToast(P7_1_3_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						}
						else
						{
							DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
						}
					}
					else
					{
						DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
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
	 * Only RESULT_OK is handled; a cancelled camera, picker or recorder does nothing, and super
	 * runs in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == Activity.RESULT_OK) 
		{
			// A gallery pick returns a content Uri, which Tool.Uri2File turns into a File before
			// uploading as fileType "1".
			if (requestCode == 101)
			{
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri !=null)
					{
						File f = Tool.Uri2File(this, uri);
						if (f != null)
						{
							uoloadFile(f, "1");
						}
						else
						{
							Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if (requestCode == 102)
			{
				// The camera result ignores data and uploads the file chosen before launch.
				try
				{
					if (myUri != null)
					{
						uoloadFile(myUri, "1");
					}
					else
					{
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch(Exception e)
				{
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
			else if (requestCode == 111)
			{
				// The recorder's result is read through data.getExtras(), and the voice file is
				// uploaded as fileType "2" only when a path was returned.
				String voicePath = data.getExtras().getString("voicePath");
				if (voicePath != null)
				{
					File f = Tool.Path2File(this, voicePath);
					uoloadFile(f, "2");
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * First step of a photo or voice reply: posts the file with the question and role details, and
	 * on success calls doSubmitText with the same fileType. The loading dialog opened here is
	 * closed by whichever request ends the chain.
	 */
	private void uoloadFile(File file, String fileType)
	{
		String path = file.getPath();
		String name = file.getName();
		
		InputStream is = null;
		// A voice clip is uploaded as the file it is; a picture is re-encoded first.
		if (!"2".equals(fileType)) {
		// Pictures are decoded through Tool.getCompressedBitmap with 800, then re-encoded as PNG
		// when the name ends in png and as JPEG otherwise.
		Bitmap bitmap = Tool.getCompressedBitmap(path, 800);

		is = Tool.Bitmap2InputStream(bitmap, name.endsWith("png")?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG);
		// The stream is built before recycle, because recycle frees the bitmap's pixels.
		bitmap.recycle();
		}
		DialogUtil.showLoading(P7_1_3_Activity.this);
		
		AjaxParams params = new AjaxParams();
		try {
			// For voice, is stays null and the file itself is attached; pictures send the
			// re-encoded stream under the original file name.
			if (is == null) params.put("file", file); else
			params.put("file", is, name);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		params.put("fileType", fileType);// 文件类型   0-文字，1-图片，2-语音
		params.put("business", 2);
		params.put("busiId", quesId);
		params.put("role", UserInfo.getLevel());
		params.put("userId", UserInfo.getUserId());
		// Users at level 1 also name farmTeacherId as the recipient.
		if (UserInfo.getLevel() == 1)
		{
			params.put("toUserId", farmTeacherId);
		}
		
		finalHttp.post(HttpServer.FILEUPLOAD_URL, params, new AjaxCallBack<String>(HttpServer.FILEUPLOAD_URL)
		{

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (result != null)
				{
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null)
					{
						if (JSONHelper.isSucceed(jsonObj))
						{
							// The loading dialog stays open; doSubmitText's callback closes it
							// after the answer record is saved.
							doSubmitText(fileType);
						}
						else
						{
							DialogUtil.dismissLoading();
							DialogUtil.showToast(P7_1_3_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					}
					else
					{
						DialogUtil.dismissLoading();
						DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				else
				{
					DialogUtil.dismissLoading();
					DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure only closes the dialog; no toast is shown.
				DialogUtil.dismissLoading();
			}
			
		});
	}
	
	/**
	 * Saves the answer record. For text the content is taken from the input box; for photo and
	 * voice no answContent is sent, since the file went up in the upload just before.
	 */
	private void doSubmitText(String fileType)
	{
		AjaxParams params = new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		params.put("quesId", quesId);
		if (fileType.equals("0"))
		{
			params.put("answContent", editText.getText().toString());
		}
		params.put("fileType", fileType);// 文件类型   0-文字，1-图片，2-语音
		params.put("role", UserInfo.getLevel());
		if (UserInfo.getLevel() == 1)
		{
			params.put("toUserId", farmTeacherId);
		}
		finalHttp.post(HttpServer.BASE_URL +"/front/question/saveQuestionAnswer.html", params, new AjaxCallBack<String>(HttpServer.BASE_URL +"/front/question/saveQuestionAnswer.html")
		{

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Closed on every response; for a text reply no dialog was opened, so this just
				// closes nothing.
				DialogUtil.dismissLoading();
				if (result != null)
				{
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null)
					{
						if (JSONHelper.isSucceed(jsonObj))
						{
							// The box is cleared after any successful save, whatever the file
							// type, and the list is then put into its refreshing state so the new
							// answer appears.
							editText.setText("");
							pullToRefreshListView.setRefreshing(false);
						}
						else
						{
							DialogUtil.showToast(P7_1_3_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					}
					else
					{
						DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}
				else
				{
					DialogUtil.showToast(P7_1_3_Activity.this, getString(R.string.common_jsonnull_message));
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
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		// Puts the list into its refreshing state; no other code here issues the first detail
		// request, so the initial load and each reload on return rely on this reaching the refresh
		// listener.
		pullToRefreshListView.setRefreshing(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	
	/**
	 * Stops the shared player so no clip keeps playing after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null)
		{
			player.stopPlay();
		}
	}

}
