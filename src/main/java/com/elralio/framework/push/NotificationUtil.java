/*
 * Posts and cancels status-bar notifications built from a Notify and the Intent to open when the
 * notice is tapped. addNotificaction records the id, then on API levels above HONEYCOMB hands off
 * to sendNotificaction (builder based), or on older levels fills a Notification by hand. Every
 * path reaches the system through one cached NotificationManager. Ids recorded by addNotificaction
 * are what cancelAllPush later removes. onDestory drops the cached manager.
 */
package com.elralio.framework.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类，用于发送默认的系统通知栏消息和取消消息
 */
public class NotificationUtil {

    /**
     * Fetched lazily from whichever Context first asks and then shared by all calls; onDestory
     * sets it back to null so the next call fetches it again.
     */
    public static NotificationManager manager = null;

    // 震动变量
    private static long[] vibrateLong = {200L, 100L, 200L, 100L};

    // 存放push Id
    private static List<Integer> pushIds = new ArrayList<>();

    /**
     * 创建通知管理器
     */
    private static NotificationManager getNotificationManager(Context cx) {
        if (manager == null) {
            manager = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public static void cancelNotificationById(Context cx, int id) {
        NotificationManager nm = getNotificationManager(cx);
        nm.cancel(id);
    }

    public static void cancelAllNotification(Context cx) {
        NotificationManager nm = getNotificationManager(cx);
        nm.cancelAll();
    }

    /**
     * Cancels only ids recorded by addNotificaction; notices posted by calling sendNotificaction
     * directly are not in the list and stay up.
     */
    public static void cancelAllPush(Context cx) {
        if (pushIds.size() != 0) {
            for (Integer id : pushIds) {
                NotificationManager nm = getNotificationManager(cx);
                nm.cancel(id);
            }
            pushIds.clear();
        }
    }

    /**
     * 调整Notification适配3.0,4.0机型
     *
     * @param cx
     * @param jump
     */
    public static void addNotificaction(Context cx, Intent jump, Notify notify) {
        // A null jump Intent posts nothing and records no id.
        if (jump == null) {

        } else {
            // Recorded before either branch, so both paths can be cancelled by cancelAllPush.
            pushIds.add(notify.notifyId);
            // HONEYCOMB is API 11; this path fills the Notification fields directly because the
            // builder branch is taken only above it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                sendNotificaction(cx, jump, notify);
            } else {
                NotificationManager nm = getNotificationManager(cx);
                Notification n = new Notification();
                n.icon = R.drawable.icon;
                n.tickerText = notify.ticker;

                // 闪光
                n.ledARGB = 0x1;

                // 声音默认
                if (notify.isVoice) {
                    n.defaults = Notification.DEFAULT_SOUND;
                }

                // 振动
                if (notify.isVibrator) {
                    n.vibrate = vibrateLong;
                }

                // Plain assignment replaces any earlier flags; auto-cancel is then OR-ed in so the
                // notice disappears when tapped.
                n.flags = Notification.FLAG_SHOW_LIGHTS;

                // LED灯
                n.ledARGB = 0xff00;
                n.ledOffMS = 1000; // 闪光时间，毫秒
                n.ledOnMS = 1000;
                n.flags |= Notification.FLAG_AUTO_CANCEL;

                // Using notifyId as the request code gives each id its own PendingIntent;
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
                PendingIntent pi = PendingIntent.getActivity(cx, notify.notifyId, jump,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                n.setLatestEventInfo(cx, notify.title, notify.content, pi);

                nm.notify(notify.notifyId, n);
            }
        }
    }

    /**
     * 3.0以后通知栏
     *
     * @param cx
     * @param jump
     */
    public static void sendNotificaction(Context cx, Intent jump, Notify notify) {
        // Unlike addNotificaction, calling this directly does not add the id to pushIds.
        if (jump == null) {

        } else {
            NotificationManager nm = getNotificationManager(cx);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cx);
            mBuilder.setContentTitle(notify.title);// 设置通知栏标题
            mBuilder.setAutoCancel(true); // 单击后自动去掉状态栏信息

            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            // Colour 0xff00 with the LED on for 1000 ms and off for 1000 ms.
            mBuilder.setLights(0xff00, 1000, 1000);

            // 设置并绑定一个PendingIntent
            PendingIntent contentIntent = PendingIntent.getActivity(cx, notify.notifyId, jump,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // 这里是指新建的界面没建立就运行这个界面
            mBuilder.setContentIntent(contentIntent);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notify.isVibrator) {
                mBuilder.setVibrate(vibrateLong);
            }
            if (notify.isVoice) {
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            }

            mBuilder.setTicker(notify.ticker);
            mBuilder.setContentText(notify.content);
            Notification n = mBuilder.getNotification();
            // Removes any notice with the same id first, so this one is posted new instead of
            // updating the old one in place.
            nm.cancel(notify.notifyId);
            nm.notify(notify.notifyId, n);
        }
    }

    public static void onDestory() {
        manager = null;
    }

}
