// Stand-in for Prebid Mobile's RewardedEventHandler: hands the auction's winner to the app.
package org.prebid.mobile.rendering.bidding.interfaces;

import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;

public interface RewardedEventHandler {
    void setRewardedEventListener(RewardedVideoEventListener listener);

    void requestAdWithBid(Bid bid);

    void show();

    void trackImpression();

    void destroy();
}
