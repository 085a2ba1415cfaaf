/*
 * Builds the nested prebid.buyeruids object inside a user ext JSON so that a bidder's token is
 * carried in the request's user object.
 */
package com.lanrinex.mobile.pluginrenderers;

import com.lanrinex.mobile.unity.utils.JsonUtils;

import org.json.JSONObject;

public class Utils {

    /**
     * Sets prebid.buyeruids.<bidderName> = token in the user ext, keeping what it already holds.
     * A null userExt gives a new object.
     */
    public static JSONObject buildPrebidBuyerUid(JSONObject userExt, String bidderName, String token) {
        // The passed object is changed in place and also returned, so callers may keep using
        // either reference.
        JSONObject ext = userExt != null ? userExt : new JSONObject();
        JSONObject prebid = ext.optJSONObject("prebid");
        if (prebid == null) {
            prebid = new JSONObject();
            JsonUtils.putOpt(ext, "prebid", prebid);
        }
        JSONObject buyerUids = prebid.optJSONObject("buyeruids");
        if (buyerUids == null) {
            buyerUids = new JSONObject();
            JsonUtils.putOpt(prebid, "buyeruids", buyerUids);
        }
        // JSONObject.putOpt skips a null token, leaving any existing entry for the bidder as it
        // was, while a repeated bidder name overwrites its earlier token.
        JsonUtils.putOpt(buyerUids, bidderName, token);
        return ext;
    }
}
