/*
 * Base list adapter that owns a private copy of its items and delegates row binding to subclasses.
 * getView obtains a recycled or new KsfcBaseAdapterHelper for the row and passes it, with the
 * item, to convert. Each mutator changes the list and then calls notifyDataSetChanged so the view
 * refreshes.
 */
package com.elralio.framework.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表通用适配器，子类只需实现convert
 */
public abstract class KsfcBaseAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	protected final List<T> data;

	public KsfcBaseAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public KsfcBaseAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// Copies the given list, so later changes to the caller's list do not reach the adapter.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Positions at or beyond size yield null, so convert must accept a null item; negative
		// positions still throw.
		return position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KsfcBaseAdapterHelper helper = KsfcBaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
		convert(helper, getItem(position));
		return helper.getView();
	}

	protected abstract void convert(KsfcBaseAdapterHelper helper, T item);

	/**
	 * Returns the internal list itself. Changing it directly skips notifyDataSetChanged.
	 */
	public List<T> getDataList() {
		return data;
	}

	public void add(T elem) {
		data.add(elem);
		notifyDataSetChanged();
	}

	public void addAll(List<T> elem) {
		if (elem != null) {
			data.addAll(elem);
		}
		notifyDataSetChanged();
	}

	public void remove(T elem) {
		// Removes the first element equal to elem. An absent element leaves the list unchanged but
		// still triggers a refresh.
		data.remove(elem);
		notifyDataSetChanged();
	}

	public void replaceAll(List<T> elem) {
		// Copies first so that passing getDataList() itself still works. Without the copy, clear
		// would empty the source before addAll read it.
		List<T> copy = elem == null ? null : new ArrayList<T>(elem);
		data.clear();
		addAll(copy);
	}
}
