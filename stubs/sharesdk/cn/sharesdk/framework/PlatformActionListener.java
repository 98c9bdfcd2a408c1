/*
 * Stand-in for ShareSDK and its OnekeyShare (cn.sharesdk): the social platforms cannot be reached here,
 * so every share reports back to the caller as cancelled.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
