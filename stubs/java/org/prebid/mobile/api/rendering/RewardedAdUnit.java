// Stand-in for Prebid Mobile's RewardedAdUnit.
package org.prebid.mobile.api.rendering;

import android.content.Context;

import org.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler;
import org.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;

/**
 * Only onPrebidSdkWin reaches this unit here; Prebid Mobile's listener also carries ad-server wins
 * and failures.
 */
public class RewardedAdUnit extends BaseInterstitialAdUnit implements RewardedVideoEventListener {
    public RewardedAdUnit(Context context, String configId, RewardedEventHandler eventHandler) {
        super(context, configId, true, eventHandler::requestAdWithBid);
        eventHandler.setRewardedEventListener(this);
    }

    public void setRewardedAdUnitListener(AdUnitListener listener) {
        setListener(listener);
    }
}
