/*
 * Lets the user pick a date on a DatePicker and, on the title-bar confirm, posts it as yyyy-MM-dd
 * text on the "date_choice" EventBus tag, then closes.
 */
package com.elralio.framework.ui.mine.people;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

import java.util.Locale;

/**
 * 选择出生日期：选好的日期（yyyy-MM-dd）交给填写旅客的页面
 */
public class DialogActivity extends BaseActivity {

	@Override
	protected int getLayoutID() {
		return R.layout.activity_dialog;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("选择日期");
		getTitleBar().setRightShow("确定");
	}

	@Override
	public void onTitleRightClick() {
		DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
		// DatePicker months run from 0, hence the +1; year 2000, month 0, day 5 comes out as
		// "2000-01-05", with zero padding from the format.
		EventBus.getDefault().post(String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(),
				picker.getMonth() + 1, picker.getDayOfMonth()), "date_choice");
		finish();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
	}
}
