/* Stand-in for Umeng's share SDK (no share service or platform app here):
 * the page WeChat opens when it returns to the app. It hands onResp the reply that its starting Intent
 * carries (int extra "_wxapi_baseresp_errcode"), as the WeChat app would. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseResp resp = new BaseResp();
		resp.errCode = getIntent().getIntExtra("_wxapi_baseresp_errcode", -2);
		onResp(resp);
	}

	public void onResp(BaseResp resp) {
		finish();
	}
}
