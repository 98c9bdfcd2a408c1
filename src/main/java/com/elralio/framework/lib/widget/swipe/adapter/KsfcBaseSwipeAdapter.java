/*
 * Adapts list rows that contain a SwipeLayout. For each row it finds the swipe view by the id the
 * subclass returns, closes it, and passes it to the three-argument convert for binding.
 */
package com.elralio.framework.lib.widget.swipe.adapter;

import android.content.Context;

import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;

import java.util.List;

/**
 * 行可侧滑的列表适配器
 */
public abstract class KsfcBaseSwipeAdapter<T> extends KsfcBaseAdapter<T> {

	public KsfcBaseSwipeAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	public abstract int getSwipeLayoutResourceId(int position);

	protected abstract void convert(KsfcBaseAdapterHelper helper, T item, SwipeLayout swipeLayout);

	@Override
	protected void convert(KsfcBaseAdapterHelper helper, T item) {
		SwipeLayout swipeLayout = helper.getView(getSwipeLayoutResourceId(helper.getPosition()));
		// Closing before binding means a row view reused for another item does not start with its
		// menu open.
		swipeLayout.close();
		convert(helper, item, swipeLayout);
	}
}
