/*
 * Identity number editing screen. Save returns the typed text as the "identityno" extra with
 * RESULT_OK and closes; the caller reads it in onActivityResult. Cancel closes without setting a
 * result. The @ViewInject fields are used right after setContentView, so they must be bound by
 * then.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.frame.BaseActivity;
import com.bm.frame.afinal.annotation.view.ViewInject;

/**
 * 身份证编辑页面
 */
public class P812_Activity extends BaseActivity {
	@ViewInject(id = R.id.sp_neirong)
	TextView identityInput;

	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.iv_left_txt)
	TextView leftText;
	@ViewInject(id = R.id.iv_right)
	TextView rightText;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p812_shenfenzheng);
		titleText.setText("身份证");
		rightText.setText("保存");
		leftText.setText("取消");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The value is sent exactly as entered, with no format check, so an empty field
				// returns "".
				intent.putExtra("identityno", identityInput.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}
