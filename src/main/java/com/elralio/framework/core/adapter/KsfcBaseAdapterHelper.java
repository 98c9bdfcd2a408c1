/*
 * Row holder that inflates a layout once, tags the row view with itself and caches child lookups
 * by id. get reuses the holder found on a recycled view, updating only its position. The chainable
 * setters each fetch a child through the cache and change one property.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;

/**
 * 列表行的ViewHolder
 */
public class KsfcBaseAdapterHelper {

	/**
	 * Per-row cache of findViewById results, keyed by view id.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final Context context;
	private final View convertView;
	private int position;

	private KsfcBaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.position = position;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get recognises a recycled view and recovers this holder.
		convertView.setTag(this);
	}

	public static KsfcBaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		// A recycled view whose tag is not a helper is ignored and a new row is inflated. A reused
		// helper keeps its original layout, since layoutId is not compared.
		if (convertView == null || !(convertView.getTag() instanceof KsfcBaseAdapterHelper)) {
			return new KsfcBaseAdapterHelper(context, parent, layoutId, position);
		}
		KsfcBaseAdapterHelper helper = (KsfcBaseAdapterHelper) convertView.getTag();
		helper.position = position;
		return helper;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// A missing id yields null. SparseArray.get also returns null for that cached entry,
			// so the lookup repeats on each call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	public View getView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public KsfcBaseAdapterHelper setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public KsfcBaseAdapterHelper setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	public KsfcBaseAdapterHelper setTextColorRes(int viewId, int colorRes) {
		TextView view = getView(viewId);
		// Resolves the colour resource through the helper's context before applying it.
		view.setTextColor(context.getResources().getColor(colorRes));
		return this;
	}

	public KsfcBaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public KsfcBaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		getView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public KsfcBaseAdapterHelper setVisible(int viewId, boolean visible) {
		// false maps to GONE, so the view also gives up its layout space instead of merely turning
		// invisible.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public KsfcBaseAdapterHelper setChecked(int viewId, boolean checked) {
		// The view must implement Checkable, such as a CheckBox.
		Checkable view = getView(viewId);
		view.setChecked(checked);
		return this;
	}

	public KsfcBaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public KsfcBaseAdapterHelper displayImage(int viewId, String url) {
		ImageView view = getView(viewId);
		// Loading is delegated to ImageLoaderUtil with the url string as given.
		ImageLoaderUtil.getInstance().displayImage(url, view);
		return this;
	}
}
