// Stand-in for Prebid Mobile's InterstitialEventHandler: hands the auction's winner to the app.
package org.prebid.mobile.rendering.bidding.interfaces;

import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

public interface InterstitialEventHandler {
    void setInterstitialEventListener(InterstitialEventListener listener);

    void requestAdWithBid(Bid bid);

    void show();

    void trackImpression();

    void destroy();
}
