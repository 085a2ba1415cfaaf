/*
 * Acts as Prebid's interstitial event handler without any ad server. Given the winning bid, it
 * reports the auction outcome to an optional AdRequestListener, then signals onPrebidSdkWin so
 * Prebid renders the ad itself. show and trackImpression do nothing.
 */
package com.lanrinex.mobile.eventhandlers;

import com.lanrinex.mobile.data.AuctionResult;
import com.lanrinex.mobile.data.ErrorInfo;
import com.lanrinex.mobile.listeners.AdRequestListener;

import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler;
import org.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

public class KnxInterstitialEventHandler implements InterstitialEventHandler {

    private AdRequestListener adRequestListener;
    private InterstitialEventListener interstitialEventListener;
    private final String adUnitId;

    public KnxInterstitialEventHandler(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdRequestListener(AdRequestListener listener) {
        adRequestListener = listener;
    }

    @Override
    public void setInterstitialEventListener(InterstitialEventListener interstitialEventListener) {
        this.interstitialEventListener = interstitialEventListener;
    }

    @Override
    public void requestAdWithBid(Bid winnerBid) {
        // A null bid is reported as a failure, but the Prebid listener below is still told that
        // Prebid won.
        if (adRequestListener != null) {
            if (winnerBid != null) {
                // A new AuctionResult is built on each call from this handler's unit id.
                adRequestListener.onRequestSuccess(new AuctionResult(adUnitId, winnerBid));

            } else {
                adRequestListener.onRequestFailed(adUnitId, new ErrorInfo("WinnerBid not found"));
            }
        }

        if (interstitialEventListener != null) {
            interstitialEventListener.onPrebidSdkWin();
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
        // Only the Prebid listener is cleared; the AdRequestListener stays attached.
        interstitialEventListener = null;
    }
}
