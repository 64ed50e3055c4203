/*
 * Starts the image viewer with three image URIs, two local files and one served by the shared test
 * server, and checks that the pager opens at the requested index and that the page counter follows
 * later page changes.
 */
package com.bm.Njt.imagescan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bm.test.AppTest;
import com.zalnetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleImageActivityTest extends AppTest {
    @Test
    public void opensAtTheIndexAndPagesOn() {
        Intent extras = new Intent();
        extras.putExtra("uri", new String[] {"file:///a.jpg", "file:///b.jpg", server.baseUrl() + "/c.jpg"});
        extras.putExtra("index", 1);
        SimpleImageActivity viewer = start(SimpleImageActivity.class, extras);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based over the array length, so index 1 of 3 items reads 2/3.
        assertEquals("2/3", text(viewer, R.id.page));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.page));
    }
}
