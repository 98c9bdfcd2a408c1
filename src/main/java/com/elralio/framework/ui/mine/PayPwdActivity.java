/*
 * Lets the user set, change or reset a payment password through a chain of password-entry screens.
 * Each step opens PayPassInputActivity with one of the request codes below. The entered value
 * comes back as an event tagged "paypass", and onPayPass uses its request code to store the value
 * in a shared field and open the next step. A matching pair of new passwords ends in a POST. The
 * reset path first sends an SMS code and collects it in a popup before asking for the new
 * password. Server replies reach the methods whose @APICallback url matches the posted url.
 */
package com.elralio.framework.ui.mine;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

public class PayPwdActivity extends BaseActivity {

	/**
	 * Request codes double as step identifiers in onPayPass's switch, so each must stay distinct.
	 * SET takes two steps, MODIFY three (old, new, repeat) and RESET two after the SMS code.
	 */
	private static final int PAYWD_SET_FIRST = 0x01;
	private static final int PAYWD_SET_SECOND = 0x02;
	private static final int PAYWD_MODIFY_FIRST = 0x03;
	private static final int PAYWD_MODIFY_SECOND = 0x04;
	private static final int PAYWD_MODIFY_THIRD = 0x05;
	private static final int PAYWD_RESET_FIRST = 0x06;
	private static final int PAYWD_RESET_SECOND = 0x07;

	/**
	 * The code-entry popup while it is shown; its dismiss listener sets it back to null.
	 */
	PopupWindow menuWindow;
	private String newPwd = "";
	private String newRePwd = "";

	/**
	 * These fields carry entries between steps. paywd_first and paywd_second are shared by all
	 * three flows, and each flow overwrites them at its own new-password steps.
	 */
	private String paywd_old = "";
	private String paywd_first = "";
	private String paywd_second = "";
	/**
	 * Filled from the popup just before the reset steps begin, and sent by resetPaywd.
	 */
	private String paywd_smscode = "";

	@Override
	public void onTitleRightClick()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pay_pwd_set:
			PayPassInputActivity.inputPayPass(this, "设置支付密码", PAYWD_SET_FIRST);
			break;

		case R.id.pay_pwd_modify:
			PayPassInputActivity.inputPayPass(this, "输入原支付密码", PAYWD_MODIFY_FIRST);
			break;

		// The reset path does not open password entry directly: the SMS must be sent and its code
		// typed in the popup first.
		case R.id.pay_pwd_find:
			showSendSmsDialog();
			break;

