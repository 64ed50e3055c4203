/*
 * Callbacks that receive drag offsets, a fling's start point and velocity, or a scale factor with
 * its focus.
 */
package com.bm.Njt.imagescan;

public interface OnGestureListener {
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
