// Stand-in for Prebid Mobile's full-screen ad unit base: asks the server for a 320x480 interstitial,
// hands the winner (or null) to the event handler and renders it on onPrebidSdkWin.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.util.Size;

import java.util.function.Consumer;

import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.prebid.mobile.rendering.bidding.loader.BidLoader;

public abstract class BaseInterstitialAdUnit implements InterstitialControllerListener {
    private final Context context;
    private final AdUnitConfiguration config;
    private BidResponse bidResponse;
    private PrebidMobileInterstitialControllerInterface controller;
    private boolean loaded;
    private AdUnitListener listener;
    private final Consumer<Bid> eventHandler;

    /** The event handler's requestAdWithBid gets the auction's winner, or null. */
    BaseInterstitialAdUnit(Context context, String configId, boolean rewarded, Consumer<Bid> eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
        config = new AdUnitConfiguration(configId, AdFormat.INTERSTITIAL, new Size(320, 480), rewarded);
    }

    void setListener(AdUnitListener listener) {
        this.listener = listener;
    }

    public void setImpOrtbConfig(String impOrtbConfig) {
        config.setImpOrtbConfig(impOrtbConfig);
    }

    public void loadAd() {
        loaded = false;
        BidLoader.load(context, config, (response, exception) -> {
            if (exception != null) {
                onInterstitialFailedToLoad(exception);
                return;
            }
            bidResponse = response;
            eventHandler.accept(response.getWinningBid());
        });
    }

    public void onPrebidSdkWin() {
        Bid bid = bidResponse.getWinningBid();
        if (bid == null) {
            onInterstitialFailedToLoad(new AdException("Server error", "No bids"));
            return;
        }
        if (controller != null) {
            controller.destroy();
        }
        controller = PrebidMobile.getPluginRenderer(config, bid)
                .createInterstitialController(context, this, config, bidResponse);
        controller.loadAd(config, bidResponse);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            controller.show();
        }
    }

    public void destroy() {
        loaded = false;
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public void onInterstitialReadyForDisplay() {
        loaded = true;
        listener.onAdLoaded();
    }

    @Override
    public void onInterstitialClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onInterstitialFailedToLoad(AdException exception) {
        listener.onAdFailed(exception);
    }

    @Override
    public void onInterstitialDisplayed() {
        listener.onAdDisplayed();
    }

    @Override
    public void onInterstitialClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onUserEarnedReward() {
        listener.onUserEarnedReward();
    }
}
