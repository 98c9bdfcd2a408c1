/*
 * A FlowLayout of clickable TextView tags. setTags resizes the child list to match the array,
 * reusing existing children, then rewrites each child's text and index tag. onClick reports that
 * index to the registered listener.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elralio.travelvip.R;

public class TagView extends FlowLayout implements View.OnClickListener {

	private Context mContext;
	private String[] tags;
	final int itemMargins = 15;
	final int lineMargins = 10;

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mContext = context;
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContext = context;
	}

	public TagView(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setTags(String[] tags) {
		// Any exception while filling is printed and swallowed, leaving the views as far as they
		// got.
		try {
			fillTag(tags);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void fillTag(String[] tags) {
		if (tags == null)
			return;

		// 记录前一个tags
		String[] preTags = this.tags;
		this.tags = tags;
		// The first non-null call assumes the layout has no children yet, and inflates one view
		// per tag.
		if (preTags == null) {
			for (int i = 0; i < tags.length; i++) {
				TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.project_tag, null);
				tv.setOnClickListener(this);
				this.addView(tv);
			}
		} else {
			// Existing children are reused. Going from 5 tags to 3 removes the views at indexes 3
			// and 4, and going from 2 to 4 inflates two more.
			int preTagLength = preTags.length;
			int newLength = tags.length;
			if (preTagLength > newLength) {
				// to remove some views
				this.removeViews(newLength, preTagLength - newLength);
			} else if (preTagLength < newLength) {
				// to add some views
				for (int i = 0; i < newLength - preTagLength; i++) {
					TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.project_tag, null);
					tv.setOnClickListener(this);
					this.addView(tv);
				}
			}
		}
		refreshTextShow();
	}

	private void refreshTextShow() {
		int childrenCount = getChildCount();
		for (int i = 0; i < childrenCount; i++) {
			TextView tv = (TextView) getChildAt(i);
			// The position is stored as the view tag so onClick can report it. Every child must be
			// a TextView, and the child count must not exceed tags.length.
			tv.setTag(i);
			tv.setText(tags[i]);
		}
	}

	private OnTagClickListener mListener;

	public interface OnTagClickListener {
		void onClick(int index);
	}

	public void setOnItemClickListener(OnTagClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof TextView) {
			int index = (Integer) view.getTag();
			if (mListener != null) {
				mListener.onClick(index);
			}
		}
	}

}
