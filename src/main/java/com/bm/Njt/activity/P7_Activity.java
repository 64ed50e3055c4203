/*
 * Hosts four fragments in a ViewPager under a four-item tab bar. Tapping a tab item switches the
 * page, and every page change, whether from a tap or a swipe, recolours the tab labels and swaps
 * their icons so only the current one is highlighted. A separate button opens P6_2_Activity. The
 * order of fragments in viewList decides which tab item shows which fragment.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.adapter.P6PagerAdapter;
import com.bm.Njt.fragment.P6_3_Fragment;
import com.bm.Njt.fragment.P6_4_Fragment;
import com.bm.Njt.fragment.P6_Fragment;
import com.bm.Njt.fragment.P9_Fragment;

import java.util.ArrayList;

public class P7_Activity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Tab items, labels and icons; index n of each group belongs to page n-1.
	 */
	private LinearLayout item1,item2, item3,item4;
	private TextView t1, t2,t3,t4;
	private ImageView img1,img2,img3,img4;
	
	private ImageView btnAskOrAnswer = null;
	private ViewPager viewPager = null;
	private ArrayList<Fragment> viewList = null;
	private P6PagerAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6);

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
		
		
		btnAskOrAnswer = (ImageView) findViewById(R.id.btnAskOrAnswer);
		
		item1.setOnClickListener(new MyOnClickListener(0));
		item2.setOnClickListener(new MyOnClickListener(1));
		item3.setOnClickListener(new MyOnClickListener(2));
		item4.setOnClickListener(new MyOnClickListener(3));
		btnAskOrAnswer.setOnClickListener(this);
		// The page listener is registered after setCurrentItem(0), so it never styles the first
		// tab; this sets that initial highlight by hand.
		t1.setTextColor(Color.parseColor("#55bb22"));
		img1.setImageResource(R.drawable.tab_main_selected);
		

		// The fragments get null arguments. Their insertion order sets the page indices: f1 is 0,
		// f4 is 1, f3 is 2 and f5 is 3, matching item1 to item4.
		P6_Fragment f1 = new P6_Fragment(null,null);
		P6_4_Fragment f4 = new P6_4_Fragment(null,null);
		P6_3_Fragment f3 = new P6_3_Fragment(null,null);
		P9_Fragment f5 = new P9_Fragment(null,null);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewList = new ArrayList<Fragment>();
		
		viewList.add(f1);
		viewList.add(f4);
		viewList.add(f3);
		viewList.add(f5);
		

		adapter = new P6PagerAdapter(getSupportFragmentManager(), viewList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A limit of 3 pages on each side of the current one keeps all four fragments alive, so
		// none is rebuilt when switching tabs.
		viewPager.setOffscreenPageLimit(3);
	}

	/**
	 * Maps a tab item to a fixed page index. Moving the pager fires onPageSelected, which updates
	 * the tab colours.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAskOrAnswer:			// 提问或者回答
			Intent intent = new Intent();
			intent.setClass(this, P6_2_Activity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {

			// Each case paints one tab green (#55bb22) with its selected icon and the other three
			// gray (#999999) with normal icons; positions outside 0 to 3 change nothing.
			switch (position) {
			case 0:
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
			}
		}

		/**
		 * No scroll handling is needed; the interface requires these methods.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
