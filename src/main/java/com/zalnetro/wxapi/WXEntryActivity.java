/*
 * Receives WeChat SDK responses through the Umeng callback activity. An errCode of 0 runs
 * ShareUtil.afterShare, and every response then closes this activity.
 */
package com.zalnetro.wxapi;

import com.bm.frame.util.ShareUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享返回页面
 *
 */

public class WXEntryActivity extends WXCallbackActivity {

    private IWXAPI api;

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case 0:
                ShareUtil.afterShare(this);
                break;

            default:
                break;
        }
        finish();
    }
}
