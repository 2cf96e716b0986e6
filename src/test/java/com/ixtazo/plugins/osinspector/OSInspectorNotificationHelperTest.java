/*
 * Checks OSInspectorNotificationHelper under Robolectric. It covers what the posted notification
 * carries, and that the shown count carries over between helpers and activities and stops posting
 * after ten. It also checks that doNotShowNotificationAgain cancels and blocks later posts, and
 * that a missing pd_bug drawable skips the post but still counts.
 */
package com.ixtazo.plugins.osinspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OSInspectorNotificationHelperTest {

    /**
     * Reports a foreign package name, so getIdentifier finds no pd_bug drawable for this activity
     * and returns 0.
     */
    public static class OtherPackageActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.other";
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static StatusBarNotification[] posted(Activity activity) {
        return activity.getSystemService(NotificationManager.class).getActiveNotifications();
    }

    @Test
    public void handleInstructionsNotificationPostsTheInstructions() {
        new OSInspectorNotificationHelper(activity).handleInstructionsNotification();

        assertEquals(1229869904, posted(activity)[0].getId());
        Notification notification = posted(activity)[0].getNotification();
        assertEquals("com.ixtazo.plugins.osinspector", notification.getChannelId());
        // The channel named by the notification must also be registered with the manager.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(activity.getResources().getIdentifier("pd_bug", "drawable", activity.getPackageName()),
                notification.getSmallIcon().getResId());
        // Only the first ten characters of the body text are compared.
        assertEquals("Hold three", notification.extras.getCharSequence(Notification.EXTRA_TEXT).subSequence(0, 10));
    }

    @Test
    public void countCarriesOverToANewHelperAndStopsPostingAtTen() {
        OSInspectorNotificationHelper helper = new OSInspectorNotificationHelper(activity);
        for (int i = 0; i < 10; i++) {
            helper.handleInstructionsNotification();
        }
        // Cancelling clears what the first ten calls posted, so the empty result below reflects
        // only the call on the restarted activity.
        activity.getSystemService(NotificationManager.class).cancelAll();
        // This second activity shares the application's preferences, so its helper starts from the
        // stored count of ten.
        Activity restarted = Robolectric.buildActivity(Activity.class).setup().get();
        new OSInspectorNotificationHelper(restarted).handleInstructionsNotification();

        assertEquals(0, posted(restarted).length);
    }

    @Test
    public void doNotShowNotificationAgainCancelsAndStopsLaterPosts() {
        OSInspectorNotificationHelper helper = new OSInspectorNotificationHelper(activity);
        helper.handleInstructionsNotification();
        helper.doNotShowNotificationAgain();
        // The notification posted just before is removed by the cancel.
        assertEquals(0, posted(activity).length);

        helper.handleInstructionsNotification();
        assertEquals(0, posted(activity).length);
    }

    @Test
    public void withoutThePdBugDrawableNothingIsPostedButTheCountAdvances() {
        Activity other = Robolectric.buildActivity(OtherPackageActivity.class).setup().get();
        new OSInspectorNotificationHelper(other).handleInstructionsNotification();

        assertEquals(0, posted(other).length);
        // A fresh preferences object shows the count reached 1 even though nothing was posted.
        assertEquals(1, new OSInspectorPreferences(other).getNotificationShownCount());
    }
}
