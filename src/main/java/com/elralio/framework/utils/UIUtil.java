/*
 * Finds a TextView by id in an activity and sets its text.
 */
package com.elralio.framework.utils;

import android.app.Activity;
import android.widget.TextView;

public class UIUtil {

	public static void setTextView(Activity activity, int id, CharSequence text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
