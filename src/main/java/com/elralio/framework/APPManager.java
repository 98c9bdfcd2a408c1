/*
 * Singleton that tracks open activities in the order they were added and reads device values from
 * the framework context: the ANDROID_ID setting, the app version name and the screen size.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.elralio.framework.core.KsfcFramework;

import java.util.Stack;

/**
 * Activity栈与设备信息
 */
public class APPManager {

	private static APPManager INSTANCE = new APPManager();

	private Stack<Activity> activityStack = new Stack<Activity>();

	public static APPManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 当前（最后加入的）Activity
	 */
	public Activity currentActivity() {
		// Null when no activity is tracked.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 退出应用：结束所有Activity
	 */
	public void exit() {
		// Iterates over a copy so the stack can change during the loop without breaking iteration,
		// then empties the stack.
		for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	public String getIMEI() {
		Context ctx = KsfcFramework.getContext();
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getAppVersion() {
		try {
			Context ctx = KsfcFramework.getContext();
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// Any failure, such as the package lookup throwing, gives an empty string instead of
			// an exception.
			return "";
		}
	}

	private DisplayMetrics metrics() {
		// Read on every call rather than cached.
		return KsfcFramework.getContext().getResources().getDisplayMetrics();
	}

	public int getDeviceWidth() {
		return metrics().widthPixels;
	}

	public int getDeviceHeight() {
		return metrics().heightPixels;
	}
}
