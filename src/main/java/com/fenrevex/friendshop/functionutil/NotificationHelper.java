/*
 * Posts a status-bar notification whose tap opens the chat activity, then sends an app broadcast
 * carrying push type 103 so registered receivers learn a message arrived. The single helper
 * instance holds no state of its own; each call builds the notification and broadcast from
 * scratch.
 */
package com.fenrevex.friendshop.functionutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import cn.udesk.activity.UdeskChatActivity;

import com.fenrevex.friendshop.R;

/**
 * 状态栏显示消息
 */
public class NotificationHelper {
    private static NotificationHelper instance = null;

    private NotificationHelper() {
    }

    /**
     * Creates the instance lazily on the first call, with no locking.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * 显示状态栏消息
     * @param context   --- 上下文
     * @param content   --- 消息内容
     */
    public void showNotification(Context context, String content) {
        NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建一个通知
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "你有新消息了";
        long when = System.currentTimeMillis();
        String contentTitle = "觅友购";

        int requestCode = 0;
        CharSequence contentText = content;

        Intent notificationIntent = new Intent(context, UdeskChatActivity.class);
        // With CLEAR_TOP, if the chat activity is already in the task, the activities above it are
        // removed and it comes to the front instead of stacking a new copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 plus FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
        // and replaces its extras rather than creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setContentIntent(contentIntent)
                .setWhen(when)
                .build();
        // Plain assignment replaces any flags the builder set with auto-cancel alone, so the
        // notification is removed once tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another.
        NM.notify(1, notification);


        // Receivers must register for this exact action string and read the type under this key;
        // the value 103 is what they receive.
        Intent broadcastIntent = new Intent("mqtt_broadcast_friendpsh_intent_filter");
        broadcastIntent.putExtra("mqtt_broadcast_friendpsh_push_type_key", 103);
        context.sendBroadcast(broadcastIntent);
    }
}
