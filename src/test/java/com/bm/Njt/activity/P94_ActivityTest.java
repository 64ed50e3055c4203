/*
 * Checks that tapping an avatar opens the profile page for that user id, and that the page shows
 * the fields stored on the account.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.bm.Njt.util.onHeadClickListener;
import com.bm.test.AppTest;
import com.zalnetro.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class P94_ActivityTest extends AppTest {
    @Test
    public void anAvatarTapShowsWhatTheServerStoredForThatUser() {
        // The account map is given each field the profile page displays below, including a crop
        // list of cropId and cropName entries.
        Map<String, Object> farmer = server.accounts.create("13900000094", "pw", 1);
        farmer.put("userNickname", "老王");
        farmer.put("starlevel", 3);
        farmer.put("plant", 40);
        farmer.put("provinceName", "山东省");
        farmer.put("cityName", "寿光市");
        farmer.put("countryName", "古城街道");
        List<Map<String, Object>> crops = new ArrayList<>();
        Map<String, Object> crop = new LinkedHashMap<>();
        crop.put("cropId", "1");
        crop.put("cropName", "黄瓜");
        crops.add(crop);
        farmer.put("crop", crops);

        // A bare Activity hosts the listener, and onClick is called with null. Only the intent it
        // starts matters: that intent is then used to open the profile page.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new onHeadClickListener(host, String.valueOf(farmer.get("userId"))).onClick(null);
        Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
        P94_Activity profile = start(P94_Activity.class, opened);
        until("profile", () -> text(profile, R.id.textView1).equals("老王"));
        // A starlevel of 3 gives three star views. The address is province, city and district
        // joined with no separator, and a plant value of 40 is shown as 40亩.
        assertEquals(3, ((LinearLayout) profile.findViewById(R.id.stars)).getChildCount());
        assertEquals("山东省寿光市古城街道", text(profile, R.id.textView2));
        assertEquals("种植作物", text(profile, R.id.title1));
        assertEquals("黄瓜", text(profile, R.id.textView3));
        assertEquals("40亩", text(profile, R.id.textView4));
    }
}
