/*
 * Builds a one-key share panel from a title, text, image and link, and shows it in the given
 * context. Every setting is applied to one OnekeyShare before show is called, and the caller's
 * PlatformActionListener receives the share result.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareUtil {

    // 调起一键分享界面
    public static void share(Context context, String title, String text, String imageUrl, String shareUrl,
                             PlatformActionListener platformActionListener) {
        OnekeyShare oks = new OnekeyShare();
        // title标题，新浪微博、人人网、QQ空间和微信不需要此字段
        oks.setTitle(title);
        // The same shareUrl is used as title link, content link and site link, so every platform
        // points to one page.
        oks.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // 以file开头的视为本地图片，同时设置本地路径和图片地址
        if (imageUrl != null && imageUrl.startsWith("file")) {
            // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
            oks.setImagePath(imageUrl);
            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
            oks.setImageUrl(imageUrl);
        } else {
            // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
            oks.setImageUrl(imageUrl);
        }
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(shareUrl);
        // Url:仅在QQ空间使用,如果titleUrl为空，该值赋值给titleUrl
        oks.setSiteUrl(shareUrl);
        // 禁用Device的SSO功能，强制启用web版才能接收到分享回调，web版的开发者应用可能对使用微博的sdk有做权限的检测，如需接收回调需服务器申请内部权限
        oks.disableSSOWhenAuthorize();
        oks.setCallback(platformActionListener);
        // 通过ShareContentCustomizeCallback来修改不同平台分享的内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Twitter".equals(platform.getName())) {
                }

            }
        });
        // Show comes last so the panel opens with all fields, the callback and the content
        // customizer already set.
        oks.show(context);
    }
}
