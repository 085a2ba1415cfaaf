// Stand-in for Prebid Mobile's BidResponse: an OpenRTB answer and its highest-priced bid.
package org.prebid.mobile.rendering.bidding.data.bid;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidResponse {
    private Bid winningBid;

    public BidResponse(JSONObject json) {
        JSONArray seatbids = json.optJSONArray("seatbid");
        for (int i = 0; seatbids != null && i < seatbids.length(); i++) {
            JSONArray bids = seatbids.optJSONObject(i).optJSONArray("bid");
            for (int j = 0; bids != null && j < bids.length(); j++) {
                Bid bid = new Bid(bids.optJSONObject(j));
                // The highest price wins here, and at equal prices the first bid is kept; Prebid
                // Mobile instead picks a bid carrying its winning targeting keys.
                if (winningBid == null || bid.getPrice() > winningBid.getPrice()) {
                    winningBid = bid;
                }
            }
        }
    }

    public Bid getWinningBid() {
        return winningBid;
    }

    public String getImpressionEventUrl() {
        return winningBid.getPrebid().getImpEventUrl();
    }
}
