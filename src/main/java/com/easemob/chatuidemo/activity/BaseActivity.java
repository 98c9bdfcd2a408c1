/*
 * Clears chat notifications each time an activity resumes. A HXSDKHelper must already have been
 * constructed, because getInstance returns null before that.
 */
package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

import com.easemob.applib.controller.HXSDKHelper;

/**
 * 聊天相关页面的基类：回到前台时清除新消息通知
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        HXSDKHelper.getInstance().getNotifier().reset();
    }
}
