/*
 * Walks the plugin through one game session: account and Audience Network setup, SDK start, then a
 * banner, an MREC, an interstitial and a rewarded ad, each created, loaded and shown in turn.
 * After every call that should raise an event, await names that event before the next call goes
 * out. Full-screen ads are closed by dismissing Robolectric's latest dialog, and the inherited
 * server is stopped last.
 */
package com.lanrinex.mobile.unity;

import com.lanrinex.mobile.pluginrenderers.FacebookSettings;
import com.lanrinex.mobile.pluginrenderers.PluginRenderers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the calls a game makes, with every event printed. Run it with
 * mvn -B test -Dtest=UnityHostExample (the suite leaves it out; it asserts nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends UnityHost {

    @Test
    public void play() throws Exception {
        PbUnityPlugin.setAccountId("example-account");
        PluginRenderers.enableFacebookNetwork();
        PbUnityPlugin.initializeSdk();
        await("OnSdkInitializedEvent");
        // A moment passes before the first load, long enough for the bidder token to come.
        idleUntil(() -> !FacebookSettings.getBidderToken(activity).isEmpty());

        PbUnityPlugin.createBannerAd("facebook", 0, "bottom_center");
        PbUnityPlugin.loadBannerAd("facebook");
        await("OnBannerAdLoadedEvent");
        PbUnityPlugin.showBannerAd("facebook");
        await("OnBannerAdDisplayedEvent");

        // Same create, load and show calls as the banner, but this unit's events arrive under MRec
        // names.
        PbUnityPlugin.createBannerAd("mrec-300x250", 1, 10, 60);
        PbUnityPlugin.loadBannerAd("mrec-300x250");
        await("OnMRecAdLoadedEvent");
        PbUnityPlugin.showBannerAd("mrec-300x250");
        await("OnMRecAdDisplayedEvent");

        PbUnityPlugin.createInterstitial("interstitial");
        PbUnityPlugin.loadInterstitial();
        await("OnInterstitialAdLoadedEvent");
        PbUnityPlugin.showInterstitial();
        await("OnInterstitialAdDisplayedEvent");
        // Dismissing the latest dialog plays the user closing the ad; it follows the displayed
        // event so the dialog is already up.
        ShadowDialog.getLatestDialog().dismiss();
        await("OnInterstitialAdClosedEvent");

        PbUnityPlugin.createRewardedAd("rewarded");
        PbUnityPlugin.loadRewardedAd();
        await("OnRewardedAdLoadedEvent");
        PbUnityPlugin.showRewardedAd();
        await("OnRewardedAdDisplayedEvent");
        ShadowDialog.getLatestDialog().dismiss();
        await("OnRewardedAdClosedEvent");
        server.stop();
    }
}
