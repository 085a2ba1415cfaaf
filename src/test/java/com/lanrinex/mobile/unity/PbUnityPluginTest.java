/*
 * Robolectric tests of PbUnityPlugin's public calls against the local auction server, reading
 * results from the events Unity would hear and from the recorded requests. They cover the SDK
 * start statuses, refused ad calls before start, the single banner and labelled banner ads,
 * failures for unknown config ids, and the interstitial and rewarded flows with their auction
 * fields and server win counts. Each test begins with the plugin flags reset and no custom status
 * endpoint.
 */
package com.lanrinex.mobile.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrinex.mobile.data.AdInfo;
import com.lanrinex.mobile.data.AuctionResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PbUnityPluginTest extends UnityHost {
    @Before
    public void setUp() throws Exception {
        resetPlugin();
        // Otherwise a status endpoint set in sdkStartReportsItsStatusOnTheEventChannel would
        // change the start results of later tests.
        PbUnityPlugin.setCustomStatusEndpoint(null);
    }

    private String startSdk() throws Exception {
        PbUnityPlugin.initializeSdk();
        return await("OnSdkInitializedEvent").getString("status");
    }

    @Test
    public void sdkStartReportsItsStatusOnTheEventChannel() throws Exception {
        // Before initializeSdk, the only event heard is OnInitialCallbackEvent.
        assertEquals("OnInitialCallbackEvent", events.get(0).getString("name"));
        // Without a server host the start fails, and the plugin stays uninitialized.
        PrebidMobile.setPrebidServerHost(null);
        assertEquals("FAILED", startSdk());
        assertFalse(PbUnityPlugin.isSdkInitialized());

        events.clear();
        PbUnityPlugin.setServerHost(server.getUrl() + "/openrtb2/auction");
        // A status endpoint the server does not serve gives a warning, yet the plugin counts as
        // initialized.
        PbUnityPlugin.setCustomStatusEndpoint(server.getUrl() + "/missing");
        assertEquals("SERVER_STATUS_WARNING", startSdk());
        assertTrue(PbUnityPlugin.isSdkInitialized());
    }

    @Test
    public void adCallsBeforeInitializeSdkAreRefused() throws Exception {
        int requests = server.auctionRequests.size();
        PbUnityPlugin.createBannerAd("banner-320x50", 0, "top_left");
        PbUnityPlugin.loadBannerAd("banner-320x50");
        // The sleep gives any background request time to reach the server before the counts are
        // compared.
        Thread.sleep(300);
        idleUntil(() -> true);
        // Only OnInitialCallbackEvent was heard: there are no banner events, no auction request
        // and no view.
        assertEquals(1, events.size());
        assertEquals(requests, server.auctionRequests.size());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void singleBannerCarriesSettingsAndShowsAtItsPosition() throws Exception {
        assertEquals("SUCCEEDED", startSdk());
        PbUnityPlugin.setAccountId("account-1");
        PbUnityPlugin.setExternalUserId("ids.example", "user-1");
        // A null source is dropped, so its id must not appear among the eids.
        PbUnityPlugin.setExternalUserId(null, "ignored");
        PbUnityPlugin.setAbTestFlag(2);
        PbUnityPlugin.createBanner("banner-320x50", 320, "bottom_center");
        // The unkeyed setters act on the id given to createBanner.
        PbUnityPlugin.setBannerBackgroundColor("#FF0000");
        PbUnityPlugin.setBannerImpExtraParameter("slot", "home");
        PbUnityPlugin.loadBanner();
        await("OnBannerAdLoadedEvent");
        JSONObject request = lastRequest();
        // Imp extra parameters arrive under ext of the first imp.
        assertEquals("home", lastImp().getJSONObject("ext").getString("slot"));
        assertEquals("account-1", request.getJSONObject("app").getJSONObject("publisher").getString("id"));
        assertEquals(2, request.getJSONObject("ext").getInt("abtestflag"));
        String eids = request.getJSONObject("user").getJSONArray("eids").toString();
        assertTrue(eids.contains("ids.example") && !eids.contains("ignored"));

        View banner = content().getChildAt(0);
        // getGravity maps "bottom_center" to BOTTOM|CENTER_HORIZONTAL.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Color.RED, ((ColorDrawable) banner.getBackground()).getColor());
        // Loading does not show the banner; it stays GONE until showBanner.
        assertEquals(View.GONE, banner.getVisibility());
        PbUnityPlugin.showBanner();
        await("OnBannerAdDisplayedEvent");
        PbUnityPlugin.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        PbUnityPlugin.destroyBanner();
        // Destroying detaches the view from the content.
        assertNull(banner.getParent());
    }

    @Test
    public void bannerAdLabelsPickTheFormat() throws Exception {
        startSdk();
        // Each row holds a config id, the int label passed to createBannerAd, the expected event
        // prefix and the banner height expected in the imp.
        String[][] labels = {{"mrec-300x250", "1", "MRec", "250"}, {"leader-728x90", "2", "Leader", "90"},
                {"banner-320x50", "7", "Banner", "50"}};
        for (String[] label : labels) {
            PbUnityPlugin.createBannerAd(label[0], Integer.parseInt(label[1]), 10, 20);
            PbUnityPlugin.loadBannerAd(label[0]);
            await("On" + label[2] + "AdLoadedEvent");
            assertEquals(label[3], lastImp().getJSONObject("banner").getJSONArray("format")
                    .getJSONObject(0).getString("h"));
        }
        // Every banner here was placed at y=20 dp, so the first child's top margin is 20 dp
        // converted at the device density.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(20 * density),
                ((FrameLayout.LayoutParams) content().getChildAt(0).getLayoutParams()).topMargin);
    }

    @Test
    public void unknownConfigIdEndsInLoadFailed() throws Exception {
        startSdk();
        PbUnityPlugin.createBannerAd("unknown", 0, "top_left");
        PbUnityPlugin.loadBannerAd("unknown");
        // With no bid for this id, the load fails with a No bids message for both unit kinds.
        assertTrue(await("OnBannerAdLoadFailedEvent").getString("errMsg").contains("No bids"));
        PbUnityPlugin.createInterstitial("unknown");
        PbUnityPlugin.loadInterstitial();
        JSONObject failed = await("OnInterstitialAdLoadFailedEvent");
        // There is no bidId because the failed request cleared the AdInfo's auction result.
        assertTrue(failed.getString("errMsg").contains("No bids") && !failed.has("bidId"));
        assertFalse(PbUnityPlugin.isInterstitialReady());
    }

    @Test
    public void interstitialCarriesItsAuctionResult() throws Exception {
        startSdk();
        PbUnityPlugin.createInterstitial("interstitial");
        PbUnityPlugin.setInterstitialImpExtraParameter("level", 3);
        PbUnityPlugin.loadInterstitial();
        JSONObject loaded = await("OnInterstitialAdLoadedEvent");
        // These four fields come from the AuctionResult of the winning bid. price is priceCPM
        // divided by 1000, so 2.35 CPM gives 0.00235.
        assertEquals("0.00235 2.35 alphaBidder alpha.example", loaded.getString("price") + " "
                + loaded.getString("priceCPM") + " " + loaded.getString("demandSource") + " " + loaded.getString("adDomain"));
        // instl=1 marks the imp as interstitial.
        assertEquals(1, lastImp().getInt("instl"));
        assertEquals(3, lastImp().getJSONObject("ext").getInt("level"));
        assertTrue(PbUnityPlugin.isInterstitialReady());
        int wins = server.getEventCount("win");
        PbUnityPlugin.showInterstitial();
        await("OnInterstitialAdDisplayedEvent");
        // An interstitial that has been shown is no longer ready.
        assertFalse(PbUnityPlugin.isInterstitialReady());
        ShadowDialog.getLatestDialog().dismiss();
        // The closed event carries the same bidId as the loaded one, because both read the same
        // AdInfo.
        assertEquals(loaded.getString("bidId"), await("OnInterstitialAdClosedEvent").getString("bidId"));
        // Exactly one win notice follows showing the ad.
        awaitServerEvent("win", wins);
    }

    @Test
    public void rewardedAdRewardsBeforeClosing() throws Exception {
        startSdk();
        PbUnityPlugin.createRewardedAd("rewarded");
        PbUnityPlugin.loadRewardedAd();
        assertEquals("betaBidder", await("OnRewardedAdLoadedEvent").getString("demandSource"));
        // Rewarded requests flag the imp through ext.prebid.is_rewarded_inventory.
        assertEquals(1, lastImp().getJSONObject("ext").getJSONObject("prebid").getInt("is_rewarded_inventory"));
        assertTrue(PbUnityPlugin.isRewardedAdReady());
        PbUnityPlugin.showRewardedAd();
        await("OnRewardedAdDisplayedEvent");
        ShadowDialog.getLatestDialog().dismiss();
        await("OnRewardedAdClosedEvent");
        // The reward event is second to last, just before Closed.
        assertEquals("OnRewardedAdReceivedRewardEvent", events.get(events.size() - 2).getString("name"));
    }

    @Test
    public void adInfoJsonFallsBackToTheBidIdAndLeavesOutAMissingDomain() throws Exception {
        AdInfo adInfo = new AdInfo("unit", "INTERSTITIAL");
        // Without an auction result, only adUnitId is serialized.
        assertEquals("{\"adUnitId\":\"unit\"}", adInfo.getJsonObject().toString());
        adInfo.setAuctionResult(new AuctionResult("unit", new Bid(new JSONObject("{\"id\":\"b1\",\"price\":1}"))));
        // The bid has no domain or bidder, so those keys are absent; bidId comes from the bid's
        // id, and a price of 1 CPM gives "0.001".
        assertEquals("{\"adUnitId\":\"unit\",\"bidId\":\"b1\",\"price\":\"0.001\",\"priceCPM\":\"1.0\"}",
                adInfo.getJsonObject().toString());
    }
}
