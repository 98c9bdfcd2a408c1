/*
 * Shows an alert dialog from the dialog_ios layout, filled in by the nested Builder. The Builder
 * only records the title, the message and two button texts with their listeners. create inflates
 * the dialog and writes each text into its view, hiding any view whose text was never set. It then
 * wires each button to call its listener with the matching BUTTON_POSITIVE or BUTTON_NEGATIVE
 * code.
 */
package com.elralio.framework.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elralio.travelvip.R;

/**
 * iOS风格的提示对话框
 */
public class IOSDialog extends Dialog {

	public IOSDialog(Context context) {
		// The content view is set in the constructor so that create can find the title, message
		// and button views immediately.
		super(context, R.style.DialogStyle_black);
		setContentView(R.layout.dialog_ios);
	}

	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the stored values, so one Builder can produce several
		 * dialogs.
		 */
		public IOSDialog create() {
			final IOSDialog dialog = new IOSDialog(context);
			setText(dialog, R.id.dialog_title, title);
			setText(dialog, R.id.dialog_message, message);
			bind(dialog, R.id.dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setText(IOSDialog dialog, int id, String text) {
			TextView tv = (TextView) dialog.findViewById(id);
			tv.setText(text);
			// A null text hides the view with GONE, so a missing title or button takes no space;
			// an empty string still shows the view.
			tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}

		private void bind(final IOSDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			setText(dialog, id, text);
			dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button without a listener just dismisses the dialog; with a listener, the
					// dialog stays open unless that listener dismisses it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
