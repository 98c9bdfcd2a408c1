/*
 * Shows a loading dialog with a message from the progress_hud layout. show creates, configures and
 * displays it in one call, and returns it so the caller can dismiss it later.
 */
package com.elralio.framework.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elralio.travelvip.R;

/**
 * 加载中对话框
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context, R.style.ProgressHUD);
		setContentView(R.layout.progress_hud);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.setCancelable(cancelable);
		// The listener fires when the dialog is cancelled; passing cancelable false stops the back
		// key from doing that.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
