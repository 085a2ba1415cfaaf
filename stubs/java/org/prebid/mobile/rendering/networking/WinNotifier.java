// Stand-in for Prebid Mobile's WinNotifier: fires the winning bid's win event URL.
package org.prebid.mobile.rendering.networking;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

/**
 * The listener is called whether or not a winning bid exists.
 */
public class WinNotifier {
    public interface WinNotifierListener {
        void onResult();
    }

    public void notifyWin(BidResponse bidResponse, WinNotifierListener listener) {
        if (bidResponse != null && bidResponse.getWinningBid() != null) {
            ServerConnection.fireAndForgetImpressionUrl(bidResponse.getWinningBid().getPrebid().getWinEventUrl());
        }
        listener.onResult();
    }
}
