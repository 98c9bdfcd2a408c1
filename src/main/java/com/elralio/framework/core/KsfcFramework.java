/*
 * Static entry point holding the application context and configuration that other classes read.
 * init must run first, because PreferencesManager, and therefore Session, dereferences
 * getContext().
 */
package com.elralio.framework.core;

import android.content.Context;

import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.NLog;

/**
 * 框架入口：保存上下文与配置
 */
public class KsfcFramework {

	private static Context context;

	/**
	 * Starts as an empty FrameworkConfig, so getConfig does not return null before init; init can
	 * still replace it with null.
	 */
	private static FrameworkConfig config = new FrameworkConfig();

	public static void init(Context ctx, FrameworkConfig cfg) {
		// Prefers the application context, so a short-lived Activity passed in is not held in a
		// static field.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		config = cfg;
	}

	public static Context getContext() {
		return context;
	}

	public static FrameworkConfig getConfig() {
		return config;
	}

	public static void setDebug(boolean debug) {
		// Writes the static NLog flag, which changes logging globally.
		NLog.DEBUG = debug;
	}

	public static PreferencesManager getPreferencesManager(String name) {
		return PreferencesManager.getInstance(name);
	}
}
