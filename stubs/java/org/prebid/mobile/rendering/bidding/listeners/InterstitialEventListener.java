// Stand-in for Prebid Mobile's InterstitialEventListener.
package org.prebid.mobile.rendering.bidding.listeners;

public interface InterstitialEventListener {
    void onPrebidSdkWin();
}
