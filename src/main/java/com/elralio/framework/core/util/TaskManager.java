/*
 * Runs work on a shared cached thread pool and posts follow-up code to the main looper. backFore
 * chains the two: onBack runs in the background, then onFore is queued on the main thread.
 */
package com.elralio.framework.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务，完成后回到主线程
 */
public class TaskManager {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	/**
	 * Bound to the main looper, so fore and foreDelay always run their Runnable on the UI thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public interface BackFore {
		void onBack();

		void onFore();
	}

	public static void backFore(final BackFore task) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.onBack();
				} finally {
					fore(new Runnable() {
						@Override
						public void run() {
							task.onFore();
						}
					});
				}
			}
		});
	}

	public static void fore(Runnable r) {
		HANDLER.post(r);
	}

	public static void foreDelay(Runnable r, long delay) {
		HANDLER.postDelayed(r, delay);
	}
}
