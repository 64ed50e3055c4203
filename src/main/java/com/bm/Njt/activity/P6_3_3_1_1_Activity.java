/*
 * Posts a reply to the article identified by the "artId" extra. When the "isAt" extra is true, the
 * reply answers another reply: that reply's author id, reply id, nickname and text are read from
 * the extras, and ll is made visible. Submitting requires non-empty content. doSubmit then posts
 * the text to addFollow.html under HttpServer.BASE_URL. A succeeded response shows a toast and
 * closes the screen.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.UserInfo;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;

import org.json.JSONObject;

/**
 * <br> 描述: 农机网-小组话题-分享评论
 *
 */
public class P6_3_3_1_1_Activity extends BaseActivity implements OnClickListener {
	
	private String artId = null;
	
	private boolean isAt = false;

	/**
	 * Filled only when isAt is true. Otherwise they stay null, and doSubmit still passes
	 * noteUserId and noteFollId to params.put unchanged.
	 */
	private String noteUserId = null,
	
				   noteFollId = null,
				   
				   at_userNickName = null,
				   
				   at_follContent = null;
	
	private TextView cancel = null,
					 
					 submit = null,
					 
					 content_at = null;
					 
	private EditText content = null;
	
	private LinearLayout ll = null;

	private FinalHttp finalHttp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p6_3_3_1_1);
		
		finalHttp = new FinalHttp() ;
		
		artId = getIntent().getExtras().getString("artId");
		
		// A missing "isAt" extra reads as false, the default of Bundle.getBoolean, which makes
		// this a plain reply to the article.
		isAt = getIntent().getExtras().getBoolean("isAt");
		if(isAt){
			
			noteUserId = getIntent().getExtras().getString("noteUserId");
			noteFollId = getIntent().getExtras().getString("noteFollId");
			at_userNickName = getIntent().getExtras().getString("at_userNickName");
			at_follContent = getIntent().getExtras().getString("at_follContent");
		}
		
		cancel = (TextView) findViewById(R.id.cancel);
		submit = (TextView) findViewById(R.id.submit);
		content = (EditText) findViewById(R.id.content);
		content_at = (TextView) findViewById(R.id.content_at);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		if(isAt){
			ll.setVisibility(View.VISIBLE);
		}else{
			ll.setVisibility(View.GONE);
		}
		
		cancel.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		content_at.setText(at_userNickName+"："+at_follContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			// Only an empty field is refused; whitespace-only content passes and is sent as typed.
			if(content.getText().length() == 0){
				DialogUtil.showToast(this, "请输入内容");
				break;
			}
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * 执行提交
	 */
	private void doSubmit(){
		// Shown before the request is built and dismissed in both the success and the failure
		// callback.
		DialogUtil.showLoading(this);
		
		AjaxParams params = new AjaxParams();
		params.put("artId", artId);
		params.put("userId", UserInfo.getUserId());
		params.put("follContent", content.getText().toString());
		
		params.put("noteUserId", noteUserId);
		params.put("noteFollId", noteFollId);

		finalHttp.post(HttpServer.BASE_URL + "/front/forum/addFollow.html", params,new AjaxCallBack<String>(HttpServer.BASE_URL + "/front/forum/addFollow.html") {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				
				DialogUtil.dismissLoading();
				
				// The screen closes only on a succeeded response. Every other outcome shows a
				// toast and keeps the typed text, so the user can submit again.
				if (result != null) {
					JSONObject jsonObj = JSONHelper.getJSONObject(result);
					if (jsonObj != null) {
						if (JSONHelper.isSucceed(jsonObj)) {
							
							DialogUtil.showToast(P6_3_3_1_1_Activity.this, "回帖成功");
							finish();
						} else {
							DialogUtil.showToast(P6_3_3_1_1_Activity.this , JSONHelper.getMsg(jsonObj));
						}
					} else {
						DialogUtil.showToast(P6_3_3_1_1_Activity.this ,  getString(R.string.common_jsonnull_message));
					}
				} else {
					DialogUtil.showToast(P6_3_3_1_1_Activity.this ,  getString(R.string.common_jsonnull_message));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure only dismisses the loading dialog; the screen stays open with its
				// content intact.
				DialogUtil.dismissLoading();
			}
		});
	}

}
