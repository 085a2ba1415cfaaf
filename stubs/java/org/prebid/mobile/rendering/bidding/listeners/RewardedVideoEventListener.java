// Stand-in for Prebid Mobile's RewardedVideoEventListener.
package org.prebid.mobile.rendering.bidding.listeners;

public interface RewardedVideoEventListener {
    void onPrebidSdkWin();
}
