/*
 * Robolectric tests of the Audience Network renderer path, run against the local auction server
 * through the public PbUnityPlugin calls. Setup enables the network, registers a test device and
 * waits until a bidder token exists, so that requests carry it. The first test drives banner,
 * interstitial and rewarded units in turn, checking the views, events and the server's impression
 * and win counts. The second calls FacebookInterstitialController directly with broken bid
 * responses and collects the failures it reports.
 */
package com.lanrinex.mobile.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.lanrinex.mobile.pluginrenderers.FacebookInterstitialController;
import com.lanrinex.mobile.pluginrenderers.FacebookSettings;
import com.lanrinex.mobile.pluginrenderers.PluginRenderers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookRendererTest extends UnityHost {
    @Before
    public void setUp() throws Exception {
        // Clears the plugin's static flags, left over from an earlier test, before initializeSdk
        // runs.
        resetPlugin();
        PluginRenderers.enableFacebookNetwork();
        PluginRenderers.addTestDevice("device-hash");
        PbUnityPlugin.initializeSdk();
        await("OnSdkInitializedEvent");
        // The token can arrive after the SDK event, so the test idles until a non-empty one is
        // present.
        idleUntil(() -> !FacebookSettings.getBidderToken(activity).isEmpty());
    }

    @Test
    public void audienceNetworkBidsRenderThroughTheFacebookRenderer() throws Exception {
        PbUnityPlugin.createBannerAd("facebook", 0, "top_left");
        PbUnityPlugin.loadBannerAd("facebook");
        await("OnBannerAdLoadedEvent");
        // The bidder token is sent in the request's user object under the audienceNetwork key.
        assertTrue(lastRequest().getJSONObject("user").toString().contains("{\"audienceNetwork\":\"token-"));
        // The banner is the content view's first child, and the rendered AdView sits inside it.
        assertTrue(((ViewGroup) content().getChildAt(0)).getChildAt(0) instanceof AdView);
        // The count is read before show, so awaitServerEvent can require exactly one new
        // impression.
        int imps = server.getEventCount("imp");
        PbUnityPlugin.showBannerAd("facebook");
        await("OnBannerAdDisplayedEvent");
        awaitServerEvent("imp", imps);

        PbUnityPlugin.createInterstitial("facebook");
        PbUnityPlugin.loadInterstitial();
        assertEquals("audienceNetwork", await("OnInterstitialAdLoadedEvent").getString("demandSource"));
        int wins = server.getEventCount("win");
        PbUnityPlugin.showInterstitial();
        await("OnInterstitialAdDisplayedEvent");
        awaitServerEvent("win", wins);
        ShadowDialog.getLatestDialog().dismiss();
        await("OnInterstitialAdClosedEvent");

        PbUnityPlugin.createRewardedAd("facebook");
        PbUnityPlugin.loadRewardedAd();
        await("OnRewardedAdLoadedEvent");
        PbUnityPlugin.showRewardedAd();
        ShadowDialog.getLatestDialog().dismiss();
        await("OnRewardedAdClosedEvent");
        // The reward event must come right after Displayed and before Closed.
        int displayed = events.indexOf(find("OnRewardedAdDisplayedEvent"));
        assertEquals("OnRewardedAdReceivedRewardEvent", events.get(displayed + 1).getString("name"));
    }

    @Test
    public void controllerReportsWhatItCannotRender() throws Exception {
        List<String> failures = new ArrayList<>();
        // Only onInterstitialFailedToLoad is expected here; it records the exception's message.
        InterstitialControllerListener listener = (InterstitialControllerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{InterstitialControllerListener.class},
                (proxy, method, args) -> failures.add(method.getName() + ": " + ((Exception) args[0]).getMessage()));
        FacebookInterstitialController controller = new FacebookInterstitialController(activity, listener);
        // Both failures come before the ad unit configuration is read.
        controller.loadAd(null, new BidResponse(new JSONObject()));
        controller.loadAd(null, new BidResponse(new JSONObject("{\"seatbid\":[{\"bid\":[{\"adm\":\"{}\"}]}]}")));
        // Showing a controller that never loaded reports a third failure through the same
        // callback.
        controller.show();
        // Both the order of the three messages and their text are checked.
        assertTrue(failures.toString(), failures.toString().matches("\\[onInterstitialFailedToLoad: .*winningBid is null, "
                + "onInterstitialFailedToLoad: .*adm is malformed.*, onInterstitialFailedToLoad: .*is not ready]"));
    }
}
