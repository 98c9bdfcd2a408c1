/*
 * Tracks a new-message notification count and clears both the count and the notification with id
 * NOTIFY_ID. init must run first for reset to reach the system notification service.
 */
package com.easemob.applib.model;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新消息通知：进入前台时清除
 */
public class HXNotifier {

    protected static final int NOTIFY_ID = 0x0365;

    protected Context appContext;
    protected int notificationNum = 0;

    public HXNotifier init(Context context) {
        appContext = context;
        return this;
    }

    /**
     * 清除通知与计数
     */
    public void reset() {
        notificationNum = 0;
        if (appContext != null) {
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFY_ID);
        }
    }
}
