package com.elralio.framework.lib.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract between a wheel widget and its data: item views by index, a fallback empty view, and
 * observers for data changes.
 */
public interface WheelViewAdapter {
	// Get count of items
	public int getItemsCount();

	// Get view for item by its index
	public View getItem(int index, View convertView, ViewGroup parent);

	// Get empty item view (for example, if there are no items)
	public View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used
	// by this adapter.
	public void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered with this
	// adapter via registerDataSetObserver(DataSetObserver).
	public void unregisterDataSetObserver(DataSetObserver observer);
}
