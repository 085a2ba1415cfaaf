// Stand-in for Audience Network's InterstitialAd.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

public class InterstitialAd extends FullScreenAd<InterstitialAd.InterstitialLoadAdConfig> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() { return new InterstitialLoadAdConfig(); }

    public static class InterstitialLoadAdConfig extends
            LoadConfig<InterstitialLoadAdConfig, InterstitialAdListener> {
        /**
         * Ignores the flags, which Audience Network uses to decide what to cache.
         */
        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> flags) { return this; }
    }
}
