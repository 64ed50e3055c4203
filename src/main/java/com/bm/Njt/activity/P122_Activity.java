/*
 * Shows the outcome of a transaction or withdrawal, chosen by the "result" extra of the starting
 * intent, and its button moves on to P6_Activity.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.frame.BaseActivity;
import com.bm.frame.afinal.annotation.view.ViewInject;

public class P122_Activity extends BaseActivity {
	@ViewInject(id = R.id.b)
	ImageView iResult;
	@ViewInject(id = R.id.btxt)
	TextView tResult;
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.btn)
	Button btn;

	@ViewInject(id = R.id.tv_title)
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p122_jiaoyijieguo);

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



		titleText.setText("交易提醒");

		Intent intent=getIntent();

		// Each check calls equals on the literal, so a missing extra matches nothing and the
		// layout's own image and text stay. "success" and "tixian" share one icon, "fair" uses
		// another.
		if ("success".equals(intent.getStringExtra("result"))){
			iResult.setImageResource(R.drawable.desgin_1_125);
			tResult.setText("交易成功");

		}
		if ("fair".equals(intent.getStringExtra("result"))){
			iResult.setImageResource(R.drawable.desgin_1_91);
			tResult.setText("交易失败");
		}
		if ("tixian".equals(intent.getStringExtra("result"))){
			iResult.setImageResource(R.drawable.desgin_1_125);
			tResult.setText("申请成功！三个工作日内到账！");
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens P6_Activity and finishes this screen, so going back does not return to the
				// result.
				startActivity(P6_Activity.class);
				finish();
			}
	});
	}
}
