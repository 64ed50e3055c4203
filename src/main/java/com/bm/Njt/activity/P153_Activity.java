/*
 * Offers app sharing through three rows, one each for Weibo, WeChat and WeChat Moments. Each row
 * is wired through the click attribute of its ViewInject annotation to the public method with that
 * name. Each method passes ShareUtil.commonContent and the launcher icon to the matching ShareUtil
 * call.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.frame.BaseActivity;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.util.ShareUtil;

public class P153_Activity extends BaseActivity {
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	@ViewInject(id = R.id.iv_left)
	LinearLayout backLayout;

	@ViewInject(id = R.id.circle_share, click = "circleShare")
	RelativeLayout circleShare;

	@ViewInject(id = R.id.weibo_share, click = "weiboShare")
	RelativeLayout weiboShare;

	@ViewInject(id = R.id.weixin_share, click = "weixinShare")
	RelativeLayout weixinShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p153_share);
		titleView.setText("软件分享");
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Called by name through the click attribute on weibo_share, so the method name and its View
	 * parameter must keep matching that string.
	 */
	public void weiboShare(View view) {
		ShareUtil.doWeiboShare(this, ShareUtil.commonContent, R.drawable.ic_launcher);
	}

	public void weixinShare(View view) {
		ShareUtil.doWeixinShare(this, ShareUtil.commonContent, R.drawable.ic_launcher);
	}

	public void circleShare(View view) {
		ShareUtil.doCircleShare(this, ShareUtil.commonContent, R.drawable.ic_launcher);
	}
}
