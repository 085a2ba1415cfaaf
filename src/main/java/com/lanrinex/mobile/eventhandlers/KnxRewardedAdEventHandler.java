/*
 * Rewarded counterpart of the interstitial handler. For the winning bid it reports an
 * AuctionResult, or an ErrorInfo when the bid is null, to an optional AdRequestListener. Then, if
 * a rewarded listener is set, it calls onPrebidSdkWin so Prebid renders the ad.
 */
package com.lanrinex.mobile.eventhandlers;

import com.lanrinex.mobile.data.AuctionResult;
import com.lanrinex.mobile.data.ErrorInfo;
import com.lanrinex.mobile.listeners.AdRequestListener;

import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler;
import org.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;

public class KnxRewardedAdEventHandler implements RewardedEventHandler {

    private AdRequestListener adRequestListener;
    private RewardedVideoEventListener listener;
    private final String adUnitId;

    public KnxRewardedAdEventHandler(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdRequestListener(AdRequestListener listener) {
        adRequestListener = listener;
    }

    @Override
    public void setRewardedEventListener(RewardedVideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestAdWithBid(Bid winnerBid) {
        // The request listener is optional and is notified before the Prebid listener.
        if (adRequestListener != null) {
            if (winnerBid != null) {
                adRequestListener.onRequestSuccess(new AuctionResult(adUnitId, winnerBid));

            } else {
                adRequestListener.onRequestFailed(adUnitId, new ErrorInfo("WinnerBid not found"));
            }
        }

        if (listener != null) {
            listener.onPrebidSdkWin();
        }
    }

    @Override
    public void show() {
        // Not used
    }

    @Override
    public void trackImpression() {
        // Not used
    }

    @Override
    public void destroy() {
        // Clears only the rewarded listener; a later requestAdWithBid still reaches the
        // AdRequestListener.
        listener = null;
    }
}
