/*
 * Wraps one child view, made by the subclass, in a vertical layout and turns a long vertical drag
 * into a refresh callback. The drag is intercepted only when the subclass reports the child at its
 * top (for pulling down) or at its bottom (for pulling up). On release the same test picks the
 * direction. pull then checks the mode before marking refreshing and notifying the single
 * registered listener. onRefreshComplete must be called before another pull can start.
 */
package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：包住一个可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The slop is tripled so that a scroll must travel farther before the container takes the
		// gesture; a slop of 8px needs more than 24px.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
		// Runs inside the base constructor, so the subclass's createRefreshableView executes
		// before the subclass's own fields are initialized.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已到顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已到底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	/**
	 * Only one listener is kept: setting either form clears the other.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Refreshing stays true until this is called, and while it is true no pull is intercepted or
	 * triggered.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// Records the start point but never intercepts the down event, so the child still
			// receives taps and ordinary scrolls.
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			// dy is positive when the finger moves down; with a 24px threshold, a 30px downward
			// move at the top is taken over as a pull.
			return (dy > mTouchSlop && isReadyForPullStart()) || (-dy > mTouchSlop && isReadyForPullEnd());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				pull(true);
			} else if (-dy > mTouchSlop && isReadyForPullEnd()) {
				pull(false);
			}
		}
		// Returns true for every event so the container keeps receiving the rest of the gesture
		// after intercepting it.
		return true;
	}

	/**
	 * 触发一次下拉（fromStart）或上拉刷新，模式不允许时忽略
	 */
	private void pull(boolean fromStart) {
		// BOTH allows either direction, PULL_FROM_START and PULL_FROM_END each allow one
		// direction, and DISABLED matches neither.
		boolean allowed = mMode == Mode.BOTH
				|| (fromStart ? mMode == Mode.PULL_FROM_START : mMode == Mode.PULL_FROM_END);
		if (!allowed) {
			return;
		}
		// Set before the callback, so a listener that calls onRefreshComplete synchronously is not
		// overwritten afterwards.
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
