/*
 * Extends GridView so it measures tall enough for every row, and adds a touch-dispatch method that
 * the owner must call itself, since it is not an override; it cancels the press when the finger
 * lifts over a different item.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridview extends GridView{

	/**
	 * Adapter position under the last ACTION_DOWN, or INVALID_POSITION if the press hit no item;
	 * compared against the release point.
	 */
	private int mPosition;
	public NoScrollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 以最大高度测量，使所有行都能完整显示
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest size
		// one can carry.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec,expandSpec);
	}

	// 抬起位置与按下位置不是同一项时，取消按下状态而不分发事件
	public boolean dispatchTouchEventOnSameItem(MotionEvent ev){
		boolean isChanged = true;
		int action = ev.getActionMasked();
		switch(action & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			mPosition = pointToPosition((int)(ev.getX()),(int)(ev.getY()));
			isChanged = super.dispatchTouchEvent(ev);
			break;
		// Moves are not forwarded at all.
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(pointToPosition((int)(ev.getX()),(int)(ev.getY()) ) == mPosition) {
				super.dispatchTouchEvent(ev);
			}else {
				this.setPressed(false);
				this.invalidate();
				return isChanged;
			}
			isChanged = super.dispatchTouchEvent(ev);
			break;
		default:
			isChanged = super.dispatchTouchEvent(ev);
			break;
		}

		return isChanged;
	}

}
