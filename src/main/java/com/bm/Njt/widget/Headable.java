/*
 * Contract for a header that keeps one of six int states, reports its height, draws into a canvas
 * rectangle, accepts state changes with a message and reports a result.
 */
package com.bm.Njt.widget;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
	 int STATE_REST = 0;
	 int STATE_LOADING = 1;
	 int STATE_SUCCESS = 2;
	 int STATE_FAIL = 3;
	 int STATE_PULL = 4;
	 int STATE_RELEASE = 5;
	 public int getHeight();
	 public int getState();
	 public boolean draw(Canvas canvas, int x, int y, int width, int height);
	 public void stateChange(int state, String message);
	 void toastResultInOtherWay(Context context, int state);
}
