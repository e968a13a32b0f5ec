/*
 * Posts a single status-bar notification for incoming chat messages and updates it in place under
 * one fixed id. init must be called first; until then onNewMsg does nothing. Optional settings and
 * info providers decide whether to notify, whether to use sound and vibration, and what title,
 * text, icon and tap target to show. When they give nothing, the app name and a generic text are
 * used. A running message count and set of senders feed the text until reset clears them.
 */
package com.calrero.bh.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.calrero.bh.R;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;

/**
 * 新聊天消息的通知栏提醒
 */
public class EaseNotifier {

    /**
     * The notification and its PendingIntent share this id, so each new message replaces the
     * previous notification instead of stacking.
     */
    private static final int NOTIFY_ID = 0x0525;

    private Context appContext;
    private NotificationManager notificationManager;

    /**
     * 未被清除的新消息数与发送人
     */
    private int notificationNum = 0;
    /**
     * A set, so one sender is counted once however many messages they send: three messages from
     * two users give notificationNum 3 and fromUsers size 2.
     */
    private HashSet<String> fromUsers = new HashSet<String>();

    private EaseSettingsProvider settingsProvider;
    private EaseNotificationInfoProvider notificationInfoProvider;

    public EaseNotifier init(Context context) {
        // Keeps the application context so the notifier does not hold on to the Activity or other
        // short-lived context passed in.
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    public void setEaseSettingsProvider(EaseSettingsProvider provider) {
        settingsProvider = provider;
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * 清除计数
     */
    public void reset() {
        // Leaves the visible notification in place; cancelNotificaton removes it separately.
        notificationNum = 0;
        fromUsers.clear();
    }

    public void cancelNotificaton() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Synchronized so the counter and sender set are updated and read together for each message.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (notificationManager == null) {
            return;
        }
        // A settings veto returns before counting, so blocked messages do not raise the numbers
        // shown later.
        if (settingsProvider != null && !settingsProvider.isMsgNotifyAllowed(message)) {
            return;
        }
        notificationNum++;
        fromUsers.add(message.getFrom());

        String appName = appContext.getString(R.string.app_name);
        String title = null;
        String text = null;
        int smallIcon = R.drawable.app_icon;
        Intent launchIntent = null;
        if (notificationInfoProvider != null) {
            title = notificationInfoProvider.getTitle(message);
            text = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            // getLatestText may return null to fall back to the provider's displayed text, and
            // after that to the generic text below.
            if (text == null) {
                text = notificationInfoProvider.getDisplayedText(message);
            }
            // When a provider is set its icon is used as given; the app icon is the default only
            // when no provider is set.
            smallIcon = notificationInfoProvider.getSmallIcon(message);
            launchIntent = notificationInfoProvider.getLaunchIntent(message);
        }
        if (title == null) {
            title = appName;
        }
        if (text == null) {
            text = "你有一条新消息";
        }
        if (launchIntent == null) {
            // The default tap action opens the app's launcher activity; it can still be null, in
            // which case no content intent is set.
            launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }

        int defaults = 0;
        // With no settings provider, both sound and vibration are on.
        if (settingsProvider == null || settingsProvider.isMsgSoundAllowed(message)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (settingsProvider == null || settingsProvider.isMsgVibrateAllowed(message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setDefaults(defaults)
                .setAutoCancel(true);
        if (launchIntent != null) {
            // Because the same request code is reused, FLAG_UPDATE_CURRENT puts this message's
            // intent extras into the existing PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 通知内容提供者
     */
    public interface EaseNotificationInfoProvider {
        /**
         * 通知栏滚动显示的文字
         */
        String getDisplayedText(EMMessage message);

        /**
         * 通知栏内容，fromUsersNum个人发来messageNum条消息
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }
}
