/*
 * Copies the winning Prebid bid of one ad unit into flat values, all set in the constructor, and
 * writes them out as JSON.
 */
package com.lanrinex.mobile.data;

import org.json.JSONObject;
import org.prebid.mobile.LogUtil;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;

public class AuctionResult {

    private String adUnitId;
    private String bidId;
    private Double price;
    private Double priceCPM;
    private String demandSource;
    private String adDomain;

    public AuctionResult(String adUnitId, Bid bid) {
        this.adUnitId = adUnitId;

        bidId = bid.getPrebid().getPrebidBidId();

        // The Prebid bid id wins; the plain bid id is used only when that one is the empty string.
        if (bidId.isEmpty()) {
            bidId = bid.getId();
        }

        priceCPM = bid.getPrice();
        // The bid price is a CPM, per thousand impressions, so 2.5 becomes a per-impression price
        // of 0.0025.
        price = priceCPM / 1000.0;
        demandSource = bid.getPrebid().getTargeting().get("hb_bidder");

        // With no advertiser domains, adDomain stays null, and JSONObject.put then leaves the key
        // out.
        if (bid.getAdomain().length > 0) {
            adDomain = bid.getAdomain()[0];
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getBidId() {
        return bidId;
    }

    public Double getPrice() {
        return price;
    }

    public Double getPriceCPM() {
        return priceCPM;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public String getAdDomain() {
        return adDomain;
    }

    public JSONObject getJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("adUnitId", adUnitId);
            jsonObject.put("bidId", bidId);
            // Both prices are stored as their String.valueOf text, not as JSON numbers.
            jsonObject.put("price", String.valueOf(price));
            jsonObject.put("priceCPM", String.valueOf(priceCPM));
            jsonObject.put("demandSource", demandSource);
            jsonObject.put("adDomain", adDomain);

        } catch (Exception e) {
            LogUtil.error("AuctionResult", e.toString());
        }

        return jsonObject;
    }
}
