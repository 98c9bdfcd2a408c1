/*
 * Provides a six-digit pay-password entry screen with its own on-screen keypad. inputPayPass
 * starts it with a title and a request code, and onActivityCreate copies that code into a
 * PayPassEvent. Each key goes through parseActionType, which appends, removes or clears digits in
 * mList and then redraws the six boxes through updateUI. The sixth digit triggers postPassInputed,
 * which joins the digits, posts the event on EventBus under "paypass" and finishes the screen.
 * Closing through either close view finishes the screen without posting anything.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralio.framework.APPManager;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.utils.KeyboardEnum;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.travelvip.R;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PayPassInputActivity extends BaseActivity {

	private TextView pay_pwd_dialog_edit1;
	private TextView pay_pwd_dialog_edit2;
	private TextView pay_pwd_dialog_edit3;
	private TextView pay_pwd_dialog_edit4;
	private TextView pay_pwd_dialog_edit5;
	private TextView pay_pwd_dialog_edit6;
	private ImageView pay_keyboard_one;
	private ImageView pay_keyboard_two;
	private ImageView pay_keyboard_three;
	private ImageView pay_keyboard_four;
	private ImageView pay_keyboard_five;
	private ImageView pay_keyboard_sex;
	private ImageView pay_keyboard_seven;
	private ImageView pay_keyboard_eight;
	private ImageView pay_keyboard_nine;
	private ImageView pay_keyboard_zero;
	private ImageView pay_keyboard_del;
	/**
	 * Created once in onActivityCreate with the request code, and the password and success flag
	 * are filled in only when six digits are complete.
	 */
	private PayPassEvent event;
	private String title;
	/**
	 * Holds the digits in the order they were pressed, from 0 up to 6 of them.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Set to -1 when the starting intent carries no "requestCode" extra.
	 */
	private int requestCode;


	@Override
	public void onTitleRightClick() {

	}

	public static void inputPayPass(Context ctx, String title, int requestCode) {
		Intent i = new Intent(ctx, PayPassInputActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity.
		if (!(ctx instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		i.putExtra("requestCode", requestCode);
		i.putExtra("title", title);
		ctx.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Either close view ends the screen without posting, so "paypass" subscribers receive
		// nothing on a cancel.
		case R.id.v_close:
		case R.id.close:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_input_pay_pass;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		String title = getIntent().getStringExtra("title");
		requestCode = getIntent().getIntExtra("requestCode", -1);
		event = new PayPassEvent();
		event.setRequestCode(requestCode);
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		setViewClick(R.id.close);
		setViewClick(R.id.v_close);
		initViews();
	}

	private void initViews() {
		pay_pwd_dialog_edit1 = (TextView) findViewById(R.id.pay_pwd_dialog_edit1);
		pay_pwd_dialog_edit2 = (TextView) findViewById(R.id.pay_pwd_dialog_edit2);
		pay_pwd_dialog_edit3 = (TextView) findViewById(R.id.pay_pwd_dialog_edit3);
		pay_pwd_dialog_edit4 = (TextView) findViewById(R.id.pay_pwd_dialog_edit4);
		pay_pwd_dialog_edit5 = (TextView) findViewById(R.id.pay_pwd_dialog_edit5);
		pay_pwd_dialog_edit6 = (TextView) findViewById(R.id.pay_pwd_dialog_edit6);
		pay_keyboard_one = (ImageView) findViewById(R.id.pay_keyboard_one);
		pay_keyboard_two = (ImageView) findViewById(R.id.pay_keyboard_two);
		pay_keyboard_three = (ImageView) findViewById(R.id.pay_keyboard_three);
		pay_keyboard_four = (ImageView) findViewById(R.id.pay_keyboard_four);
		pay_keyboard_five = (ImageView) findViewById(R.id.pay_keyboard_five);
		pay_keyboard_sex = (ImageView) findViewById(R.id.pay_keyboard_sex);
		pay_keyboard_seven = (ImageView) findViewById(R.id.pay_keyboard_seven);
		pay_keyboard_eight = (ImageView) findViewById(R.id.pay_keyboard_eight);
		pay_keyboard_nine = (ImageView) findViewById(R.id.pay_keyboard_nine);
		pay_keyboard_zero = (ImageView) findViewById(R.id.pay_keyboard_zero);
		pay_keyboard_del = (ImageView) findViewById(R.id.pay_keyboard_del);
		LinearLayout ll_pass_area = (LinearLayout) findViewById(R.id.ll_pass_area);
		int deviceWidth = APPManager.getInstance().getDeviceWidth();

		// The box row is one seventh of the screen width after 80dp is taken off. For example, on
		// a 1080px screen where dip2px(80) is 240, the row is (1080 - 240) / 7 = 120px tall.
		int passAreaHeight = (deviceWidth - WidgetUtil.dip2px(80)) / 7;
		ViewGroup.LayoutParams lp = ll_pass_area.getLayoutParams();
		// The existing params are copied into LinearLayout params so the row keeps its other
		// settings while taking the new height and 20dp margins on each side.
		LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(lp);
		newLp.height = passAreaHeight;
		newLp.leftMargin = WidgetUtil.dip2px(20);
		newLp.rightMargin = WidgetUtil.dip2px(20);
		newLp.topMargin = WidgetUtil.dip2px(20);
		newLp.bottomMargin = WidgetUtil.dip2px(20);
		ll_pass_area.setLayoutParams(newLp);
		setClick();
	}

	private void setClick() {
		pay_keyboard_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.one);
			}
		});

		pay_keyboard_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.two);
			}
		});

		pay_keyboard_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.three);
			}
		});

		pay_keyboard_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.four);
			}
		});

		pay_keyboard_five.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.five);
			}
		});

		pay_keyboard_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.sex);
			}
		});

		pay_keyboard_seven.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.seven);
			}
		});

		pay_keyboard_eight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.eight);
			}
		});

		pay_keyboard_nine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.nine);
			}
		});

		pay_keyboard_zero.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.zero);
			}
		});

		pay_keyboard_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parseActionType(KeyboardEnum.del);
			}
		});
		// Returning false leaves the long press unconsumed, so a del click may follow on release.
		// That click then meets an empty list, which parseActionType ignores.
		pay_keyboard_del.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				parseActionType(KeyboardEnum.longdel);
				return false;
			}
		});
	}

	private void parseActionType(KeyboardEnum type) {
		// Digits are added only while fewer than six are held, and reaching exactly six submits at
		// once.
		if (type.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(type.getValue());
				updateUI();
				if (mList.size() == 6) {
					postPassInputed();

				}
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
			// A delete on an empty list is ignored, so the size can never drop below zero.
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
				updateUI();
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.longClick) {
			mList.clear();
			updateUI();
		}
	}


	private void postPassInputed() {
		StringBuffer sb = new StringBuffer();
		// The caller invokes this only when mList holds exactly six entries, so every index here
		// is present.
		for (int i = 0; i < 6; i++) {
			sb.append(mList.get(i));
		}
		
		event.setSuccess(true);
		event.setPassword(sb.toString());
		// The event carries the request code so that each subscriber can tell which caller asked
		// for the password.
		EventBus.getDefault().post(event, "paypass");
		
		
		finish();
	}

	/**
	 * Finishes the screen without posting an event.
	 */
	private void postCancel() {
		finish();
	}

	private void updateUI() {
		// Box i shows mList[i] when that digit exists and is blank otherwise. For example, with
		// three digits the first three boxes are filled and the last three are cleared.
		if (mList.size() == 0) {
			pay_pwd_dialog_edit1.setText("");
			pay_pwd_dialog_edit2.setText("");
			pay_pwd_dialog_edit3.setText("");
			pay_pwd_dialog_edit4.setText("");
			pay_pwd_dialog_edit5.setText("");
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 1) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText("");
			pay_pwd_dialog_edit3.setText("");
			pay_pwd_dialog_edit4.setText("");
			pay_pwd_dialog_edit5.setText("");
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 2) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText(mList.get(1));
			pay_pwd_dialog_edit3.setText("");
			pay_pwd_dialog_edit4.setText("");
			pay_pwd_dialog_edit5.setText("");
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 3) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText(mList.get(1));
			pay_pwd_dialog_edit3.setText(mList.get(2));
			pay_pwd_dialog_edit4.setText("");
			pay_pwd_dialog_edit5.setText("");
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 4) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText(mList.get(1));
			pay_pwd_dialog_edit3.setText(mList.get(2));
			pay_pwd_dialog_edit4.setText(mList.get(3));
			pay_pwd_dialog_edit5.setText("");
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 5) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText(mList.get(1));
			pay_pwd_dialog_edit3.setText(mList.get(2));
			pay_pwd_dialog_edit4.setText(mList.get(3));
			pay_pwd_dialog_edit5.setText(mList.get(4));
			pay_pwd_dialog_edit6.setText("");
		} else if (mList.size() == 6) {
			pay_pwd_dialog_edit1.setText(mList.get(0));
			pay_pwd_dialog_edit2.setText(mList.get(1));
			pay_pwd_dialog_edit3.setText(mList.get(2));
			pay_pwd_dialog_edit4.setText(mList.get(3));
			pay_pwd_dialog_edit5.setText(mList.get(4));
			pay_pwd_dialog_edit6.setText(mList.get(5));
		}
	}

	@Override
	public void onApiCompleted() {

	}
	
	/**
	 * Carried on EventBus under the "paypass" tag. success stays false unless postPassInputed sets
	 * it, and that happens only together with a full six-digit password.
	 */
	public static class PayPassEvent {
		private String password;
		private int requestCode;
		private boolean success;
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public int getRequestCode() {
			return requestCode;
		}
		public void setRequestCode(int requestCode) {
			this.requestCode = requestCode;
		}
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		
	}

}
