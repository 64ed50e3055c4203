package com.bm.Njt.imagescan;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指放大（1 到 4 倍）并在放大后拖动的图片
 */
public class ZoomImageView extends ImageView implements OnGestureListener {
	private static final float MAX_SCALE = 4f;
	private final GestureDetector detector;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// 放大时自己处理拖动，不让翻页
		getParent().requestDisallowInterceptTouchEvent(scale > 1f || detector.isScaling());
		return true;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		scale = target;
		if (scale == 1f) {
			zoom.reset();
		} else {
			zoom.postScale(factor, factor, focusX, focusY);
		}
		apply();
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scale > 1f) {
			zoom.postTranslate(dx, dy);
			apply();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	private void apply() {
		if (scale == 1f) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		Matrix m = new Matrix(getImageMatrix());
		if (getScaleType() != ScaleType.MATRIX) {
			setScaleType(ScaleType.MATRIX);
		}
		m.postConcat(zoom);
		zoom.reset();
		setImageMatrix(m);
	}
}
