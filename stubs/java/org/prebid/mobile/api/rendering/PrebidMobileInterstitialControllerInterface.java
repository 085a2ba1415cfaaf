// Stand-in for Prebid Mobile's PrebidMobileInterstitialControllerInterface: renders a full-screen bid.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public interface PrebidMobileInterstitialControllerInterface {
    void loadAd(AdUnitConfiguration adUnitConfig, BidResponse bidResponse);

    void show();

    void destroy();
}
