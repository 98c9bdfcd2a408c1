/*
 * Converts dip to pixels using the framework context's screen density.
 */
package com.elralio.framework.utils;

import com.elralio.framework.core.KsfcFramework;

public class WidgetUtil {

	public static int dip2px(float dip) {
		float density = KsfcFramework.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, cast to 5.
		return (int) (dip * density + 0.5f);
	}
}
