/*
 * Contract for a detector fed MotionEvents that reports gestures to a registered
 * OnGestureListener.
 */
package com.bm.Njt.imagescan;

import android.view.MotionEvent;

public interface GestureDetector {

    public void setOnGestureListener(OnGestureListener listener);

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public boolean isDragging();
}
