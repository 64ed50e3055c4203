/*
 * Edits a qualification text. Save returns the typed text to the caller under the "Aptitude" extra
 * with RESULT_OK and closes the screen. Cancel closes it without setting a result, so the caller
 * receives Android's default RESULT_CANCELED and no data.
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

public class P911_Activity extends BaseActivity {
	
	@ViewInject(id = R.id.sp_neirong)
	TextView aptitudeInput;
	@ViewInject(id = R.id.iv_right)
	TextView rightText;
	@ViewInject(id = R.id.tv_title)
	TextView titleText;
	@ViewInject(id = R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id = R.id.iv_left_txt)
	TextView leftText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p911_zizhi);
		titleText.setText("资质");
		rightText.setText("保存");
		leftText.setText("取消");
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller reads this key in its activity-result handler; the value is the
				// field's current text and may be empty.
				intent.putExtra("Aptitude", aptitudeInput.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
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
