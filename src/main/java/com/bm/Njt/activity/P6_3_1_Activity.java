/*
 * Shows the details of one group whose id arrives as the "teamId" intent extra. onCreate binds the
 * views and then sends a GET to HttpServer.FINDTEAM_URL with that id. The callback either hands
 * the response data to initData or shows a toast. initData fills in the picture and texts, and
 * only then lets the count text open the next screen with the same teamId. FinalBitmap is created
 * in onCreate and follows the activity through onResume and onPause.
 */
package com.bm.Njt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalBitmap;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * <br> 描述: 农机网-农机村-进入小组
 *
 */
public class P6_3_1_Activity extends BaseActivity implements OnClickListener{
	/** 返回键,两个标题（小组名称、小组成员及话题数量），两内容,图片 */
	private ImageView back_btn = null, imageView = null;
	private TextView title = null, textView1 = null, textView2 = null,textView3 = null;
	
	/**
	 * Read once in onCreate and reused twice: as the request parameter and as the extra handed to
	 * P6_3_1_1_Activity.
	 */
	private String teamId = null;
	
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_1);	
		teamId = getIntent().getExtras().getString("teamId");
		
		back_btn=(ImageView)findViewById(R.id.back_btn);
		imageView=(ImageView)findViewById(R.id.imageView);
		title=(TextView)findViewById(R.id.title);
		textView1=(TextView)findViewById(R.id.textView1);	
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		
		back_btn.setOnClickListener(this);
		
		finalBitmap = FinalBitmap.create(this);
		
		finalHttp = new FinalHttp();
				
		AjaxParams params = new AjaxParams();
		
		params.put("teamId", teamId);//小组id
		
		// Three cases end in a toast: a null body, a body JSONHelper cannot turn into an object,
		// and a response JSONHelper does not report as succeeded. Only a succeeded response
		// reaches initData.
		finalHttp.get(HttpServer.FINDTEAM_URL, params,new AjaxCallBack<String>(HttpServer.FINDTEAM_URL) {
			
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				
			
				if(result != null){
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if(jsonObj != null){
						if(JSONHelper.isSucceed(jsonObj)){
							JSONObject  jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
							initData(jsonObjResult);

							
						}else{
							DialogUtil.showToast(P6_3_1_Activity.this, JSONHelper.getMsg(jsonObj));
						}
					}else{
						DialogUtil.showToast(P6_3_1_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}else{
					DialogUtil.showToast(P6_3_1_Activity.this, getString(R.string.common_jsonnull_message));
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	/** 初始化数据 */
	private void initData(JSONObject jsonObj){
		//加载图片
		ImageLoader.getInstance().displayImage(
				HttpServer.BASE_URL+JSONHelper.getStringValue(jsonObj, "teamUrl", ""),
				imageView);
		//小组名称
		title.setText(JSONHelper.getStringValue(jsonObj, "teamTitle", ""));
		
		// Each getStringValue call passes "" as its last argument. For the picture, that "" is
		// appended directly to HttpServer.BASE_URL.
		textView1.setText(JSONHelper.getStringValue(jsonObj, "nickName", ""));
		
		textView2.setText(JSONHelper.getStringValue(jsonObj, "teamCount", ""));
				
		textView3.setText(JSONHelper.getStringValue(jsonObj, "teamContent", ""));
		
		// This is registered here rather than in onCreate, so clicking the count text does nothing
		// until the group data has loaded successfully.
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(P6_3_1_Activity.this, P6_3_1_1_Activity.class);
				intent.putExtra("teamId", teamId);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so FinalBitmap is resumed and paused in step with the activity.
		finalBitmap.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	}
	
}
