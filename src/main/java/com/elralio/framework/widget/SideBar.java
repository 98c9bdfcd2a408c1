/*
 * Draws A to Z evenly down its height and maps a touch's y position to a letter. choose shows that
 * letter in the linked TextView and scrolls the linked ListView to the SectionIndexer's position
 * for it. Lifting or cancelling the touch hides the TextView. The ListView, indexer and TextView
 * are each set separately, and each may be null.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 城市列表右侧的字母条：按住字母，列表滚到以该字母开头的第一项
 */
public class SideBar extends View {

	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private SectionIndexer adapter;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setAdapter(SectionIndexer adapter) {
		this.adapter = adapter;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/**
	 * 选中一个字母：提示它，并把列表滚到它的第一项
	 */
	public void choose(char letter) {
		if (textView != null) {
			textView.setText(String.valueOf(letter));
			textView.setVisibility(VISIBLE);
		}
		// The letter's char code is passed as the section number. A missing adapter or a negative
		// position leaves the list where it is.
		int position = adapter == null ? -1 : adapter.getPositionForSection(letter);
		if (position >= 0 && listView != null) {
			listView.setSelection(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index is the touch's share of the height times 26; Math.max(1, …) avoids dividing by
		// zero before layout. For example, y 130 on height 260 gives 13, which is 'N'.
		int index = (int) (event.getY() / Math.max(1, getHeight()) * LETTERS.length);
		// Clamped because the finger can move above or below the view while held.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
		} else {
			choose(LETTERS[index]);
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slice of the height, with text at 80% of the slice.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each baseline sits 20% of a slice above that slice's bottom, centred horizontally.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
