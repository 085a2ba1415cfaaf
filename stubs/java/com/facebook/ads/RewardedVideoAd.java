// Stand-in for Audience Network's RewardedVideoAd: closing it completes the video.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAd.RewardedVideoLoadAdConfig> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() { return new RewardedVideoLoadAdConfig(); }

    public static class RewardedVideoLoadAdConfig extends
            LoadConfig<RewardedVideoLoadAdConfig, RewardedVideoAdListener> {
        /**
         * Ignores the flag, which Audience Network applies to cache failures.
         */
        public RewardedVideoLoadAdConfig withFailOnCacheFailureEnabled(boolean on) { return this; }
    }
}
