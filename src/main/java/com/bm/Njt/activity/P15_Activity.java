/*
 * Settings screen with three rows: feedback and about each open their own screen, and logout
 * clears the saved login flag and then hands off to ActivityUtil. Clicks reach the methods below
 * through the names in the @ViewInject click attributes, so renaming a method means changing its
 * annotation string too.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.frame.BaseActivity;
import com.bm.frame.Key;
import com.bm.frame.afinal.annotation.view.ViewInject;
import com.bm.frame.util.ActivityUtil;
import com.bm.frame.util.PreferencesUtil;
import com.zalnetro.R;

/**
 * 设置：意见反馈、关于我们、退出登录
 */
public class P15_Activity extends BaseActivity {
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(click = "goFeedback", id = R.id.feedback)
	RelativeLayout feedback;
	@ViewInject(click = "goAbout", id = R.id.about)
	RelativeLayout about;
	@ViewInject(click = "logout", id = R.id.logout)
	RelativeLayout logout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p15_shezhi);
		titleText.setText("设置");
		// The back area only closes this screen; it is bound here by hand because its annotation
		// names no click method.
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void goFeedback(View view) {
		startActivity(P151_Activity.class);
	}

	public void goAbout(View view) {
		startActivity(P152_Activity.class);
	}

	/** 退出登录：下次启动不再自动登录，关闭其他界面并回到登录页 */
	public void logout(View view) {
		PreferencesUtil.setPreferences(this, Key.ISLOGIN, 0);
		ActivityUtil.finishBeforeLogin();
	}
}
