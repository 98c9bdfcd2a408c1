/*
 * Hosts five tab pages in one container and shows one at a time. On creation it reuses any page
 * the fragment manager restored under its tag, adds the rest, hides them all, then shows the
 * first. Tab clicks and the "main_tabbar_refresh" bus event both go through showTab, which tracks
 * the visible index and marks the matching tab view selected.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.BaseFragment;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

/**
 * 主界面：首页、分类、街拍、助理、我的 五个标签
 */
public class MainActivity extends BaseActivity {

	/**
	 * Tab view ids are in the same order as the fragments array, so one index selects both.
	 */
	private static final int[] TABS = { R.id.tab_home, R.id.tab_category, R.id.tab_street, R.id.tab_helper,
			R.id.tab_mine };

	private BaseFragment[] fragments;
	/**
	 * Index of the visible page; -1 means none yet, so the first showTab has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		fragments = new BaseFragment[] { new HomeFragment(), new CategoryFragment(), new StreetTangFragment(),
				new HelperFragment(), new MineFragment() };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// 重建时沿用系统恢复的页面
			BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				ft.add(R.id.fl_content, fragments[i], "tab" + i);
			}
			// Every page is hidden here, restored ones included, so showTab(0) below starts with
			// none visible.
			ft.hide(fragments[i]);
		}
		ft.commit();
		for (int id : TABS) {
			setViewClick(id);
		}
		showTab(0);
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		ft.show(fragments[index]);
		ft.commit();
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		current = index;
		fragments[index].onShow2User();
	}

	@Subcriber(tag = "main_tabbar_refresh")
	public void onTabbarRefresh(String event) {
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onTitleRightClick() {
	}
}
