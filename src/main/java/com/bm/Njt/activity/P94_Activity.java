/*
 * Shows one user's profile, fetched again from the server each time the screen resumes. onCreate
 * reads the userId extra and binds the views. onResume then calls the no-argument initData, which
 * checks the network, shows a loading dialog and sends a GET carrying userId. On a successful
 * reply the first data object goes to initData(JSONObject), which fills the avatar, nickname, star
 * row, address, signature and two level-dependent fields.
 */
package com.bm.Njt.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalnetro.R;
import com.bm.Njt.util.JSONHelper;
import com.bm.frame.BaseActivity;
import com.bm.frame.HttpServer;
import com.bm.frame.afinal.FinalHttp;
import com.bm.frame.afinal.http.AjaxCallBack;
import com.bm.frame.afinal.http.AjaxParams;
import com.bm.frame.util.DialogUtil;
import com.bm.frame.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class P94_Activity extends BaseActivity implements OnClickListener {

	private String userId = null;
	
	private ImageView back_btn = null;
	private ImageView imageView = null;
	private LinearLayout stars = null;
	private TextView textView1 = null;
	private TextView title1 = null;
	private TextView title2 = null;
	private TextView textView2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	private TextView textView5 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p94_njspreson);

		// The launching Intent must carry extras with a "userId" string; getExtras() returns null
		// for an Intent without extras, and this line then throws a NullPointerException.
		userId = this.getIntent().getExtras().getString("userId");
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		imageView = (ImageView) findViewById(R.id.imageView);
		stars = (LinearLayout) findViewById(R.id.stars);
		textView1 = (TextView) findViewById(R.id.textView1);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		back_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate repeats the request every time the activity returns
		// to the foreground, so the profile is refreshed after coming back from another screen.
		initData();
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
	
	private void initData(JSONObject jsonObjResult){
		ImageLoader.getInstance().displayImage(HttpServer.BASE_URL + JSONHelper.getStringValue(jsonObjResult, "headurl", ""), imageView);
		textView1.setText(JSONHelper.getStringValue(jsonObjResult, "userNickname", ""));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// Because the data reloads on every resume, old stars are cleared first; otherwise each
		// reload would add another set. The loop then adds one view_star per level, so starlevel 3
		// gives three stars and 0 leaves the row empty.
		stars.removeAllViews();
		for (int i = 0; i < JSONHelper.getIntValue(jsonObjResult, "starlevel"); i++) {
			stars.addView(View.inflate(this, R.layout.view_star, null), lp);
		}
		textView2.setText(JSONHelper.getStringValue(jsonObjResult, "address", ""));
		textView5.setText(JSONHelper.getStringValue(jsonObjResult, "sign", ""));
		// Level "1" labels the fields as crop and planting scale and appends the 亩 unit to the
		// plant value, while level "2" shows crop and aptitude. Any other level leaves title1,
		// title2, textView3 and textView4 as they were.
		if (JSONHelper.getStringValue(jsonObjResult, "level", "").equals("1")) {
			title1.setText("种植作物");
			title2.setText("种植规模");
			textView3.setText(JSONHelper.getStringValue(jsonObjResult, "plantcropname", ""));
			textView4.setText(JSONHelper.getStringValue(jsonObjResult, "plant", "") + "亩");
		}else if (JSONHelper.getStringValue(jsonObjResult, "level", "").equals("2")) {
			title1.setText("擅长作物");
			title2.setText("资质");
			textView3.setText(JSONHelper.getStringValue(jsonObjResult, "plantcropname", ""));
			textView4.setText(JSONHelper.getStringValue(jsonObjResult, "aptitude", ""));
		}
		
	}
	
	/**
	 * 获取用户信息
	 */
	private void initData() {
		if (!HttpUtil.isNetworkConnected(this)) {
			DialogUtil.showToast(this, getString(R.string.common_internet_message));
		} else {

			// Each callback below dismisses this dialog before doing anything else.
			DialogUtil.showLoading(this);
			
			AjaxParams params = new AjaxParams();
			params.put("userId", userId);
			
			FinalHttp fh = new FinalHttp();
			fh.get(HttpServer.UserInformationDTO_URL, params, new AjaxCallBack<String>(HttpServer.UserInformationDTO_URL) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					DialogUtil.dismissLoading();
					// A null body and a body that getJSONObject cannot turn into an object get the
					// same toast. A reply that isSucceed rejects shows the server's own message.
					if (result != null) {
						JSONObject jsonObj = JSONHelper.getJSONObject(result);
						if (jsonObj != null) {
							if (JSONHelper.isSucceed(jsonObj)) {
								JSONObject jsonObjResult = JSONHelper.getDataFirstJSONObject(jsonObj);
								initData(jsonObjResult);
							} else {
								DialogUtil.showToast(P94_Activity.this, JSONHelper.getMsg(jsonObj));
							}
						} else {
							DialogUtil.showToast(P94_Activity.this, getString(R.string.common_jsonnull_message));
						}
					} else {
						DialogUtil.showToast(P94_Activity.this, getString(R.string.common_jsonnull_message));
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request only closes the loading dialog; no message is shown, and
					// the views keep their previous content.
					DialogUtil.dismissLoading();
				}
			});
		}
	}
	
}
