/*
 * Thin wrapper over a private SharedPreferences file chosen by name. Missing strings read as "",
 * and each write commits synchronously.
 */
package com.elralio.framework.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.elralio.framework.core.KsfcFramework;

/**
 * SharedPreferences存取
 */
public class PreferencesManager {

	private SharedPreferences sp;

	private PreferencesManager(String name) {
		// Needs KsfcFramework.init first; a null context throws NullPointerException here.
		sp = KsfcFramework.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static PreferencesManager getInstance(String name) {
		// Builds a new wrapper on each call rather than caching one.
		return new PreferencesManager(name);
	}

	public String get(String key) {
		// A missing key reads as "", the same as a stored empty string.
		return sp.getString(key, "");
	}

	public boolean get(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void put(String key, String value) {
		// commit blocks until the value is written and returns a success flag, which this ignores.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
