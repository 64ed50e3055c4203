/*
 * Shows one question and its answers: a header view with the question's coins, text, time, answer
 * count and either image thumbnails or a playable voice clip, above a pull-to-refresh list of
 * answers. Question data arrives only through the refresh callbacks. A pull-down fetches page 1
 * and rebuilds the list, and a pull-up fetches the next page and appends to it. Both callbacks
 * pass the first data object to initData, which fills the header and hands the answer array to
 * initListData. jsonArrAll holds every loaded answer and is shared by initListData, the adapter
 * and the click handlers, which open P7_1_3_Activity with ids taken from the loaded data.
 */
package com.bm.Njt.activity;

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
import com.bm.Njt.util.JSONHelper;
import com.bm.Njt.util.Tool;
import com.bm.Njt.util.onHeadClickListener;
import com.bm.Njt.voice.MediaPlayerUtil;
import com.bm.Njt.voice.PlayVoiceListener;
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

public class P7_1_2_Activity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Read once from the launching intent; it is sent with every detail request and forwarded to
     * the answer screen.
     */
    private String quesId = null;

    private ImageView back_btn = null;
    private TextView title = null;

    /**
     * Inflated separately and added as a list header, so its views scroll with the answers and
     * list positions are offset by the header count.
     */
    private View headView = null;

    private TextView textView1 = null;
    private TextView textView2 = null;
    private TextView textView3 = null;
    private TextView textView4 = null;

    private Button answerBtn = null;

    private RelativeLayout voice_play_left_layout = null;
    private ImageView voice_play_left = null;
    private TextView voice_time = null;

    /**
     * Set by startRecordAnimation so that stopRecordAnimation can halt the same drawable; it stays
     * null until the first playback starts.
     */
    private AnimationDrawable anim=null;

    private MediaPlayerUtil player = null;

    private LinearLayout views_img = null;

    private PullToRefreshListView pullToRefreshListView = null;
    private ListView listView = null;

    private MyAdapter adapter = null;

    /**
     * Accumulates answers across pages; initListData replaces it with a new array on any
     * non-append load.
     */
    private JSONArray jsonArrAll = null;

    /**
     * Reset to 1 on pull-down and incremented before each pull-up request, so the second pull-up
     * asks for page 3 after a page-1 load.
     */
    private int currentPage = 1;

    private FinalBitmap finalBitmap = null;

    private FinalHttp finalHttp = null;

    /**
     * Set from the question's userId in initData; it is null until the first successful load and
     * is passed to the answer screen by both click paths.
     */
    private String farmId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p7_1_2);

        // getExtras() must be non-null and carry quesId, because the value is used without a
        // check.
        quesId = getIntent().getExtras().getString("quesId");

        finalBitmap = FinalBitmap.create(this);

        finalHttp = new FinalHttp();

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        headView = View.inflate(this, R.layout.headview_p7_1_2, null);

        textView1 = (TextView) headView.findViewById(R.id.textView1);
        textView2 = (TextView) headView.findViewById(R.id.textView2);
        textView3 = (TextView) headView.findViewById(R.id.textView3);
        textView4 = (TextView) headView.findViewById(R.id.textView4);

        answerBtn = (Button) findViewById(R.id.answerBtn);
        answerBtn.setOnClickListener(this);

        voice_play_left_layout = (RelativeLayout) headView.findViewById(R.id.voice_play_left_layout);
        voice_play_left = (ImageView) headView.findViewById(R.id.voice_play_left);
        voice_time = (TextView) headView.findViewById(R.id.voice_time);

        views_img = (LinearLayout) headView.findViewById(R.id.views_img);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(onRefresh);

        listView = pullToRefreshListView.getRefreshableView();
        // The header is added before initListData first calls setAdapter, which older list views
        // require; the first call gets an empty array, so the adapter starts with its placeholder
        // row.
        listView.addHeaderView(headView);

        //加载列表数据
        initListData(jsonArrAll, false);

        // Created after the list is set up; onDestroy checks for null before stopping it.
        player = new MediaPlayerUtil();
    }

    /**
     * isMore is only forwarded to initListData, so the header is rewritten with the same question
     * on every load, including page appends.
     */
    private void initData(JSONObject jsonObj, boolean isMore) {
        farmId = JSONHelper.getStringValue(jsonObj, "userId", "");
        title.setText(JSONHelper.getStringValue(jsonObj, "userNickname", "") + "的提问");
        textView1.setText(JSONHelper.getStringValue(jsonObj, "payCoins", ""));
        textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
        textView3.setText(JSONHelper.getStringValue(jsonObj, "createtime", ""));
        textView4.setText(JSONHelper.getStringValue(jsonObj, "answerCount", "") + "人回答");

        // Clears the thumbnails from the last load so that a refresh does not add the same images
        // twice.
        views_img.removeAllViews();

        JSONArray jsonArrFile = JSONHelper.getDataJSONArray(jsonObj, "questionFileList");
        //0文本 1图片 2语音
        if(jsonArrFile != null && jsonArrFile.length() != 0){
            // Walks the file entries in order. A voice entry or a text entry ends the loop, so
            // images listed after either of them are never shown.
            for(int i = 0; i < jsonArrFile.length(); i++){
                String fileType = JSONHelper.getStringValue(jsonArrFile, i, "quesSubType", "");
                //0文本 1图片 2语音
                if(fileType.equals("2")){
                    //语音
                    textView2.setVisibility(View.GONE);
                    voice_play_left_layout.setVisibility(View.VISIBLE);
                    // The listener keeps this entry's relative path, and the empty-string default
                    // is handled when the layout is clicked.
                    voice_play_left_layout.setOnClickListener(new onVoicePlayClickListener(JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", "")));
                    break;
                }else if(fileType.equals("1")){
                    //图片
                    textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
                    views_img.setVisibility(View.VISIBLE);
                    ImageView img = (ImageView) View.inflate(this, R.layout.view_img, null);
                    // Image paths are relative and get the server base URL as a prefix before
                    // loading.
                    ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArrFile, i, "quesSubPath", ""), img);
                    // Each thumbnail is a 48dp square with a 4dp gap on its right.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2px(this, 48), Tool.dip2px(this, 48));
                    lp.rightMargin = Tool.dip2px(this, 4);
                    // Inserting at index 0 reverses the order: entries A then B appear on screen
                    // as B, A.
                    views_img.addView(img, 0, lp);
                }else if(fileType.equals("0")){
                    //文本
                    textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
                    break;
                }
            }
        }else{
            //文本
            textView2.setText(JSONHelper.getStringValue(jsonObj, "content", ""));
        }

        // 添加列表
        initListData(JSONHelper.getDataJSONArray(jsonObj, "questionAnswerList"), isMore);
    }

    /**
     * Gives the path to the player and registers callbacks, so the player's start and stop events
     * switch the bubble icon between its animation and its static image.
     */
    private void playVoice(String path){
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
     * 开始播放声音动画
     */
    private void startRecordAnimation() {
        // Loads the animation resource into the ImageView first, so the drawable read back can be
        // cast to AnimationDrawable and started.
        voice_play_left.setImageResource(R.anim.anim_chat_voice_left);
        anim=(AnimationDrawable) voice_play_left.getDrawable();
        anim.start();
    }

    /**
     * 停止播放声音动画
     */
    private void stopRecordAnimation() {
        // Restores the static icon first. The null check covers a stop event that arrives before
        // any start has set anim.
        voice_play_left.setImageResource(R.drawable.sound_left1);
        if(anim!=null) anim.stop();
    }

    /**
     * With isMore false a new array is built, so a pull-down shows only the returned answers. With
     * isMore true they are appended, so 10 loaded plus 10 returned gives 20.
     */
    private void initListData(JSONArray jsonArr, boolean isMore) {
        if(!isMore){
            jsonArrAll = new JSONArray();
        }
        //添加到列表
        if(jsonArr != null){
            for(int i = 0; i < jsonArr.length(); i++){
                try {
                    // An element that is not a JSON object throws here; it is logged and skipped
                    // while the rest are still added.
                    jsonArrAll.put(jsonArr.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first call, from onCreate, creates the adapter and item listener. Later calls
        // reuse it through setJsonArr, which also recomputes the empty-state flag.
        if(adapter == null){
            adapter = new MyAdapter(jsonArrAll);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }else{
            adapter.setJsonArr(jsonArrAll);
            adapter.notifyDataSetChanged();
        }
    }

    private class onVoicePlayClickListener implements View.OnClickListener{
        private String mRecordPath = null;

        public onVoicePlayClickListener(String mRecordPath) {
            this.mRecordPath = mRecordPath;
        }

        @Override
        public void onClick(View view) {
            // A voice entry without quesSubPath reaches this branch with an empty path, so a toast
            // is shown instead of requesting a bare base URL.
            if(mRecordPath.equals("")){
                Toast.makeText(P7_1_2_Activity.this, "无法播放", Toast.LENGTH_SHORT).show();
            }else{
                playVoice(HttpServer.BASE_URL + mRecordPath);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // A pull-down always restarts paging, so the next pull-up asks for page 2.
            currentPage = 1;
            AjaxParams params = new AjaxParams();
            params.put("businessType", 11);
            params.put("quesId", quesId);
            params.put("current", currentPage);
            params.put("pagesize", Key.pagesize);

            finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL) {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // The refresh state is cleared first in both the success and failure
                            // callbacks, so the spinner stops whatever the response holds.
                            pullToRefreshListView.onRefreshComplete();
                            if (result != null) {
                                final JSONObject jsonObj = JSONHelper.getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        // The first data object is the question itself, and its
                                        // questionAnswerList holds this page of answers.
                                        JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
                                        // false makes initListData discard earlier answers before
                                        // adding this page.
                                        initData(jsonObjResult, false);
                                    } else {
                                        DialogUtil.showToast(P7_1_2_Activity.this, JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil.showToast(P7_1_2_Activity.this, getString(R.string.common_jsonnull_message));
                                }
                            }else {
                                DialogUtil.showToast(P7_1_2_Activity.this, getString(R.string.common_jsonnull_message));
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
            params.put("businessType", 11);
            params.put("quesId", quesId);
            params.put("current", currentPage);
            params.put("pagesize", Key.pagesize);
            // Sends the answId of the first loaded answer with the page request. When no answers
            // are loaded this is the empty-string default.
            params.put("answId", JSONHelper.getStringValue(adapter.getJsonArr(), 0, "answId", ""));

            finalHttp.get(HttpServer.QUESTIONDETAIL_URL, params,
                    new AjaxCallBack<String>(HttpServer.QUESTIONDETAIL_URL) {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            pullToRefreshListView.onRefreshComplete();
                            if (result != null) {
                                final JSONObject jsonObj = JSONHelper.getJSONObject(result);
                                if (jsonObj != null) {
                                    if (JSONHelper.isSucceed(jsonObj)) {
                                        JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
                                        // true makes initListData append this page to the answers
                                        // already shown.
                                        initData(jsonObjResult, true);
                                    } else {
                                        DialogUtil.showToast(P7_1_2_Activity.this, JSONHelper.getMsg(jsonObj));
                                    }
                                } else {
                                    DialogUtil.showToast(P7_1_2_Activity.this, getString(R.string.common_jsonnull_message));
                                }
                            }else {
                                DialogUtil.showToast(P7_1_2_Activity.this, getString(R.string.common_jsonnull_message));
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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.answerBtn:
                Intent intent = new Intent();
                intent.setClass(P7_1_2_Activity.this, P7_1_3_Activity.class);
                intent.putExtra("quesId", quesId);
                intent.putExtra("farmId", farmId);
                // On this path the current user's id is sent as farmTeacherId and isMine is true.
                // A tapped answer row instead sends that answer's author and no isMine flag.
                intent.putExtra("farmTeacherId", String.valueOf(UserInfo.getUserId()));
                intent.putExtra("isMine", true);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.setClass(P7_1_2_Activity.this, P7_1_3_Activity.class);
        intent.putExtra("quesId", quesId);
        intent.putExtra("farmId", farmId);
        intent.putExtra("farmTeacherId", JSONHelper.getStringValue(adapter.getJsonArr(), i - listView.getHeaderViewsCount(), "userId", ""));
        startActivity(intent);
    }

    /**
     * Row data is read straight from the JSON array by position; getItem and getItemId carry no
     * data.
     */
    private class MyAdapter extends BaseAdapter{

        private JSONArray jsonArr = null;
        /**
         * True when the array is empty. getCount then reports 1, and getView inflates a single
         * placeholder row instead of answer rows.
         */
        private boolean isNoRep = false;

        public MyAdapter(JSONArray _jsonArr) {
            if(_jsonArr.length() == 0){
                isNoRep = true;
            }else{
                isNoRep = false;
            }
            jsonArr = _jsonArr;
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
            // An empty array gives a count of 1 for the placeholder; 7 answers give 7.
            return isNoRep ? 1 : jsonArr.length();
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
        public View getView(final int position, View contentView, ViewGroup arg2) {
            // contentView is not reused, so every call inflates a new row and rebuilds its stars.
            View view = null;
            if(!isNoRep){
                view = View.inflate(P7_1_2_Activity.this, R.layout.item_p7_1_2, null);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                imageView.setImageResource(R.drawable.ic_default);
                TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                TextView textView3 = (TextView) view.findViewById(R.id.textView3);

                //加载星级
                LinearLayout stars = (LinearLayout) view.findViewById(R.id.stars);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                stars.removeAllViews();
                // One star view is added per starlevel unit, so a value of 3 adds three stars. The
                // bound is read again on each iteration.
                for(int i = 0; i < JSONHelper.getIntValue(jsonArr, position, "starlevel"); i++){
                    stars.addView(View.inflate(P7_1_2_Activity.this, R.layout.view_star, null), lp);
                }

                // Avatar paths are relative, like the question images, and get the base URL as a
                // prefix.
                ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonArr, position, "headurl", ""), imageView);
                textView1.setText(JSONHelper.getStringValue(jsonArr, position, "userNickname", ""));

                // fileType 0 shows the answer text, while 1 and 2 show a bracketed label; any
                // other value leaves the layout's default text.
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

                // Tapping the avatar passes this answer author's userId to the shared head-click
                // handler, separately from the row click.
                imageView.setOnClickListener(new onHeadClickListener(P7_1_2_Activity.this, JSONHelper.getStringValue(jsonArr, position, "userId", "")));

            }else{
                // Placeholder row used only while no answers are loaded.
                view = View.inflate(P7_1_2_Activity.this, R.layout.view_norep, null);
            }
            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        finalBitmap.onResume();
        // Puts the list into its refreshing state on each resume; apart from a pull gesture, this
        // is the only call here that can lead the refresh listener to fetch data.
        pullToRefreshListView.setRefreshing(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses bitmap work while the screen is hidden, matching the onResume call.
        finalBitmap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Stops any clip still playing when the screen is destroyed, so audio does not
            // continue after it closes.
            player.stopPlay();
        }
    }
}
