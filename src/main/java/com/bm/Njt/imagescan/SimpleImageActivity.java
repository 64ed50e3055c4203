package com.bm.Njt.imagescan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.frame.afinal.FinalBitmap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnetro.R;

/**
 * 看大图：extras "uri"（图片地址，content:/file:/http:）和 "index"（先显示第几张）；左右滑动翻页，双指缩放
 */
public class SimpleImageActivity extends Activity {
	private String[] uris;
	private TextView page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinalBitmap.initImageLoader(this);
		setContentView(R.layout.activity_simple_image);
		uris = getIntent().getStringArrayExtra("uri");
		if (uris == null) {
			uris = new String[0];
		}
		page = (TextView) findViewById(R.id.page);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return uris.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ZoomImageView image = new ZoomImageView(SimpleImageActivity.this);
				ImageLoader.getInstance().displayImage(uris[position], image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), uris.length - 1));
		pager.setCurrentItem(index);
		showPage(index);
	}

	private void showPage(int position) {
		page.setText(uris.length == 0 ? "" : (position + 1) + "/" + uris.length);
	}
}
