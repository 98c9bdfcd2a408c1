/*
 * Turns a horizontal drag on a row into a two-state swipe. The last child is the surface and the
 * first child is the menu beneath it. A leftward drag past the touch slop slides the surface left
 * by the menu's width to reveal the menu. A rightward drag slides it back to zero.
 */
package com.elralio.framework.lib.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑行：第一个子View是底部菜单（靠右），第二个是表面；左滑表面露出菜单
 */
public class SwipeLayout extends FrameLayout {

	private float mDownX;
	private final int mTouchSlop;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getSurfaceView() {
		// With a single child, the surface and the bottom view are the same view.
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	public void open() {
		// Uses the menu's laid-out width, which is 0 before layout, in which case open leaves the
		// surface in place.
		getSurfaceView().setTranslationX(-getBottomView().getWidth());
	}

	public void close() {
		getSurfaceView().setTranslationX(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		// Only horizontal distance is tested, so any move wider than the slop is taken from the
		// children, whatever its vertical travel.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The surface moves only when the finger lifts or the gesture is cancelled; it does not
		// follow the finger during the move.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			float dx = ev.getX() - mDownX;
			if (dx < -mTouchSlop) {
				open();
			} else if (dx > mTouchSlop) {
				close();
			}
		}
		return true;
	}
}
