// Stand-in for Prebid Mobile's InterstitialAdUnit.
package org.prebid.mobile.api.rendering;

import android.content.Context;

import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler;
import org.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

/**
 * Only onPrebidSdkWin reaches this unit here; Prebid Mobile's listener also carries ad-server wins
 * and failures.
 */
public class InterstitialAdUnit extends BaseInterstitialAdUnit implements InterstitialEventListener {
    public InterstitialAdUnit(Context context, String configId, InterstitialEventHandler eventHandler) {
        super(context, configId, false, eventHandler::requestAdWithBid);
        eventHandler.setInterstitialEventListener(this);
    }

    public void setInterstitialAdUnitListener(AdUnitListener listener) {
        setListener(listener);
    }
}
