package com.zalnetro.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bm.frame.UserInfo;
import com.bm.frame.util.ShareUtil;
import com.bm.test.AppTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTest {
    @Test
    public void aDoneShareOfAnArticleIsCountedAndACancelledOneIsNot() {
        Map<String, Object> reader = server.accounts.create("13900000028", "pw", 1);
        UserInfo.setUserId((Integer) reader.get("userId"));
        Map<String, Object> article = server.articles.create(reader, "防治蚜虫", "...", "");
        // A bare activity stands in for the article page that starts the share.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil.doAllShareWithCallback(detail, "防治蚜虫", null, (String) article.get("artiId"));

        start(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", -2));
        // The map returned by create is the server's own stored row, so this reads the live count,
        // which -2 must leave at "0".
        assertEquals("0", article.get("shareCount"));
        WXEntryActivity done = start(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0));
        // The count arrives with a later request, so until polls the main looper for about ten
        // seconds before failing.
        until("the share counted", () -> "1".equals(article.get("shareCount")));
        assertEquals(true, done.isFinishing());
    }
}
