/*
 * Builds a PullToRefreshListView in BOTH mode over a two-item list and counts calls to each
 * refresh callback. It checks that setRefreshing starts a pull-down refresh on the next
 * main-looper pass, starts only one while a refresh is running, and still starts a pull-down after
 * a finger-drawn pull-up has completed.
 */
package com.bm.frame.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bm.frame.widget.pullToRefresh.PullToRefreshBase;
import com.bm.frame.widget.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
    /**
     * The listener bumps these counters; they are fields because an anonymous class cannot assign
     * captured locals.
     */
    private int downs;
    private int ups;

    @Test
    public void setRefreshingRunsPullDownAlsoAfterPullUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView view = new PullToRefreshListView(activity, null);
        activity.setContentView(view);
        ListView list = view.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                downs++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ups++;
            }
        });
        // The header added for pull-down shows up as one header view in the inner ListView.
        assertEquals("the refresh header counts", 1, list.getHeaderViewsCount());

        view.setRefreshing(false);
        assertEquals("runs after the current message", 0, downs);
        // setRefreshing posts the callback instead of calling it, so it runs only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downs);
        view.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no second load while one runs", 1, downs);
        // Completing the pull-down ends the running refresh, so a pull-up can start.
        view.onRefreshComplete();

        // An upward drag of 200 pixels, from y 300 to y 100, triggers the pull-up callback.
        swipe(view, 300, 100);
        assertEquals(1, ups);
        view.onRefreshComplete();
        view.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idle();
        // After a pull-up, setRefreshing still runs the pull-down callback, not the pull-up one.
        assertEquals(2, downs);
    }

    private static void swipe(PullToRefreshListView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
