/*
 * Checks edge cases by direct calls: which string pairs the matchers accept, how yyyy-MM-dd dates
 * compare and how unreadable ones fail, and that the temporary activity list can be finished
 * twice.
 */
package com.bm.frame.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers of com.bm.frame.util: matching, dates and the temporary activity list. */
@RunWith(RobolectricTestRunner.class)
public class FrameUtilTest {

    @Test
    public void matchersCompareFirstCharactersAndAnEmptyKeywordMatchesNothing() {
        // The two words share only their first character and still match, while a second argument
        // longer than the first gives false.
        assertTrue(StringMatcher.match("apple", "axe"));
        assertFalse(StringMatcher.match("a", "ab"));
        assertFalse(StringMatcher.match("", ""));
        assertTrue(StringMatcher.matchWithOutCase("Apple", "axe"));
        assertFalse(StringMatcher.matchWithOutCase("apple", ""));
    }

    @Test
    public void datesCompareByDayAndAnUnreadableDateIsNoMatch() {
        assertTrue(BaseTools.compareTime("2026-01-01", "2026-01-02"));
        assertFalse(BaseTools.compareTime("2026-01-03", "2026-01-02"));
        // A slash-separated date does not parse and counts as no match instead of throwing.
        assertFalse(BaseTools.compareTime("2026/01/01", "2026-01-02"));
        assertFalse(BaseTools.compareTime("2026-01-01", "soon"));
        assertFalse(BaseTools.compareTime("soon", new Date()));
        assertFalse(BaseTools.compareAfterTime("soon", new Date()));
    }

    @Test
    public void finishTempAllFinishesEachTemporaryActivityAndEmptiesTheList() {
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        ActivityUtil.addTempActivity(first);
        ActivityUtil.addTempActivity(second);
        ActivityUtil.finishTempAll();
        assertTrue(first.isFinishing() && second.isFinishing());
        // A second call on the emptied list must not throw.
        ActivityUtil.finishTempAll();
    }
}
