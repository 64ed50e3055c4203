/*
 * Shows the user agreement screen. Agree sets RESULT_OK with isYes true before finishing. Back
 * finishes without setting a result, so the caller sees the default result.
 */
package com.bm.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.frame.BaseActivity;
import com.zalnetro.R;

/**
 * 用户协议：同意后返回 RESULT_OK 和 "isYes"
 */
public class XieyiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_xieyi_activity);
		((TextView) findViewById(R.id.title)).setText("用户协议");
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.xieyi_btn_agree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xieyi_btn_agree) {
			setResult(RESULT_OK, new Intent().putExtra("isYes", true));
		}
		finish();
	}
}
