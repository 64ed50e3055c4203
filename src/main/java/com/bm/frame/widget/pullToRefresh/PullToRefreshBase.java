/*
 * LinearLayout holding one refreshable child and a status header; it watches touches to start
 * refresh or load-more. dispatchTouchEvent records where a touch went down and shows the release
 * hint during a long pull at the top. On release it calls the listener, and every event still goes
 * on to the children. The refreshing flag blocks new gestures until onRefreshComplete clears it,
 * after either kind of load.
 */
package com.bm.frame.widget.pullToRefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：下拉到顶部松开调用 onPullDownToRefresh，在底部上拉调用 onPullUpToRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Raw pixels, not scaled by density.
	 */
	private static final int PULL_DISTANCE = 60;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final T refreshableView;
	protected final TextView headerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	/**
	 * -1 means no gesture is under way.
	 */
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(android.view.Gravity.CENTER);
		headerView.setPadding(0, 20, 0, 20);
		// The header starts hidden; a subclass has to add it to a parent itself.
		headerView.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 列表是否已到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 列表是否已到底部 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * 进入刷新状态并调用下拉刷新（在当前消息之后执行）
	 */
	public void setRefreshing(boolean doScroll) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		showHeader("正在刷新...");
		// Posted, so the listener runs after the current event finishes, with the header already
		// showing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	private void showHeader(String text) {
		headerView.setText(text);
		headerView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && downY >= 0 && ev.getY() - downY > PULL_DISTANCE && isReadyForPullStart()) {
				showHeader("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: down at y 100 and up at 180 gives dy 80, over 60, so a list at its top
			// refreshes. Up at 30 gives -70, a load-more when the mode is BOTH and the list is at
			// its end.
			float dy = downY < 0 ? 0 : ev.getY() - downY;
			downY = -1;
			if (!refreshing && listener != null) {
				if (dy > PULL_DISTANCE && isReadyForPullStart()) {
					setRefreshing(false);
				} else if (mode == Mode.BOTH && dy < -PULL_DISTANCE && isReadyForPullEnd()) {
					refreshing = true;
					// Unlike pull-down, this calls the listener at once and shows no header.
					listener.onPullUpToRefresh(this);
				} else {
					headerView.setVisibility(View.GONE);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
