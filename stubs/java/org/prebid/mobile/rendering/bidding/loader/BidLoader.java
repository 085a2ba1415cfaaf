// Stand-in for Prebid Mobile's BidLoader: builds the OpenRTB 2.5 request of one ad unit, POSTs it to
// the Prebid Server on a background thread and answers on the main looper.
package org.prebid.mobile.rendering.bidding.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.ExternalUserId;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;
import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

public class BidLoader {

    public interface BidRequesterListener {
        /** Either the parsed answer or, when the request failed, its cause. */
        void onResult(BidResponse response, AdException exception);
    }

    public static void load(Context context, AdUnitConfiguration config, BidRequesterListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String answer = ServerConnection.post(PrebidMobile.getPrebidServerHost().getHostUrl(),
                        buildRequest(context, config).toString());
                BidResponse response = new BidResponse(new JSONObject(answer));
                mainHandler.post(() -> listener.onResult(response, null));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onResult(null, new AdException("Server error", e.toString())));
            }
        }).start();
    }

    static JSONObject buildRequest(Context context, AdUnitConfiguration config) throws JSONException {
        JSONObject format = new JSONObject().put("w", config.getAdSize().getWidth())
                .put("h", config.getAdSize().getHeight());
        JSONObject impPrebid = new JSONObject()
                .put("storedrequest", new JSONObject().put("id", config.getConfigId()));
        if (config.isRewarded()) {
            impPrebid.put("is_rewarded_inventory", 1);
        }
        JSONObject imp = new JSONObject().put("id", "1")
                .put("banner", new JSONObject().put("format", new JSONArray().put(format)))
                .put("ext", new JSONObject().put("prebid", impPrebid));
        if (config.isAdType(AdFormat.INTERSTITIAL)) {
            imp.put("instl", 1);
        }
        if (config.getImpOrtbConfig() != null) {
            merge(imp, new JSONObject(config.getImpOrtbConfig()));
        }

        JSONArray eids = new JSONArray();
        for (ExternalUserId userId : TargetingParams.getExternalUserIds()) {
            eids.put(userId.getJson());
        }
        JSONObject user = new JSONObject().putOpt("ext", TargetingParams.getUserExt());
        if (eids.length() > 0) {
            user.put("eids", eids);
        }
        JSONObject app = new JSONObject().put("bundle", context.getPackageName())
                .putOpt("publisher", new JSONObject().putOpt("id", PrebidMobile.getPrebidServerAccountId()));
        JSONObject ext = new JSONObject().put("prebid", new JSONObject().put("storedrequest",
                        new JSONObject().putOpt("id", PrebidMobile.getPrebidServerAccountId())))
                .putOpt("abtestflag", PrebidMobile.getAbTestFlag());
        // The request has no device or source object and no ext.prebid targeting or cache
        // settings, which Prebid Mobile's request builder adds.
        return new JSONObject().put("id", UUID.randomUUID().toString()).put("imp", new JSONArray().put(imp))
                .put("app", app).put("user", user).put("ext", ext);
    }

    /** Deep-merges source into target: objects merge key by key, other values replace. */
    private static void merge(JSONObject target, JSONObject source) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = source.get(key);
            JSONObject existing = target.optJSONObject(key);
            if (existing != null && value instanceof JSONObject) {
                merge(existing, (JSONObject) value);
            } else {
                target.put(key, value);
            }
        }
    }
}
