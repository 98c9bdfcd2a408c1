/*
 * Holds the app-wide chat helper. Constructing any subclass makes it the instance that getInstance
 * returns, onInit stores the context and readies the notifier, and subclasses decide where the
 * chat id and password are stored.
 */
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK的初始化与账号管理
 */
public abstract class HXSDKHelper {

    /**
     * Each constructor call replaces this, so the last helper built wins; it is null before any
     * helper is built.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    protected HXNotifier notifier = new HXNotifier();

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        appContext = context;
        notifier.init(context);
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public abstract String getHXId();

    public abstract void setHXId(String hxId);

    public abstract String getPassword();

    public abstract void setPassword(String password);

    /**
     * 退出环信登录
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(callback);
    }
}
