/*
 * Shows a one-time intro screen whose background image comes from the launching intent, and moves
 * on to SplashActivity when its button is pressed. A private preference file named "FIRST" records
 * the dismissal under the key "first", and onCreate checks that key to skip straight to
 * SplashActivity on later launches. Touches on the background layout go through a GestureDetector
 * to this class's gesture callbacks.
 */
package com.bm.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalnetro.R;

public class FirstActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{
	private RelativeLayout viewSnsLayout;
	private int verticalMinDistance = 20;  
	private int minVelocity         = 0;
	private GestureDetector mGesturedetector;
	private boolean touchSwitch=false;
	private SharedPreferences sp;
	private int imgId;
	private Button button2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_first_activity);
		mGesturedetector= new GestureDetector(this);
		// Falls back to frame_first_one when the intent carries no "imgId" extra.
		imgId=getIntent().getIntExtra("imgId", R.drawable.frame_first_one);
		sp=getSharedPreferences("FIRST", MODE_PRIVATE);
		// Only the presence of the key is checked, not its value; the button handler below is what
		// writes it.
		if(sp.contains("first")){
			Intent it=new Intent(FirstActivity.this,SplashActivity.class);
			startActivity(it);
			finish();
		}
		viewSnsLayout = (RelativeLayout)findViewById(R.id.firstLayout); 
		button2=(Button) findViewById(R.id.button2);
		viewSnsLayout.setBackgroundResource(imgId);
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("first", "first");
				// commit() writes synchronously, so the flag is on disk before this activity
				// finishes and the next launch takes the skip branch above.
				editor.commit();
				Intent it=new Intent(FirstActivity.this,SplashActivity.class);
				startActivity(it);
				finish();
			}
		});
		viewSnsLayout.setOnTouchListener(this);
		viewSnsLayout.setLongClickable(true);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's return value tells the view whether this touch was consumed; it depends
		// on what the gesture callbacks above return.
		return mGesturedetector.onTouchEvent(event);
	}
}
