/*
 * Posts a minimal-priority instructions notification a limited number of times, counting each
 * showing through the preferences object. handleInstructionsNotification reads the count and,
 * while it is below the limit, ensures the channel exists before posting, then stores the count
 * plus one. doNotShowNotificationAgain cancels the posted notification and raises the count to the
 * limit, so later calls do nothing. The activity is held weakly, so each step skips its work once
 * the activity is gone.
 */
package com.ixtazo.plugins.osinspector;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

class OSInspectorNotificationHelper {

    /**
     * Stored counts 0 through 9 allow posting, so there are at most ten showings; the call that
     * stores 10 stops all later ones.
     */
    private static final int NOTIFICATION_SHOWN_COUNT_LIMIT = 10;

    private static final String CHANNEL_ID = "com.ixtazo.plugins.osinspector";
    private static final String CHANNEL_NAME = "OSInspectorPlugin";
    private static final String CHANNEL_DESCRIPTION = "Channel for plugin related notifications";

    /**
     * A fixed ID makes each new post replace the previous one and lets cancel find it.
     */
    private static final int NOTIFICATION_ID = 1229869904;
    private static final String NOTIFICATION_TEXT =
            "Hold three fingers in your screen to enable IxtaZo Developer Tools and inspect network requests of your application.";

    private WeakReference<Activity> activityWeakReference;
    private OSInspectorPreferences preferences;

    OSInspectorNotificationHelper(Activity sourceActivity) {
        activityWeakReference = new WeakReference<>(sourceActivity);
        preferences = new OSInspectorPreferences(sourceActivity);
    }

    void handleInstructionsNotification() {
        int notificationShownCount = preferences.getNotificationShownCount();
        if (notificationShownCount < NOTIFICATION_SHOWN_COUNT_LIMIT) {
            createNotificationChannel();
            sendInstructionsNotification();
            // The count rises even if nothing was posted because the activity was gone or the icon
            // was missing.
            preferences.setNotificationShownCount(notificationShownCount + 1);
        }
    }

    void doNotShowNotificationAgain() {
        cancelInstructionsNotification();
        preferences.setNotificationShownCount(NOTIFICATION_SHOWN_COUNT_LIMIT);
    }

    /**
     * Create the notification channel, if necessary.
     */
    private void createNotificationChannel() {
        // Channels exist only from API 26; on older versions the builder's priority applies
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Activity sourceActivity = activityWeakReference.get();
            if (sourceActivity != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
                channel.setDescription(CHANNEL_DESCRIPTION);

                NotificationManager notificationManager = sourceActivity.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    // Creating a channel whose ID already exists does not add a duplicate, so
                    // repeated calls are harmless.
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    private void sendInstructionsNotification() {
        Activity sourceActivity = activityWeakReference.get();
        if (sourceActivity != null) {
            // getIdentifier returns 0 when the app has no drawable named pd_bug, and then no
            // notification is posted.
            int notificationIcon = sourceActivity.getResources().getIdentifier("pd_bug", "drawable", sourceActivity.getPackageName());
            if (notificationIcon != 0) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(sourceActivity, CHANNEL_ID)
                        .setSmallIcon(notificationIcon)
                        .setContentText(NOTIFICATION_TEXT)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(NOTIFICATION_TEXT))
                        .setPriority(NotificationCompat.PRIORITY_MIN);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(sourceActivity);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }

    private void cancelInstructionsNotification() {
        Activity sourceActivity = activityWeakReference.get();
        if (sourceActivity != null) {
            NotificationManagerCompat.from(sourceActivity).cancel(NOTIFICATION_ID);
        }
    }
}
