/*
 * Drives the voice recorder by dispatching raw touch events to its record button and checks what
 * the activity reports. A long enough press returns an .amr path and a length over one second as
 * the activity result. A press that is too short makes submit show a toast and keep the activity
 * open.
 */
package com.bm.Njt.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bm.test.AppTest;
import com.zalnetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest extends AppTest {
    @Test
    public void aRecordingComesBackWithItsPathAndLength() throws InterruptedException {
        VoiceActivity voice = start(VoiceActivity.class, null);
        View record = voice.findViewById(R.id.record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waits until the elapsed-time label starts with 1/60, so at least a second has been
        // recorded before the button is released.
        until("a second of recording", () -> text(voice, R.id.voice_record_time).startsWith("1/60"));
        // The extra sleep pushes the real recording further past one second, which the voiceTime
        // check below requires.
        Thread.sleep(450);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1700, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("1", text(voice, R.id.voice_time));

        voice.findViewById(R.id.submit).performClick();
        Intent result = shadowOf(voice).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        assertTrue(result.getStringExtra("voicePath").endsWith(".amr"));
        assertTrue(result.getFloatExtra("voiceTime", 0) > 1f);
    }

    @Test
    public void aTooShortRecordingLeavesNothingToSend() {
        VoiceActivity voice = start(VoiceActivity.class, null);
        View record = voice.findViewById(R.id.record);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // An up event 100 ms after the down gives a recording too short to send, so submit must
        // show the toast instead of returning a result.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        voice.findViewById(R.id.submit).performClick();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        assertFalse(voice.isFinishing());
    }
}
