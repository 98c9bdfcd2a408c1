/*
 * Shows a grid of picture paths plus, in edit mode, one trailing "add" cell while the list holds
 * fewer than maxSize entries. getCount sets num, and showAddBt reads it to find the add cell.
 * getView inflates a fresh view on every call and loads pictures through ImageLoader. The delete
 * button removes entries from the list reference passed to the constructor, so the caller sees the
 * change.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elralio.travelvip.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AddPicAdapter extends BaseAdapter {

	private ArrayList<String> data;
	private boolean editMode = false;
	private int maxSize;

	private int num;
	private Context context;

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public AddPicAdapter(Context context,ArrayList<String> data, int maxSize) {
		super();
		this.data = data;
		this.maxSize = maxSize;
		this.context = context;
	}

	public void setOnAddCliclListener(OnAddClickListener listener) {
		this.listener = listener;
	}

	OnAddClickListener listener;

	@Override
	public int getCount() {
		// num is the number of add cells (1 in edit mode, 0 otherwise); showAddBt reads it after
		// calling getCount. With a null list the count is just num.
		num = editMode ? 1 : 0;
		return data != null ? (data.size() >= this.maxSize ? this.maxSize
				: (data.size() + num)) : 0 + num;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public boolean showAddBt(int position) {
		boolean flag = false;
		if (editMode) {
			if (data != null) {
				// At or above maxSize getCount returns maxSize with no add cell. For example, with
				// maxSize 9 and 3 items in edit mode there are 4 cells, and position 3 (4 - 1) is
				// the add cell.
				if (data.size() < maxSize) {
					if (position == getCount() - num) {
						flag = true;
					}
				}
			} else
				flag = true;
		}
		return flag;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = View.inflate(context, R.layout.item_add_pic, null);
		ImageView iv = (ImageView) v.findViewById(R.id.pic);
		ImageView iv_delete = (ImageView)v.findViewById(R.id.iv_delete);
		if(editMode){
			if(showAddBt(position)){
				iv_delete.setVisibility(View.GONE);
			}else{
				iv_delete.setVisibility(View.VISIBLE);
			}
		}else{
			iv_delete.setVisibility(View.GONE);
		}
		v.findViewById(R.id.tv_delete).setVisibility(iv_delete.getVisibility());
		v.findViewById(R.id.tv_add_pic).setVisibility(showAddBt(position) ? View.VISIBLE : View.GONE);
		if (showAddBt(position)) {
			iv.setImageResource(R.drawable.selector_add_pic);
		} else {
			// Only picture cells reach here, so position is within the list. Paths without an
			// "http" prefix are treated as local files for ImageLoader.
			String url = data.get(position);
			if(url != null && url.startsWith("http")){
				
			}else{
				url = "file://" + url;
			}
			ImageLoader.getInstance().displayImage(url, iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAddBt(position)) {
					if (listener != null) {
						listener.onClick();
					}
				}
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the position captured when this view was bound; the refresh rebinds
				// every cell with new positions.
				data.remove(position);
				notifyDataSetChanged();
			}
		});
		return v;
	}

	public interface OnAddClickListener {
		public void onClick();
	}

}
