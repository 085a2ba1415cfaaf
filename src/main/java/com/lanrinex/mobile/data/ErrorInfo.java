/*
 * Wraps an error message and renders it as a JSON object under the single key errMsg; if the put
 * throws, the error is logged and the object is returned as built.
 */
package com.lanrinex.mobile.data;

import org.json.JSONObject;
import org.prebid.mobile.LogUtil;

public class ErrorInfo {
    private static final String TAG = ErrorInfo.class.getSimpleName();
    public String errorMessage;

    public ErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public JSONObject getJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("errMsg", errorMessage);

        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }

        return jsonObject;
    }
}
