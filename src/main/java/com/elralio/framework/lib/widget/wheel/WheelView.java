/*
 * Shows a vertical column of adapter views centred on the current item, with dimmed neighbours
 * above and below. Changing the adapter, the visible count or the current item rebuilds every
 * child view from scratch. Dragging converts finger travel into whole-item steps and calls
 * setCurrentItem. setCurrentItem clamps the index and notifies listeners with the old and new
 * positions.
 */
package com.elralio.framework.lib.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elralio.framework.lib.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下各几项，上下拖动切换当前项
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Resets to the first item by assigning the field directly, so no listener is notified.
		currentItem = 0;
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to the valid range: index 12 on a 10-item adapter becomes 9, and listeners fire
		// only if the clamped value differs.
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			// Iterating over a copy lets a listener add listeners during the callback without a
			// ConcurrentModificationException.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// half is visibleItems/2, so an even count shows one extra row: 4 gives half 2 and five
		// rows, from current-2 to current+2.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Positions past either end ask for the empty item instead of a real one.
			View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this)
					: adapter.getEmptyItem(null, this);
			// A null view leaves its slot out, so the column shrinks near the ends rather than
			// padding.
			if (item != null) {
				item.setAlpha(i == currentItem ? 1f : 0.4f);
				addView(item);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Each item gets an equal share of the height, with a floor of 1 so that division
			// never hits zero before layout.
			int itemHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				// Only whole steps are removed from lastY, so the remainder carries over: with
				// itemHeight 40, a 100px upward move gives 2 steps and keeps 20px.
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
