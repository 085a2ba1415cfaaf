// Stand-in for Prebid Mobile's ad unit listeners: one interface for banner, interstitial and rewarded.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;

/**
 * onAdClosed and onUserEarnedReward take no arguments here, while Prebid Mobile's listeners are
 * handed the ad unit.
 */
public interface AdUnitListener extends DisplayViewListener {
    default void onAdClosed() {
    }

    default void onUserEarnedReward() {
    }
}
