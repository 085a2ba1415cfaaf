/*
 * Describes one ad by unit id and format string, with an optional auction result attached later
 * through setAuctionResult. The format checks match fixed uppercase names exactly. The price,
 * source, domain and bid-id getters return 0.0 or an empty string until a result is set.
 */
package com.lanrinex.mobile.data;

import org.json.JSONObject;
import org.prebid.mobile.LogUtil;

public class AdInfo {

    public String adUnitId;
    private String adFormat;
    private AuctionResult auctionResult = null;

    public AdInfo(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setAuctionResult(AuctionResult auctionResult) {
        this.auctionResult = auctionResult;
    }

    /**
     * With no result, the JSON holds only adUnitId, which putOpt leaves out when it is null. Once
     * a result is set, that object is replaced by the result's own JSON, which carries its own
     * adUnitId and bid fields.
     */
    public JSONObject getJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("adUnitId", adUnitId);

            if (auctionResult != null) {
                jsonObject = auctionResult.getJsonObject();
            }

        } catch (Exception e) {
            LogUtil.error("AdInfo", e.toString());
        }

        return jsonObject;
    }

    public boolean isAdView() {

        return adFormat.equals("BANNER");
    }

    public boolean isMREC() {
        return adFormat.equals("MREC");
    }

    public boolean isFullscreenAd() {
        return isInterstitialAd() || isRewardedAd();
    }

    public boolean isRewardedAd() {
        return adFormat.equals("REWARDED");
    }

    public boolean isInterstitialAd() {
        return adFormat.equals("INTERSTITIAL");
    }

    public String getAdFormat() {
        return adFormat;
    }

    public Double getPrice() {
        return auctionResult != null ? auctionResult.getPrice() : 0.0;
    }

    public Double getPriceCPM() {
        return auctionResult != null ? auctionResult.getPriceCPM() : 0.0;
    }

    public String getDemandSource() {
        return auctionResult != null ? auctionResult.getDemandSource() : "";
    }

    public String getAdDomain() {
        return auctionResult != null ? auctionResult.getAdDomain() : "";
    }

    public String getBidId() {
        return auctionResult != null ? auctionResult.getBidId() : "";
    }
}
