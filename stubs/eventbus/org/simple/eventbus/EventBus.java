/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no package registry serves.
 * A small working bus: register/unregister objects, post(event[, tag]) calls every registered
 * @Subcriber method (public or private, own or inherited) whose tag matches and whose one
 * parameter accepts the event; MAIN delivers on the main thread.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

	public static final String DEFAULT_TAG = "default_tag";

	private static final EventBus DEFAULT = new EventBus();

	private final List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(Object event, String tag) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object target : targets) {
			for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subcriber s = m.getAnnotation(Subcriber.class);
					Class<?>[] types = m.getParameterTypes();
					if (s != null && s.tag().equals(tag) && types.length == 1
							&& (event == null || wrap(types[0]).isInstance(event))) {
						deliver(target, m, event, s.mode());
					}
				}
			}
		}
	}

	private static Class<?> wrap(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		return type;
	}

	private void deliver(final Object target, final Method m, final Object event, ThreadMode mode) {
		Runnable call = new Runnable() {
			@Override
			public void run() {
				synchronized (EventBus.this) {
					if (!subscribers.contains(target)) {
						return;
					}
				}
				try {
					m.setAccessible(true);
					m.invoke(target, event);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		boolean onMain = Looper.myLooper() == Looper.getMainLooper();
		if (mode == ThreadMode.POST || (mode == ThreadMode.MAIN && onMain)) {
			call.run();
		} else if (mode == ThreadMode.MAIN) {
			new Handler(Looper.getMainLooper()).post(call);
		} else {
			new Thread(call).start();
		}
	}
}
