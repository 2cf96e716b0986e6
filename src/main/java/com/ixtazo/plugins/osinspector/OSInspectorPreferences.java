/*
 * Stores one integer, how many times a notification has been shown, in a private SharedPreferences
 * file, so the count outlives any one helper or activity.
 */
package com.ixtazo.plugins.osinspector;

import android.content.Context;
import android.content.SharedPreferences;

class OSInspectorPreferences {

    private static final String PREFERENCES_NAME = "com.ixtazo.plugins.osinspector";
    private static final String NOTIFICATION_SHOWN_COUNT = "notificationShownCount";

    private SharedPreferences sharedPreferences;

    OSInspectorPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    int getNotificationShownCount() {
        // Returns 0 until a value has been stored.
        return sharedPreferences.getInt(NOTIFICATION_SHOWN_COUNT, 0);
    }

    void setNotificationShownCount(int notificationShownCount) {
        // apply() updates the in-memory value at once, so a following get sees it.
        sharedPreferences.edit().putInt(NOTIFICATION_SHOWN_COUNT, notificationShownCount).apply();
    }
}
