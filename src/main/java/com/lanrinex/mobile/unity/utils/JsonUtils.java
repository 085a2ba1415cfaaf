/*
 * Wraps org.json's checked JSONException so that lambdas and builders can set optional values in
 * one call.
 */
package com.lanrinex.mobile.unity.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * JSONObject.putOpt without the checked exception: a failure is logged and leaves the object
     * as it was.
     */
    public static void putOpt(JSONObject json, String key, Object value) {
        try {
            // putOpt does nothing when the key or value is null, and throws for NaN or infinite
            // numbers.
            json.putOpt(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "putOpt failed for " + key + ": " + e.getMessage());
        }
    }
}
