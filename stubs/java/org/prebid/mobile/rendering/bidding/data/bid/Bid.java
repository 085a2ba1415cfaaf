// Stand-in for Prebid Mobile's Bid: one OpenRTB bid with its ext.prebid part.
package org.prebid.mobile.rendering.bidding.data.bid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bid {
    private final JSONObject json;

    public Bid(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public double getPrice() {
        return json.optDouble("price", 0);
    }

    public String getAdm() {
        return json.optString("adm");
    }

    public String[] getAdomain() {
        JSONArray domains = json.optJSONArray("adomain");
        String[] adomain = new String[domains == null ? 0 : domains.length()];
        for (int i = 0; i < adomain.length; i++) {
            adomain[i] = domains.optString(i);
        }
        return adomain;
    }

    public Prebid getPrebid() {
        JSONObject ext = json.optJSONObject("ext");
        JSONObject prebid = ext == null ? null : ext.optJSONObject("prebid");
        return new Prebid(prebid == null ? new JSONObject() : prebid);
    }

    /** ext.prebid; a missing string is "". */
    public static class Prebid {
        private final JSONObject json;

        Prebid(JSONObject json) {
            this.json = json;
        }

        public String getPrebidBidId() {
            return json.optString("bidid");
        }

        public Map<String, String> getTargeting() {
            Map<String, String> targeting = new HashMap<>();
            JSONObject targetingJson = json.optJSONObject("targeting");
            for (Iterator<String> keys = targetingJson == null ? null : targetingJson.keys();
                 keys != null && keys.hasNext(); ) {
                String key = keys.next();
                targeting.put(key, targetingJson.optString(key));
            }
            return targeting;
        }

        public String getRendererName() {
            return getString("meta", "renderername");
        }

        public String getWinEventUrl() {
            return getString("events", "win");
        }

        public String getImpEventUrl() {
            return getString("events", "imp");
        }

        private String getString(String objectName, String name) {
            JSONObject object = json.optJSONObject(objectName);
            return object == null ? "" : object.optString(name);
        }
    }
}
