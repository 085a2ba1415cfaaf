// Stand-in for Audience Network's AdView: a plain blue banner.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdViewLoadConfig config;
    private boolean loaded, logged;

    // bidPayload is unused.
    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (loaded) config.listener.onAdClicked(this);
        });
    }

    public AdViewLoadConfig buildLoadAdConfig() { return new AdViewLoadConfig(); }

    public void loadAd(AdViewLoadConfig c) {
        config = c;
        c.load(this, placementId, () -> {
            loaded = true;
            // Paints a flat color where Audience Network renders the bid's creative.
            setBackgroundColor(0xFF1877F2);
            post(() -> impression(isShown()));
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        impression(isShown());
    }

    private void impression(boolean shown) {
        if (shown && loaded && !logged) {
            logged = true;
            config.listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        if (config != null) config.listener = null;
        loaded = false;
        setBackground(null);
    }

    public static class AdViewLoadConfig extends LoadConfig<AdViewLoadConfig, AdListener> {
    }
}
