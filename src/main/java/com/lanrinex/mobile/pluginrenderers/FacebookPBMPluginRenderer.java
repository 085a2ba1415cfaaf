/*
 * Plugs Audience Network rendering into Prebid under the renderer name facebook. Banner bids are
 * built directly as Facebook AdView instances, while full-screen units are handed to a new
 * FacebookInterstitialController. In both paths the placement id is read from the winning bid's
 * JSON markup, and that same markup is passed to the Facebook SDK as the bid. initialize starts
 * the Facebook SDK only when it is not yet initialized; otherwise it posts the ready callback
 * itself. Event listener registration and plugin data are left unused.
 */
package com.lanrinex.mobile.pluginrenderers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import org.json.JSONObject;
import org.prebid.mobile.api.data.AdFormat;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface;
import org.prebid.mobile.api.rendering.pluginrenderer.PluginEventListener;
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRenderer;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayVideoListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

/**
 * A plugin that allows Prebid Mobile SDK to render Facebook SDK ad units.
 * <p>
 * The plugin supports the following ad unit types:
 * <ul>
 *     <li>Banner ads</li>
 *     <li>Interstitial ads</li>
 *     <li>Instream video ads</li>
 * </ul>
 * <p>
 * It is a wrapper above Facebook over PrebidMobilePluginRenderer interface.
 */
@SuppressWarnings({"ConstantConditions"})
public class FacebookPBMPluginRenderer implements PrebidMobilePluginRenderer {
    private static final String TAG = FacebookPBMPluginRenderer.class.getSimpleName();

    // Values returned by getName and getVersion.
    public static final String FB_PLUGIN_RENDERER_NAME = "facebook";
    public static final String FB_PLUGIN_RENDERER_VERSION = "1.0.0";

    /**
     * Initialize Facebook SDK if necessary.
     * Make sure to call it before ad requests.
     *
     * @param context        application context
     * @param initialization listener notified when Facebook SDK is initialized
     */
    @MainThread
    public void initialize(@NonNull Context context,
                           @NonNull AudienceNetworkAds.InitListener initialization) {
        // When the SDK is already up, the callback is posted to the main looper with a null result
        // rather than called inline, so on the main thread it runs only after initialize returns,
        // as it would after a real initialization.
        if (!AudienceNetworkAds.isInitialized(context)) {
            Log.d(TAG, "initializing AudienceNetworkAds");

            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(initialization).initialize();

        } else {
            Log.d(TAG, "AudienceNetworkAds already initialized");

            //call the listener manually if Facebook-SDK has already been initialized
            new Handler(Looper.getMainLooper()).post(() -> initialization.onInitialized(null));
        }
    }

    @NonNull
    @Override
    public String getName() {
        return FB_PLUGIN_RENDERER_NAME;
    }

    @Override
    public String getVersion() {
        return FB_PLUGIN_RENDERER_VERSION;
    }

    @Nullable
    @Override
    public JSONObject getData() {
        // No extra plugin data is supplied.
        return null;
    }

    @Override
    public void registerEventListener(PluginEventListener pluginEventListener, String listenerKey) {
        // Unused
    }

    @Override
    public void unregisterEventListener(String listenerKey) {
        // Unused
    }

    @Override
    public boolean isSupportRenderingFor(@NonNull AdUnitConfiguration adUnitConfig) {
        // Accepts banner, interstitial and VAST units; any other format gets false.
        return adUnitConfig.isAdType(AdFormat.BANNER) || adUnitConfig.isAdType(AdFormat.INTERSTITIAL)
                || adUnitConfig.isAdType(AdFormat.VAST);
    }

    @NonNull
    @Override
    public View createBannerAdView(@NonNull Context context,
                                   @NonNull DisplayViewListener displayViewListener,
                                   @NonNull DisplayVideoListener displayVideoListener,
                                   @NonNull AdUnitConfiguration adUnitConfig,
                                   @NonNull BidResponse bidResponse) {
        // Every failure path still returns a View because the return is non-null, and reports
        // onAdFailed.
        Bid winningBid = bidResponse.getWinningBid();

        if (winningBid == null) {
            displayViewListener.onAdFailed(new AdException("Server error", "winningBid is null"));
            return new View(context);
        }

        final String placementId;

        try {
            JSONObject admObj = new JSONObject(winningBid.getAdm());
            // The markup must parse as JSON with a placement_id. The unchanged markup string is
            // then passed as the bid to both the AdView constructor and withBid.
            placementId = admObj.getString("placement_id");

        } catch (Exception ex) {
            org.prebid.mobile.LogUtil.error("message: " + ex.getMessage());
            displayViewListener.onAdFailed(new AdException("Server error",
                    "adm is malformed, bidder: AudienceNetwork"));
            return new View(context);
        }

        final AdView bannerView;
        try {
            // Exceptions from the AdView constructor are caught and reported as Third Party SDK
            // failures.
            bannerView = new AdView(context, placementId, winningBid.getAdm());

        } catch (Exception exception) {
            org.prebid.mobile.LogUtil.error("message:" + exception.getMessage());
            displayViewListener.onAdFailed(new AdException("Third Party SDK", exception.getMessage()));
            return new View(context);
        }

        // The view is returned right after loadAd is called; load success or failure arrive later
        // through this listener.
        com.facebook.ads.AdListener adListener = getAdListener(displayViewListener, winningBid);

        bannerView.loadAd(
                bannerView
                        .buildLoadAdConfig()
                        .withAdListener(adListener)
                        .withBid(winningBid.getAdm())
                        .build());

        return bannerView;
    }

    // Maps each Facebook banner callback one to one onto DisplayViewListener, and captures
    // winningBid so the impression callback can reach the bid's impression URL.
    private static com.facebook.ads.AdListener getAdListener(DisplayViewListener displayViewListener,
                                                             Bid winningBid) {
        return new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                String errMessage = adError.getErrorMessage();
                displayViewListener.onAdFailed(new AdException("Third Party SDK", errMessage));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                displayViewListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                displayViewListener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // onAdDisplayed is raised before the URL check, so it fires even when the bid has
                // no impression URL.
                displayViewListener.onAdDisplayed();

                String bidEventUrlStr = winningBid.getPrebid().getImpEventUrl();

                // Only emptiness is checked before the URL is sent.
                if (!bidEventUrlStr.isEmpty()) {
                    org.prebid.mobile.LogUtil.debug(TAG, "Impression fired");

                    ServerConnection.fireAndForgetImpressionUrl(bidEventUrlStr);
                }
            }
        };
    }

    @Nullable
    @Override
    public PrebidMobileInterstitialControllerInterface createInterstitialController(@NonNull Context context,
                                                                                   @NonNull InterstitialControllerListener controllerListener,
                                                                                   @NonNull AdUnitConfiguration adUnitConfig,
                                                                                   @NonNull BidResponse bidResponse) {
        // Each call makes a new controller. adUnitConfig and bidResponse are not passed on here;
        // the controller takes them in its loadAd.
        return new FacebookInterstitialController(context, controllerListener);
    }
}
