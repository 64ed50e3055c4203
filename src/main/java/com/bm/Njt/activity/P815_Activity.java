/*
 * Lets the user type a personal signature. Save returns the text under the key "Sign" with
 * RESULT_OK, and the left button closes without setting a result.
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

public class P815_Activity extends BaseActivity{
	@ViewInject(id=R.id.sp_neirong)
	TextView signInput;
	@ViewInject(id=R.id.iv_right)
	TextView rightText;
	@ViewInject(id=R.id.tv_title)
	TextView titleText;
	@ViewInject(id=R.id.iv_left)
	LinearLayout leftLayout;
	@ViewInject(id=R.id.iv_left_txt)
	TextView leftText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p815_gexingqianming);
		
		
		titleText.setText("个性签名");
		rightText.setText("保存");
		leftText.setText("取消");
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The text is sent as typed, including when it is empty.
				intent.putExtra("Sign", signInput.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		leftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No result is set here, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
	}

}