		default:
			break;
		}
	}

	private void showSendSmsDialog()
	{
		// Final so the dialog listener can read the phone number; a missing user opens login and
		// this screen stays open.
		final UserInfo me = Session.getInstance().getUserInfo();
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
		} else
		{
			IOSDialog.Builder ib = new IOSDialog.Builder(this);
			ib.setTitle("提示").setMessage("系统将发送验证码到" + me.phone + "上,是否现在发送?").setPositiveButton("发送", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					sendSms(me.phone);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", null);

			ib.create().show();
		}
	}

	protected void sendSms(String phone)
	{

		// bizcode marks which SMS code is being requested. The reply is delivered to onSendSms
		// because its annotation carries the same url.
		APIParams params = new APIParams();
		params.put("token", this.getToken());
		params.put("loginName", phone);
		params.put("bizcode", "resetPayPwd");
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/sms/sendCode", params, PayPwdActivity.this);
		super.showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/open/sms/sendCode")
	public void onSendSms(APIResponse resp)
	{
		// Opens the popup that collects the SMS code; its send button starts PAYWD_RESET_FIRST.
		this.showToast("发送成功");
		showPopwindow(getCodeView());
	}

	@Override
	protected int getLayoutID()
	{
		return R.layout.activity_pay_pwd;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState)
	{
		this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		this.getTitleBar().setCenterShow("支付密码");
		this.setViewClick(R.id.pay_pwd_set);
		this.setViewClick(R.id.pay_pwd_modify);
		this.setViewClick(R.id.pay_pwd_find);

		UserInfo me = Session.getInstance().getUserInfo();

		// With no logged-in user the screen closes right after launching login. When the flag
		// equals 1, the password is already set, so the set row is hidden and only change and find
		// stay visible.
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
			this.finish();
			return;
		} else if (me.getIsSetPayPassword() == 1)
		{
			findViewById(R.id.ll_setpass).setVisibility(View.GONE);
		}
	}

	@Override
	public void onApiCompleted()
	{

	}

	private void showPopwindow(View view)
	{
		// The popup wraps its content, and focusable lets its EditText take the keyboard. A
		// non-null background lets outside touches and the back key dismiss it on older platform
		// versions.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Dropping the reference on dismiss means the popup's buttons only dismiss the
				// window that is currently shown.
				menuWindow = null;
			}
		});
	}

	private View getCodeView()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.pay_pwd_dialog2, null);
		final EditText pay_pwd_dialog_msg2 = (EditText) view.findViewById(R.id.pay_pwd_dialog_msg2);
		TextView pay_pwd_dialog_cancel2 = (TextView) view.findViewById(R.id.pay_pwd_dialog_cancel2);
		TextView pay_pwd_dialog_send2 = (TextView) view.findViewById(R.id.pay_pwd_dialog_send2);

		pay_pwd_dialog_cancel2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuWindow.dismiss();
			}
		});

		pay_pwd_dialog_send2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The code is trimmed; an empty code keeps the popup open with a toast.
				paywd_smscode = pay_pwd_dialog_msg2.getText().toString().trim();
				if (TextUtils.isEmpty(paywd_smscode))
				{
					showToast("请输入验证码");
				} else
				{
					menuWindow.dismiss();
					PayPassInputActivity.inputPayPass(PayPwdActivity.this, "输入新的支付密码", PAYWD_RESET_FIRST);
				}
			}
		});
		return view;
	}

	@Subcriber(tag = "paypass")
	public void onPayPass(PayPassInputActivity.PayPassEvent payPassEvent)
	{
		// Events that are null or report no success are ignored, which leaves the stored fields as
		// they were.
		if (payPassEvent == null || !payPassEvent.isSuccess())
		{
			return;
		}
		switch (payPassEvent.getRequestCode())
		{
		case PAYWD_SET_FIRST:
			paywd_first = payPassEvent.getPassword();
			PayPassInputActivity.inputPayPass(PayPwdActivity.this, "再次输入支付密码", PAYWD_SET_SECOND);
			break;
		case PAYWD_SET_SECOND:
			paywd_second = payPassEvent.getPassword();
			// A mismatch restarts from the first entry. Example: "123456" then "123465" shows a
			// toast and reopens PAYWD_SET_FIRST, and the next entry overwrites paywd_first.
			if (paywd_first.equals(paywd_second))
			{
				setPaywd();
			} else
			{
				showToast("两次输入不一致");
				PayPassInputActivity.inputPayPass(PayPwdActivity.this, "设置支付密码", PAYWD_SET_FIRST);
			}
			break;
		case PAYWD_MODIFY_FIRST:
			paywd_old = payPassEvent.getPassword();
			PayPassInputActivity.inputPayPass(PayPwdActivity.this, "输入新的支付密码", PAYWD_MODIFY_SECOND);
			break;
		case PAYWD_MODIFY_SECOND:
			paywd_first = payPassEvent.getPassword();
			PayPassInputActivity.inputPayPass(PayPwdActivity.this, "再次输入新的支付密码", PAYWD_MODIFY_THIRD);
			break;
		case PAYWD_MODIFY_THIRD:
			paywd_second = payPassEvent.getPassword();
			if (paywd_first.equals(paywd_second))
			{
				modifyPaywd();
			} else
			{
				showToast("两次输入不一致");
				// A mismatch here returns to the new-password step and keeps paywd_old, so the old
				// password is not asked for again.
				PayPassInputActivity.inputPayPass(PayPwdActivity.this, "输入新的支付密码", PAYWD_MODIFY_SECOND);
			}
			break;
		case PAYWD_RESET_FIRST:
			paywd_first = payPassEvent.getPassword();
			PayPassInputActivity.inputPayPass(PayPwdActivity.this, "再次输入新的支付密码", PAYWD_RESET_SECOND);
			break;
		case PAYWD_RESET_SECOND:
			paywd_second = payPassEvent.getPassword();
			if (paywd_first.equals(paywd_second))
			{
				resetPaywd();
			} else
			{
				showToast("两次输入不一致");
				// A mismatch keeps paywd_smscode, so retrying does not send another SMS.
				PayPassInputActivity.inputPayPass(PayPwdActivity.this, "输入新的支付密码", PAYWD_RESET_FIRST);
			}
			break;
		default:
			break;
		}

	}

	private void setPaywd()
	{
		final UserInfo me = Session.getInstance().getUserInfo();
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
		} else
		{
			APIParams params = new APIParams();
			params.put("token", this.getToken());
			params.put("loginName", me.phone);
			// Only paywd_first is sent; it has already been checked equal to paywd_second.
			params.put("payPassword", paywd_first);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/setPayPwd", params, PayPwdActivity.this);
			super.showProgressDialog("正在提交");
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/setPayPwd")
	public void onSet(APIResponse resp)
	{
		this.showToast("设置成功");
		// Sets the cached flag to 1 and saves it, so onActivityCreate also hides the set row on
		// later visits; the row is hidden here too.
		UserInfo me = Session.getInstance().getUserInfo();
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
			return;
		} else
		{
			me.setIsSetPayPassword(1);
			Session.getInstance().saveUser(me);
			findViewById(R.id.ll_setpass).setVisibility(View.GONE);
		}
	}

	private void modifyPaywd()
	{
		final UserInfo me = Session.getInstance().getUserInfo();
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
		} else
		{
			APIParams params = new APIParams();
			params.put("token", this.getToken());
			params.put("loginName", me.phone);
			params.put("newPayPwd", paywd_first);
			// The server receives the old password together with the new one.
			params.put("oldPayPwd", paywd_old);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/modifyPayPwd", params, PayPwdActivity.this);
			super.showProgressDialog("正在提交");
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/modifyPayPwd")
	public void onModify(APIResponse resp)
	{
		this.showToast("修改成功");
	}

	private void resetPaywd()
	{
		final UserInfo me = Session.getInstance().getUserInfo();
		if (me == null)
		{
			this.startActivity(LoginActivity.class);
		} else
		{
			APIParams params = new APIParams();
			params.put("token", this.getToken());
			params.put("loginName", me.phone);
			// The SMS code from the popup goes with the new password.
			params.put("smscode", paywd_smscode);
			params.put("payPassword", paywd_first);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/resetPayPwd", params, PayPwdActivity.this);
			super.showProgressDialog("正在提交");
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/resetPayPwd")
	public void onReset(APIResponse resp)
	{
		this.showToast("设置成功");
	}
}
