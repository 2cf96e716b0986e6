/*
 * Acts as the host app under Robolectric: it builds a real activity, runs the helper's two public
 * jobs in order, and prints after each the active notifications and the stored shown count.
 */
package com.ixtazo.plugins.osinspector;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Example, not a test: plays the host app's part and prints what each job leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class OSInspectorExample {

    @Test
    public void run() {
        // setup() takes the activity through its lifecycle, so its system services can be used.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OSInspectorNotificationHelper helper = new OSInspectorNotificationHelper(activity);
        helper.handleInstructionsNotification();
        print("handleInstructionsNotification", activity);
        helper.doNotShowNotificationAgain();
        print("doNotShowNotificationAgain", activity);
    }

    private static void print(String step, Activity activity) {
        System.out.println(step + ":");
        for (StatusBarNotification posted : activity.getSystemService(NotificationManager.class).getActiveNotifications()) {
            // Only the body text is printed, taken from the EXTRA_TEXT extra.
            System.out.println("  notification " + posted.getId() + ": " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // A new preferences object opens the same named file, so it reads the count the helper
        // stored.
        System.out.println("  shown count: " + new OSInspectorPreferences(activity).getNotificationShownCount());
    }
}
