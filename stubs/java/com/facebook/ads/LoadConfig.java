// Stand-in for Audience Network's load configs, and the load rule.
package com.facebook.ads;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
class LoadConfig<C, L extends AdListener> {
    L listener; // null once destroyed
    String bid;

    public C withAdListener(L l) { listener = l; return (C) this; }

    public C withBid(String b) { bid = b; return (C) this; }

    public C build() { return (C) this; }

    // Posted: a bid whose JSON placement_id is id -> ok, onAdLoaded; else onError.
    void load(Ad ad, String id, Runnable ok) {
        AudienceNetworkAds.post(() -> {
            if (listener == null) return;
            String p = null;
            try {
                p = new JSONObject(bid).getString("placement_id");
            } catch (Exception ignored) {
            }
            if (id != null && id.equals(p)) {
                ok.run();
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, new AdError("No fill: " + id));
            }
        });
    }
}
