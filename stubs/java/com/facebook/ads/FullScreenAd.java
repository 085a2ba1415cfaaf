// Stand-in base for Audience Network's full-screen ads: a Dialog placeholder.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

abstract class FullScreenAd<C extends LoadConfig<C, ?>> implements Ad {
    private final Context context;
    private final String placementId;
    private C config;
    private boolean loaded, invalidated;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(C c) {
        config = c;
        c.load(this, placementId, () -> loaded = true);
    }

    public boolean isAdLoaded() { return loaded; }

    public boolean isAdInvalidated() { return invalidated; }

    /**
     * Returns nothing and opens a Dialog; Audience Network's show returns a boolean and opens its
     * own activity.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        TextView view = new TextView(context);
        view.setText("Audience Network");
        view.setBackgroundColor(0xFF1877F2);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        AdListener l = config.listener;
        boolean rewarded = this instanceof RewardedVideoAd;
        dialog.setOnShowListener(d -> {
            if (invalidated) return;
            if (!rewarded) ((InterstitialAdListener) l).onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
        });
        dialog.setOnDismissListener(d -> {
            if (invalidated) return;
            // Completes on any dismissal; Audience Network reports completion when the video ends.
            if (rewarded) {
                ((RewardedVideoAdListener) l).onRewardedVideoCompleted();
                ((RewardedVideoAdListener) l).onRewardedVideoClosed();
            } else {
                ((InterstitialAdListener) l).onInterstitialDismissed(this);
            }
        });
        dialog.show();
    }

    public void destroy() {
        if (config != null) config.listener = null;
        loaded = false;
        invalidated = true;
    }
}
