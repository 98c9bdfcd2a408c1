/*
 * Stand-in for ShareSDK and its OnekeyShare (cn.sharesdk): the social platforms cannot be reached here,
 * so every share reports back to the caller as cancelled.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
