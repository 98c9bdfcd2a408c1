/*
 * Shows up to nine images as square cells and reports taps by index. setImagesData rebuilds one
 * ImageView per path, loads each from the server base URL plus the path, then requests layout. The
 * column count follows the child count: one for a single image, two for four, otherwise three.
 * onMeasure sizes the cells to fill the width, and onLayout places them row by row from those
 * measured sizes.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.common.ApiConstant;

import java.util.List;

/**
 * 九宫格图片：1张占满一行，4张排成2x2，其余每行3张
 */
public class NineGridlayout extends ViewGroup {

	public interface OnImgItemClickListener {
		void onclick(int position);
	}

	/**
	 * Pixel gap between cells, both across and down.
	 */
	private static final int GAP = 6;

	private List<String> images;
	private OnImgItemClickListener listener;

	public NineGridlayout(Context context) {
		super(context);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgListener(OnImgItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置图片（服务器上的路径），最多9张
	 */
	public void setImagesData(List<String> list) {
		// Old views are cleared before the null check, so passing null empties the grid.
		removeAllViews();
		images = list;
		if (list == null) {
			return;
		}
		// Images past the ninth get no view.
		for (int i = 0; i < Math.min(9, list.size()); i++) {
			// Copied into a final local so each click listener reports its own index.
			final int position = i;
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onclick(position);
					}
				}
			});
			addView(iv);
			ImageLoaderUtil.getInstance().displayImage(ApiConstant.baseUrl + list.get(i), iv);
		}
		requestLayout();
	}

	private int columns() {
		int n = getChildCount();
		return n == 1 ? 1 : (n == 4 ? 2 : 3);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int n = getChildCount();
		int cols = columns();
		// Ceiling division: 5 images in 3 columns give 2 rows. With no children, cols is 3 and
		// rows is 0.
		int rows = (n + cols - 1) / cols;
		// Cell side: width 300 with 3 columns gives (300 - 12) / 3 = 96.
		int cell = (width - GAP * (cols - 1)) / cols;
		for (int i = 0; i < n; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
		}
		// Height is the rows of cells plus the gaps between them, so 2 rows of 96 give 198.
		setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * GAP);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cell = child.getMeasuredWidth();
			// Column comes from i % cols and row from i / cols. For example, i = 4 with 3 columns
			// and cell 96 gives left 102 and top 102.
			int left = (i % cols) * (cell + GAP);
			int top = (i / cols) * (cell + GAP);
			child.layout(left, top, left + cell, top + cell);
		}
	}
}
