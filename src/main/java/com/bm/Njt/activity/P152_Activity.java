/*
 * Shows a fixed "about us" page. The back control finishes the screen. Tapping the main section
 * opens the share screen, P153_Activity. The body is set from inline HTML, so the font family and
 * size come from the span style rather than from the layout.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.frame.BaseActivity;
import com.bm.frame.afinal.annotation.view.ViewInject;

public class P152_Activity extends BaseActivity {
	@ViewInject(id = R.id.sp_nei)
	RelativeLayout relativeLayout;
	@ViewInject(id = R.id.tv_title)
	TextView titleView;
	@ViewInject(id = R.id.iv_left)
	LinearLayout backLayout;
	@ViewInject(id = R.id.content)
	TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p152_guanyu);
		titleView.setText("关于我们");
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the share screen on top of this page; this page stays on the back stack.
				startActivity(P153_Activity.class);
			}
		});
		// The text is HTML. Html.fromHtml turns it into styled text, and each &quot; entity
		// becomes a quote character.
		content.setText(Html.fromHtml("<span style=\"font-family:&quot;微软雅黑&quot;,&quot;sans-serif&quot;;font-size:11pt;\">示例应用是示例集团投资但是独立运作的国内领先的农业问题解决与技术服务平台。通过手机<span>APP</span>软件连接农技师与农场主，农场主可以通过文字、语音、图片等方式实现与农技师的在线交流或上门服务，从而第一时间解决农户种植中出现的问题，避免出现不必要的损失，从而为农户种植产生增产、增收、增效的目的。</span>"));
	}
}
