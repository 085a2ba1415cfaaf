/*
 * Implemented by PbUnityAdManager, which registers itself on the interstitial and rewarded event
 * handlers to receive these outcomes.
 */
package com.lanrinex.mobile.listeners;

import com.lanrinex.mobile.data.AuctionResult;
import com.lanrinex.mobile.data.ErrorInfo;

/**
 * The outcome of a full-screen ad unit's auction: the winning bid's result, or an error keyed by
 * adUnitId.
 */
public interface AdRequestListener {

    void onRequestSuccess(AuctionResult auctionResult);

    void onRequestFailed(String adUnitId, ErrorInfo errorInfo);

}
