// Stand-in for Prebid Mobile's PrebidMobilePluginRenderer: renders the bids that name it.
package org.prebid.mobile.api.rendering.pluginrenderer;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayVideoListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;

public interface PrebidMobilePluginRenderer {
    String getName();

    /** The members below are not used by this stand-in's ad units. */
    default String getVersion() {
        return null;
    }

    default JSONObject getData() {
        return null;
    }

    default void registerEventListener(PluginEventListener pluginEventListener, String listenerKey) {
    }

    default void unregisterEventListener(String listenerKey) {
    }

    boolean isSupportRenderingFor(AdUnitConfiguration adUnitConfig);

    View createBannerAdView(Context context, DisplayViewListener displayViewListener,
                            DisplayVideoListener displayVideoListener, AdUnitConfiguration adUnitConfig,
                            BidResponse bidResponse);

    PrebidMobileInterstitialControllerInterface createInterstitialController(Context context,
            InterstitialControllerListener controllerListener, AdUnitConfiguration adUnitConfig,
            BidResponse bidResponse);
}
