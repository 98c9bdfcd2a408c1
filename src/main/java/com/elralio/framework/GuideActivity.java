/*
 * Shows a two-page guide pager; each page is a new GuideFragment whose "index" argument equals its
 * position, 0 or 1.
 */
package com.elralio.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.travelvip.R;

/**
 * 引导页：两页GuideFragment，第二页“进入”后登录
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		ViewPager vp = (ViewPager) findViewById(R.id.vp_guide);
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				GuideFragment fragment = new GuideFragment();
				Bundle args = new Bundle();
				// Passed as arguments rather than through a setter, so the fragment can read its
				// index again when the system recreates it.
				args.putInt("index", position);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				// Fixed at two pages; adding a page means changing this count.
				return 2;
			}
		});
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onTitleRightClick() {
	}
}
