// Stand-in for Prebid Mobile's BannerView: asks the server for a banner and renders the winner at once
// with the renderer that the bid names.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.util.Size;
import android.widget.FrameLayout;

import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.listeners.DisplayVideoListener;
import org.prebid.mobile.rendering.bidding.loader.BidLoader;

public class BannerView extends FrameLayout implements DisplayVideoListener {
    private final AdUnitConfiguration config;
    private AdUnitListener listener;

    /**
     * Takes android.util.Size, where Prebid Mobile's BannerView takes its own AdSize.
     */
    public BannerView(Context context, String configId, Size adSize) {
        super(context);
        config = new AdUnitConfiguration(configId, AdFormat.BANNER, adSize, false);
    }

    public void setBannerViewListener(AdUnitListener listener) {
        this.listener = listener;
    }

    public void setImpOrtbConfig(String impOrtbConfig) {
        config.setImpOrtbConfig(impOrtbConfig);
    }

    /**
     * Loads once with no refresh timer, unlike Prebid Mobile's BannerView, which refreshes on its
     * own.
     */
    public void loadAd() {
        BidLoader.load(getContext(), config, (response, exception) -> {
            Bid bid = response == null ? null : response.getWinningBid();
            if (bid == null) {
                listener.onAdFailed(exception != null ? exception : new AdException("Server error", "No bids"));
                return;
            }
            removeAllViews();
            addView(PrebidMobile.getPluginRenderer(config, bid)
                    .createBannerAdView(getContext(), listener, this, config, response));
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
