/*
 * Shows a list of image URLs as swipeable pages, with a row of dots at the bottom, and turns to
 * the next page every three seconds. setImageResources fills the shared images list, rebuilds the
 * dots and installs an adapter that asks the listener to load each page and report taps. The cycle
 * runnable and the page-change listener then read that same list and those dots. Auto-advance runs
 * only while the view is attached to a window.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager加指示点，每隔几秒自动翻到下一张
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 3000;

	private final ViewPager pager;
	private final LinearLayout indicators;
	private final List<String> images = new ArrayList<String>();
	private ImageCycleViewListener listener;

	/**
	 * Moves one page forward and wraps around: with 3 images, page 2 goes to (2+1)%3 = 0. With one
	 * image or none it does not reschedule, so the cycle stops.
	 */
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
				postDelayed(this, INTERVAL);
			}
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicators = new LinearLayout(context);
		// Added after the pager, so the dots draw on top of it at the bottom centre.
		addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < indicators.getChildCount(); i++) {
					// Dot i stands for page i, so the selected dot is opaque and the rest dim to
					// 40%.
					indicators.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
				}
			}
		});
	}

	public void setImageResources(List<String> urls, ImageCycleViewListener l) {
		images.clear();
		images.addAll(urls);
		listener = l;
		indicators.removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			View dot = new View(getContext());
			dot.setBackgroundColor(0xFFFFFFFF);
			dot.setAlpha(i == 0 ? 1f : 0.4f);
			// Dot size and margins are raw pixels.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
			lp.setMargins(6, 6, 6, 12);
			indicators.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Pages are built on demand from the live images list; listener is assigned above,
				// before the adapter is set, so these calls find it.
				final ImageView iv = new ImageView(getContext());
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, iv);
					}
				});
				listener.displayImage(images.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing first keeps only one pending cycle; repeated calls would otherwise stack timers
		// and turn pages faster.
		removeCallbacks(cycle);
		postDelayed(cycle, INTERVAL);
	}

	public int getCurrentItem() {
		return pager.getCurrentItem();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(cycle);
		postDelayed(cycle, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so a detached view no longer posts page turns.
		removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
