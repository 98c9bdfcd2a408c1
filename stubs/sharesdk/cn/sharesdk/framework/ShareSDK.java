/*
 * Stand-in for ShareSDK and its OnekeyShare (cn.sharesdk): the social platforms cannot be reached here,
 * so every share reports back to the caller as cancelled.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
