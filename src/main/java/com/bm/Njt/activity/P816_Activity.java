package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.frame.BaseActivity;
import com.bm.frame.afinal.annotation.view.ViewInject;

public class P816_Activity extends BaseActivity{
	@ViewInject(id=R.id.sp_neirong)
	TextView sp;
	@ViewInject(id=R.id.iv_right)
	TextView sp1;
	@ViewInject(id=R.id.tv_title)
	TextView sp2;
	@ViewInject(id=R.id.iv_left)
	LinearLayout sp3;
	@ViewInject(id=R.id.iv_left_txt)
	TextView sp4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p816_zhongzhiguimo);
		sp2.setText("种植规模");
		sp1.setText("保存");
		sp4.setText("取消");
		// Save returns the typed planting scale under the "Plant" extra with RESULT_OK.
		sp1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Plant", sp.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Cancel finishes without setResult, so the caller receives RESULT_CANCELED and no data.
		sp3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
