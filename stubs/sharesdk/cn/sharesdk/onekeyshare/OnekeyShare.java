/*
 * Stand-in for ShareSDK and its OnekeyShare (cn.sharesdk): the social platforms cannot be reached here,
 * so every share reports back to the caller as cancelled.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
	public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
	public void setUrl(String url) { params.put("url", url); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }

	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** No platform can be reached: the share ends as cancelled. */
	public void show(Context context) {
		// Unlike OnekeyShare, no platform list is shown: the customize callback and onCancel
		// always get a platform named "Wechat".
		final Platform platform = new Platform("Wechat");
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCancel(platform, Platform.ACTION_SHARE);
				}
			}
		});
	}
}
