// Stand-in for Prebid Mobile's LogUtil: logs through android.util.Log under one tag.
package org.prebid.mobile;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "PrebidMobile";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
