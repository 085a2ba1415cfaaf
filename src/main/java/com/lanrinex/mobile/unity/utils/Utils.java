/*
 * Gives the shared code Unity's current activity and a way to run work on its UI thread without
 * letting exceptions escape.
 */
package com.lanrinex.mobile.unity.utils;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * The host's current activity, which Unity's player sets.
     */
    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Runs the task on the activity's UI thread; an exception it throws is logged, not rethrown.
     * Without an activity nothing runs and that is logged.
     */
    public static void runSafelyOnUiThread(Activity activity, Runnable runnable) {
        if (activity == null) {
            Log.e(TAG, "No current activity to run on");
            return;
        }
        // Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so tasks from one thread keep their order.
        activity.runOnUiThread(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                Log.e(TAG, "Task on the UI thread failed", e);
            }
        });
    }
}
