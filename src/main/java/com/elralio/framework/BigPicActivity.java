/*
 * Full-screen pager over image URLs. open packs the start position and URL list into the intent,
 * and onActivityCreate builds one ImageView per page and keeps a "current/total" label in step
 * with the page. Every image sends its click to onClick, which closes the screen.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.framework.common.BaseActivity;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：全屏显示图片，左右滑动切换，点击关闭
 */
public class BigPicActivity extends BaseActivity {

	private List<String> urls;

	public static void open(Context context, int position, List<String> urls) {
		Intent intent = new Intent(context, BigPicActivity.class);
		// Starting an activity from a context that is not an Activity needs the new-task flag.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("position", position);
		// Copied into an ArrayList because the intent extra requires that type.
		intent.putStringArrayListExtra("urls", new ArrayList<String>(urls));
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_big_pic;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		urls = getIntent().getStringArrayListExtra("urls");
		final TextView tvIndex = (TextView) findViewById(R.id.tv_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_pics);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The key for each page is its ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(BigPicActivity.this);
				iv.setOnClickListener(BigPicActivity.this);
				ImageLoaderUtil.getInstance().displayImage(urls.get(position), iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view added in instantiateItem, so off-screen pages drop their
				// ImageView.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shown one-based, so page 0 of 3 reads "1/3".
				tvIndex.setText((position + 1) + "/" + urls.size());
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// Set directly because setCurrentItem to the page already shown, such as 0, fires no
		// page-selected event.
		tvIndex.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onTitleRightClick() {
	}
}
