/*
 * Hosts the home screen. Its ViewPager shows three fragments for every user, plus a fourth whose
 * type depends on UserInfo.getLevel(): P8_Fragment for level 1, P9_Fragment for level 2. All
 * fragments share the one FinalBitmap and FinalHttp created here. Four tab items switch pages, and
 * page changes recolour the tab labels and icons. onResume refreshes head, sign-in and
 * message-count data on the kept fragments. Level-2 users also get an unanswered-question badge,
 * fetched again on each resume and page change. Back must be pressed twice within two seconds to
 * finish.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;
import com.bm.Njt.adapter.P6PagerAdapter;
import com.bm.Njt.fragment.P6_3_Fragment;
import com.bm.Njt.fragment.P6_4_Fragment;
import com.bm.Njt.fragment.P6_Fragment;
import com.bm.Njt.fragment.P8_Fragment;
import com.bm.Njt.fragment.P9_Fragment;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.ActivityUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class P6_Activity extends FragmentActivity implements OnClickListener {
	private LinearLayout item1, item2, item3, item4;
	private TextView t1, t2, t3, t4;
	private ImageView img1, img2, img3, img4;
	private ImageView askOrAnswer_btn = null;
	private TextView askOrAnswer_count_tv = null;
	
	private ViewPager viewPager = null;
	private ArrayList<Fragment> viewList = null;
	private P6PagerAdapter adapter = null;

	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;

	/**
	 * Kept as fields so onResume and onPageSelected can call refresh methods on the same instances
	 * the pager shows.
	 */
	private P6_Fragment mainFragment = null;
	private P6_4_Fragment treasureFragment = null;
	private P6_3_Fragment forumFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6);
		ActivityUtil.addActivity(this);
		item1 = (LinearLayout) findViewById(R.id.item1);
		item2 = (LinearLayout) findViewById(R.id.item2);
		item3 = (LinearLayout) findViewById(R.id.item3);
		item4 = (LinearLayout) findViewById(R.id.item4);
		t1 = (TextView) findViewById(R.id.t1);
		t2 = (TextView) findViewById(R.id.t2);
		t3 = (TextView) findViewById(R.id.t3);
		t4 = (TextView) findViewById(R.id.t4);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		
		askOrAnswer_btn = (ImageView) findViewById(R.id.askOrAnswer_btn);
		askOrAnswer_count_tv = (TextView) findViewById(R.id.askOrAnswer_count_tv);
		
		item1.setOnClickListener(new MyOnClickListener(0));
		item2.setOnClickListener(new MyOnClickListener(1));
		item3.setOnClickListener(new MyOnClickListener(2));
		item4.setOnClickListener(new MyOnClickListener(3));
		askOrAnswer_btn.setOnClickListener(this);
		
		t1.setTextColor(Color.parseColor("#55bb22"));
		img1.setImageResource(R.drawable.tab_main_selected);
		
		finalBitmap = FinalBitmap.create(this);
		finalHttp = new FinalHttp();
		
		mainFragment = new P6_Fragment(finalBitmap, finalHttp);
		treasureFragment = new P6_4_Fragment(finalBitmap, finalHttp);
		forumFragment = new P6_3_Fragment(finalBitmap, finalHttp);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewList = new ArrayList<Fragment>();
		viewList.add(mainFragment);
		viewList.add(treasureFragment);
		viewList.add(forumFragment);
		
		// Levels 1 and 2 are tested separately and cannot both match, so at most one fourth page
		// is added. Any other level leaves three pages and the default button image.
		if(UserInfo.getLevel()==1){
			P8_Fragment askFragment = new P8_Fragment(finalBitmap, finalHttp);
			viewList.add(askFragment);
			askOrAnswer_btn.setImageResource(R.drawable.ic_main_ask);
		}
		if(UserInfo.getLevel()==2){
			P9_Fragment answerFragment = new P9_Fragment(finalBitmap, finalHttp);
			viewList.add(answerFragment);
			askOrAnswer_btn.setImageResource(R.drawable.ic_main_answer);
		}
		
		adapter = new P6PagerAdapter(getSupportFragmentManager(), viewList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// With at most four pages, a limit of 3 keeps every page alive while another is shown, so
		// the fragment fields always refer to created pages.
		viewPager.setOffscreenPageLimit(3);
		
		UmengUpdateAgent.update(this);
	}

	@Override
	public void finish() {
		// Unregisters from ActivityUtil before finishing. onDestroy does the same for the case
		// where the system destroys the activity without finish.
		ActivityUtil.removeActivity(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.removeActivity(this);
		finalBitmap.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
		mainFragment.refreshUserHead();
		mainFragment.refreshQiandao();
		mainFragment.refreshMessageCount();
		
		// Only the visible list page is reloaded. Message counts are refreshed on both pages
		// either way.
		if(viewPager.getCurrentItem()==1){ //宝库页面
			treasureFragment.refreshListView();
		}
		if(viewPager.getCurrentItem()==2){ //论坛页面
			forumFragment.refreshListView();
		}
		forumFragment.refreshMessageCount();
		treasureFragment.refreshMessageCount();
		
		if(UserInfo.getLevel()==2){//专家用户。显示未回答数量
			initAnswerCount();
		}else{
			askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
		}
		
	}
	
	//获取未回答条数
	private void initAnswerCount(){
		AjaxParams params=new AjaxParams();
		params.put("userId", UserInfo.getUserId());
		finalHttp.get(HttpServer.BASE_URL+"/front/question/getNoAnswerQuestionCount.html", params, 
			new AjaxCallBack<String>(HttpServer.BASE_URL+"/front/question/getNoAnswerQuestionCount.html"){
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if(result!=null){
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if(jsonObj!=null){
							if(JSONHelper.isSucceed(jsonObj)){
								JSONArray data = JSONHelper.getDataJSONArray(jsonObj);
								String count=JSONHelper.getStringValueInJSONArray(data, 0, "");
								askOrAnswer_count_tv.setText(count);
								askOrAnswer_count_tv.setVisibility(View.VISIBLE);
							}else{
								askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
							}
						}else{
							askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
						}
					}else{
						askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
				}
			});
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}

	public void goToPage(int index) {
		viewPager.setCurrentItem(index);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.askOrAnswer_btn:
				// Level 1 opens P6_2_Activity, and every other level, not only 2, opens
				// P7_1_Activity.
				if(UserInfo.getLevel()==1){
					Intent intent1=new Intent();
					intent1.setClass(this, P6_2_Activity.class);
					startActivity(intent1);
				}else{
					Intent intent2=new Intent();
					intent2.setClass(this, P7_1_Activity.class);
					startActivity(intent2);
				}
				break;
		}
	}
	
	/**
	 * Only onPageSelected does work. It refreshes the badge state, then marks the tab at the new
	 * index with the #55bb22 colour and its selected icon, and resets the other three tabs to
	 * #999999 and their normal icons. Indices outside 0–3 change no tab.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		@Override
		public void onPageSelected(int index) {
			
			if(UserInfo.getLevel()==2){//专家用户。显示未回答数量
				initAnswerCount();
			}else{
				askOrAnswer_count_tv.setVisibility(View.INVISIBLE);
			}
			
			switch (index) {
			case 0:
				// Only the first page gets a head refresh on selection. The other pages are
				// refreshed from onResume.
				mainFragment.refreshUserHead();
				t1.setTextColor(Color.parseColor("#55bb22"));
				t2.setTextColor(Color.parseColor("#999999"));
				t3.setTextColor(Color.parseColor("#999999"));
				t4.setTextColor(Color.parseColor("#999999"));

				img1.setImageResource(R.drawable.tab_main_selected);
				img2.setImageResource(R.drawable.tab_treasure_normal);
				img3.setImageResource(R.drawable.tab_forum_normal);
				img4.setImageResource(R.drawable.tab_my_normal);
				break;
			case 1:
				t1.setTextColor(Color.parseColor("#999999"));
				t2.setTextColor(Color.parseColor("#55bb22"));
				t3.setTextColor(Color.parseColor("#999999"));
				t4.setTextColor(Color.parseColor("#999999"));

				img1.setImageResource(R.drawable.tab_main_normal);
				img2.setImageResource(R.drawable.tab_treasure_selected);
				img3.setImageResource(R.drawable.tab_forum_normal);
				img4.setImageResource(R.drawable.tab_my_normal);
				break;
			case 2:
				t1.setTextColor(Color.parseColor("#999999"));
				t2.setTextColor(Color.parseColor("#999999"));
				t3.setTextColor(Color.parseColor("#55bb22"));
				t4.setTextColor(Color.parseColor("#999999"));

				img1.setImageResource(R.drawable.tab_main_normal);
				img2.setImageResource(R.drawable.tab_treasure_normal);
				img3.setImageResource(R.drawable.tab_forum_selected);
				img4.setImageResource(R.drawable.tab_my_normal);
				break;
			case 3:
				t1.setTextColor(Color.parseColor("#999999"));
				t2.setTextColor(Color.parseColor("#999999"));
				t3.setTextColor(Color.parseColor("#999999"));
				t4.setTextColor(Color.parseColor("#55bb22"));

				img1.setImageResource(R.drawable.tab_main_normal);
				img2.setImageResource(R.drawable.tab_treasure_normal);
				img3.setImageResource(R.drawable.tab_forum_normal);
				img4.setImageResource(R.drawable.tab_my_selected);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps a tab item to a fixed pager index. Four are created, for indices 0 to 3, while the
	 * pager may hold only three pages.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;
		public MyOnClickListener(int position) {
			index = position;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * Static, so the armed state is shared by every instance of this activity. A timer thread
	 * clears it.
	 */
	private static Boolean isExit = false;
	private Timer tExit = new Timer();
	private TimerTask task = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				// The first Back press arms exit and shows a toast. A second press while armed
				// calls finish.
				isExit = true;// 准备退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				if (tExit != null) {
					// Cancelling the pending reset means each first press opens a fresh 2000 ms
					// window.
					if (task != null) {
						task.cancel();
					}
					task = new TimerTask() {
						@Override
						public void run() {
							isExit = false;
						}
					};
					tExit.schedule(task, 2000);
				}
			} else {
				finish();
			}
		}
		// Back is always consumed, so it never takes its default finish path; other keys go on to
		// the default Activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
