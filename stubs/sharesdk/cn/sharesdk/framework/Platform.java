/*
 * Stand-in for ShareSDK and its OnekeyShare (cn.sharesdk): the social platforms cannot be reached here,
 * so every share reports back to the caller as cancelled.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared, by field name. */
	public static class ShareParams extends HashMap<String, Object> {
	}
}
