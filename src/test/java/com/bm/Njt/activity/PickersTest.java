/*
 * Exercises the region picker and the crop picker as started with the "activity" extra 8021,
 * reading back the result intent each one sets. The region test walks three levels with a refused
 * fetch before each deeper level, then resolves the returned ids through the server catalog. The
 * crop tests cover a multiple choice across two categories and the 9021 single choice.
 */
package com.bm.Njt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.bm.test.AppTest;
import com.zalnetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The region and crop pickers, started as the profile (8021) and the question screens start them. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends AppTest {
    @Test
    public void aRegionPickedLevelByLevelComesBack() throws InterruptedException {
        Intent extras = new Intent().putExtra("activity", "8021");
        P813_AdressActivity picker = start(P813_AdressActivity.class, extras);
        ListView list = (ListView) picker.findViewById(R.id.lsit_lunhuifu);
        until("provinces", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int level = 0; level < 2; level++) {
            // At each level the first tap meets a refused address fetch. untilAnswered waits on
            // refuseOnce, so the second tap comes only after the refusal has been served.
            server.refuseOnce.add("/front/address/getAddress.html");
            tapRow(list, 0);
            untilAnswered(server.refuseOnce);
            tapRow(list, 0);
            // The catalog has two cities under the first province and three districts under the
            // first city. The third district, row 2, is tapped after the loop.
            int rows = level == 0 ? 2 : 3;
            until("the level below", () -> list.getAdapter().getCount() == rows);
        }
        // Tapping a district ends the pick. The result carries the joined name and the three
        // region ids.
        tapRow(list, 2);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("山东省济南市章丘区", result.getStringExtra("addrName"));
        assertEquals("章丘区", server.catalog.regionName(result.getStringExtra("countryId")));
        assertEquals("济南市", server.catalog.regionName(result.getStringExtra("cityId")));
        assertEquals("山东省", server.catalog.regionName(result.getStringExtra("provinceId")));
    }

    private static P814_ZuoWuActivity cropPicker(String choice) {
        // choess sets the picking mode; 8021 and 9021 are the two values used here. The grid shown
        // at start holds four crops.
        Intent extras = new Intent().putExtra("activity", "8021").putExtra("choess", choice);
        P814_ZuoWuActivity picker = start(P814_ZuoWuActivity.class, extras);
        GridView crops = (GridView) picker.findViewById(R.id.list_er);
        until("crops", () -> crops.getAdapter() != null && crops.getAdapter().getCount() == 4);
        return picker;
    }

    private static void tapCrop(P814_ZuoWuActivity picker, int position) {
        GridView crops = (GridView) picker.findViewById(R.id.list_er);
        // Clicks a cell view built by the adapter, so the click listener inside that cell runs
        // rather than an item listener on the grid.
        crops.getAdapter().getView(position, null, crops).performClick();
    }

    @Test
    public void cropsPickedAcrossCategoriesComeBackTogether() {
        P814_ZuoWuActivity picker = cropPicker("8021");
        // Crop 1 of the first category is tapped, then crop 0 of the second category. Crop 2 is
        // tapped twice, which picks it and unpicks it, so the result holds two crops.
        tapCrop(picker, 1);
        tapRow((ListView) picker.findViewById(R.id.list_yi), 1);
        tapCrop(picker, 0);
        tapCrop(picker, 2);
        tapCrop(picker, 2);
        picker.findViewById(R.id.iv_right).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("玉米,番茄", result.getStringExtra("plantcropname"));
        String[] ids = result.getStringExtra("plantcropid").split(",");
        assertEquals("玉米", server.catalog.cropName(ids[0]));
        assertEquals("番茄", server.catalog.cropName(ids[1]));
    }

    @Test
    public void aSingleChoiceKeepsOnlyTheLastCrop() {
        P814_ZuoWuActivity picker = cropPicker("9021");
        // In single mode a later tap replaces the earlier one, so only crop 3 comes back.
        tapCrop(picker, 0);
        tapCrop(picker, 3);
        picker.findViewById(R.id.iv_right).performClick();
        assertEquals("大豆", shadowOf(picker).getResultIntent().getStringExtra("plantcropname"));
    }
}
