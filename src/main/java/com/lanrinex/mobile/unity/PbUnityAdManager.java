/*
 * Creates, loads, shows and destroys Prebid banner, interstitial and rewarded ad units for the
 * Unity plug-in. Banners are kept in a map by config id, while only one interstitial and one
 * rewarded unit exist at a time. Public calls post their work through runOnUiThread, so calls from
 * one thread run in order, and create must come before load or show of the same unit. Ad-unit
 * callbacks pass through UnityAdUnitListener, which tags them with an AdInfo, and sendAdEvent
 * names and serializes them for sendEvent. Auction outcomes from the full-screen event handlers
 * are copied onto the matching AdInfo, so later events carry the price and bidder fields.
 */
package com.lanrinex.mobile.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrinex.mobile.data.AdInfo;
import com.lanrinex.mobile.data.AuctionResult;
import com.lanrinex.mobile.data.ErrorInfo;
import com.lanrinex.mobile.eventhandlers.KnxInterstitialEventHandler;
import com.lanrinex.mobile.eventhandlers.KnxRewardedAdEventHandler;
import com.lanrinex.mobile.listeners.AdListener;
import com.lanrinex.mobile.listeners.AdRequestListener;
import com.lanrinex.mobile.pluginrenderers.PluginRenderers;
import com.lanrinex.mobile.unity.utils.JsonUtils;
import com.lanrinex.mobile.unity.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.AdUnitListener;
import org.prebid.mobile.api.rendering.BannerView;
import org.prebid.mobile.api.rendering.InterstitialAdUnit;
import org.prebid.mobile.api.rendering.RewardedAdUnit;

/**
 * Runs the ads that PbUnityPlugin asks for and tells Unity every event as one JSON string through
 * the BackgroundCallback. Views and ad units are touched on the UI thread only.
 */
public class PbUnityAdManager implements AdListener, AdRequestListener {
    private static final String TAG = PbUnityAdManager.class.getSimpleName();

    /**
     * Static, so every manager instance reports through the same callback; while it is null,
     * sendEvent drops events.
     */
    private static BackgroundCallback backgroundCallback;

    /**
     * Read and written only inside UI-thread tasks, so the plain HashMap is used from one thread.
     */
    private final Map<String, BannerView> bannerAds = new HashMap<>();
    /**
     * Kept per config id apart from the views: destroyBannerAd does not clear it, so a banner
     * recreated under the same id picks these parameters up again.
     */
    private final Map<String, JSONObject> bannerImpExtraParameters = new HashMap<>();
    /**
     * Shared by every interstitial created, because createInterstitial does not clear it; keys set
     * earlier carry over to the next unit.
     */
    private final JSONObject interstitialImpExtraParameters = new JSONObject();
    private final JSONObject rewardedImpExtraParameters = new JSONObject();
    /**
     * Config id of the latest createBanner call, which the unkeyed banner methods act on; it is
     * null until createBanner runs.
     */
    private String bannerConfigId;
    private InterstitialAdUnit interstitialAdUnit;
    /**
     * Kept so that auction results reported by the event handler can be matched to this unit by
     * its ad unit id.
     */
    private AdInfo interstitialAdInfo;
    private RewardedAdUnit rewardedAdUnit;
    private AdInfo rewardedAdInfo;

    public interface BackgroundCallback {
        void onEvent(String json);
    }

    /**
     * Later events, including those from tasks already queued on the UI thread, go to the new
     * callback, because sendEvent reads the field when it sends.
     */
    public static void setBackgroundCallback(BackgroundCallback callback) {
        backgroundCallback = callback;
    }

    /**
     * Checks the server status; unless the start FAILED, the plug-in renderers are initialized and
     * the completion handler runs before OnSdkInitializedEvent is sent.
     */
    public void initializeSdkWithCompletionHandler(Runnable completionHandler) {
        // getCurrentActivity must return an activity here, since its application context is taken
        // directly.
        Context context = Utils.getCurrentActivity().getApplicationContext();
        PrebidMobile.initializeSdk(context, status -> {
            // Statuses other than FAILED, such as SERVER_STATUS_WARNING in the tests, still count
            // as a start.
            if (status != InitializationStatus.FAILED) {
                PluginRenderers.initialize(context);
                completionHandler.run();
            }
            // Sent for every status, FAILED included, and only after completionHandler has
            // returned.
            JSONObject json = new JSONObject();
            JsonUtils.putOpt(json, "name", "OnSdkInitializedEvent");
            JsonUtils.putOpt(json, "status", status.name());
            sendEvent(json);
        });
    }

    /**
     * The single banner is one more banner ad under its config id, width dp wide and 50 dp high.
     */
    public void createBanner(String configId, int width, float x, float y) {
        // Stored before the UI work is posted, so later unkeyed calls made from the same thread
        // already target this id.
        bannerConfigId = configId;
        // x and y become margins from the top left, so the gravity is fixed to TOP|LEFT here.
        createBannerView(configId, "BANNER", new Size(width, 50), Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void createBanner(String configId, int width, String position) {
        bannerConfigId = configId;
        // A named position sets the gravity and leaves both margins at zero.
        createBannerView(configId, "BANNER", new Size(width, 50), getGravity(position), 0, 0);
    }

    public void setBannerBackgroundColor(String hex) {
        // Color.parseColor throws on a malformed string; the exception is raised inside the UI
        // task, where runSafelyOnUiThread logs it.
        withBanner(bannerConfigId, bannerView -> bannerView.setBackgroundColor(Color.parseColor(hex)));
    }

    public void setBannerImpExtraParameter(String key, Object object) {
        setBannerAdImpExtraParameter(bannerConfigId, key, object);
    }

    public void loadBanner() {
        loadBannerAd(bannerConfigId);
    }

    public void showBanner() {
        showBannerAd(bannerConfigId);
    }

    public void hideBanner() {
        hideBannerAd(bannerConfigId);
    }

    public void destroyBanner() {
        destroyBannerAd(bannerConfigId);
    }

    /**
     * The format's name, such as MREC, becomes the AdInfo format that sendAdEvent later maps to an
     * event prefix.
     */
    public void createBannerAd(String configId, PbUnityAdFormat adFormat, float x, float y) {
        createBannerView(configId, adFormat.name(), new Size(adFormat.getWidth(), adFormat.getHeight()),
                Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void createBannerAd(String configId, PbUnityAdFormat adFormat, String position) {
        createBannerView(configId, adFormat.name(), new Size(adFormat.getWidth(), adFormat.getHeight()),
                getGravity(position), 0, 0);
    }

    public void setBannerAdImpExtraParameter(String configId, String key, Object object) {
        // Runs on the UI thread, like loadBannerAd, so a parameter set before a load call is in
        // place when the load reads it; the banner need not exist yet.
        runOnUiThread(activity -> JsonUtils.putOpt(
                bannerImpExtraParameters.computeIfAbsent(configId, id -> new JSONObject()), key, object));
    }

    public void loadBannerAd(String configId) {
        withBanner(configId, bannerView -> {
            // Each load reruns prepareAdRequest and rebuilds the imp config, so parameters added
            // since the previous load are included.
            PluginRenderers.prepareAdRequest(bannerView.getContext().getApplicationContext());
            // With no parameters for this id, getImpOrtbConfig returns null.
            bannerView.setImpOrtbConfig(getImpOrtbConfig(bannerImpExtraParameters.get(configId)));
            bannerView.loadAd();
        });
    }

    public void showBannerAd(String configId) {
        withBanner(configId, bannerView -> bannerView.setVisibility(View.VISIBLE));
    }

    public void hideBannerAd(String configId) {
        withBanner(configId, bannerView -> bannerView.setVisibility(View.GONE));
    }

    public void destroyBannerAd(String configId) {
        // Going through withBanner logs an unknown id, whereas removeBanner on its own would
        // return quietly.
        withBanner(configId, bannerView -> removeBanner(configId));
    }

    /**
     * Adds a hidden banner to the activity's content, x,y dp from the top left within the gravity.
     * A banner already under this config id is replaced.
     */
    private void createBannerView(String configId, String adFormat, Size adSize, int gravity,
                                  float x, float y) {
        runOnUiThread(activity -> {
            // removeBanner also detaches and destroys the old view, so it leaves the layout before
            // the new one is added.
            removeBanner(configId);
            BannerView bannerView = new BannerView(activity, configId, adSize);
            // Each banner gets its own listener bound to an AdInfo built from its config id and
            // format, so its events name the right unit.
            bannerView.setBannerViewListener(new UnityAdUnitListener(new AdInfo(configId, adFormat)));
            bannerView.setVisibility(View.GONE);
            // Size and margins come in dp and are converted to pixels. For example, at density 2.0
            // a 320x50 banner becomes 640x100 px, and y=20 gives a top margin of 40 px.
            float density = activity.getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density), gravity);
            params.leftMargin = Math.round(x * density);
            params.topMargin = Math.round(y * density);
            // addContentView places the banner over the activity's content view, where the
            // FrameLayout.LayoutParams gravity and margins position it.
            activity.addContentView(bannerView, params);
            bannerAds.put(configId, bannerView);
        });
    }

    private void removeBanner(String configId) {
        // The entry is removed from the map first, so a second call for the same id finds nothing
        // and does no work.
        BannerView bannerView = bannerAds.remove(configId);
        if (bannerView != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
        }
    }

    /**
     * The lookup happens on the UI thread, after any create posted earlier, so create followed by
     * load from one thread finds the view.
     */
    private void withBanner(String configId, Consumer<BannerView> action) {
        runOnUiThread(activity -> {
            BannerView bannerView = bannerAds.get(configId);
            if (bannerView == null) {
                Log.e(TAG, "No banner ad created for " + configId);
                return;
            }
            action.accept(bannerView);
        });
    }

    /** top_left ... bottom_right: the first word is the vertical side, the last the horizontal. */
    private static int getGravity(String position) {
        // For example, "bottom_center" gives BOTTOM|CENTER_HORIZONTAL, and "center" gives
        // CENTER_VERTICAL|CENTER_HORIZONTAL. Any word other than top/bottom or left/right centers
        // that axis, and position must not be null.
        int vertical = position.startsWith("top") ? Gravity.TOP
                : position.startsWith("bottom") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        int horizontal = position.endsWith("left") ? Gravity.LEFT
                : position.endsWith("right") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        return vertical | horizontal;
    }

    public void createInterstitial(String configId) {
        runOnUiThread(activity -> {
            // Only one interstitial exists at a time: the previous unit is destroyed before a new
            // one replaces it.
            if (interstitialAdUnit != null) {
                interstitialAdUnit.destroy();
            }
            // A fresh AdInfo drops any auction result left over from the previous unit.
            interstitialAdInfo = new AdInfo(configId, "INTERSTITIAL");
            KnxInterstitialEventHandler eventHandler = new KnxInterstitialEventHandler(configId);
            // The handler reports its auction outcome back here through AdRequestListener, and
            // setAuctionResult stores it on interstitialAdInfo.
            eventHandler.setAdRequestListener(this);
            interstitialAdUnit = new InterstitialAdUnit(activity, configId, eventHandler);
            // The listener holds the same AdInfo object that setAuctionResult updates, so Loaded
            // and later events carry the auction fields.
            interstitialAdUnit.setInterstitialAdUnitListener(new UnityAdUnitListener(interstitialAdInfo));
        });
    }

    public void setInterstitialImpExtraParameter(String key, Object object) {
        // Posted to the UI thread like loadInterstitial, so a value set before a load call is read
        // by that load.
        runOnUiThread(activity -> JsonUtils.putOpt(interstitialImpExtraParameters, key, object));
    }

    /**
     * createInterstitial must have run first; when both calls come from the same thread, its
     * posted task runs before this one.
     */
    public void loadInterstitial() {
        runOnUiThread(activity -> {
            PluginRenderers.prepareAdRequest(activity.getApplicationContext());
            interstitialAdUnit.setImpOrtbConfig(getImpOrtbConfig(interstitialImpExtraParameters));
            interstitialAdUnit.loadAd();
        });
    }

    /**
     * Reads the unit on the calling thread; it is false before any interstitial is created.
     */
    public boolean isInterstitialReady() {
        return interstitialAdUnit != null && interstitialAdUnit.isLoaded();
    }

    public void showInterstitial() {
        runOnUiThread(activity -> interstitialAdUnit.show());
    }

    /**
     * Mirrors createInterstitial: one rewarded unit at a time, with a fresh AdInfo and an event
     * handler reporting back here.
     */
    public void createRewardedAd(String configId) {
        runOnUiThread(activity -> {
            if (rewardedAdUnit != null) {
                rewardedAdUnit.destroy();
            }
            rewardedAdInfo = new AdInfo(configId, "REWARDED");
            KnxRewardedAdEventHandler eventHandler = new KnxRewardedAdEventHandler(configId);
            eventHandler.setAdRequestListener(this);
            rewardedAdUnit = new RewardedAdUnit(activity, configId, eventHandler);
            rewardedAdUnit.setRewardedAdUnitListener(new UnityAdUnitListener(rewardedAdInfo));
        });
    }

    public void setRewardedAdImpExtraParameter(String key, Object object) {
        runOnUiThread(activity -> JsonUtils.putOpt(rewardedImpExtraParameters, key, object));
    }

    public void loadRewardedAd() {
        runOnUiThread(activity -> {
            PluginRenderers.prepareAdRequest(activity.getApplicationContext());
            rewardedAdUnit.setImpOrtbConfig(getImpOrtbConfig(rewardedImpExtraParameters));
            rewardedAdUnit.loadAd();
        });
    }

    public boolean isRewardedAdReady() {
        return rewardedAdUnit != null && rewardedAdUnit.isLoaded();
    }

    public void showRewardedAd() {
        runOnUiThread(activity -> rewardedAdUnit.show());
    }

    /**
     * The AdListener methods turn each unit callback into one event, and the AdInfo decides the
     * event's prefix.
     */
    @Override
    public void onAdLoaded(AdInfo adInfo) {
        sendAdEvent(adInfo, "Loaded", null);
    }

    @Override
    public void onAdFailed(AdInfo adInfo, AdException exception) {
        // Only the exception's message reaches Unity, as errMsg.
        sendAdEvent(adInfo, "LoadFailed", new ErrorInfo(exception.getMessage()));
    }

    @Override
    public void onAdDisplayed(AdInfo adInfo) {
        sendAdEvent(adInfo, "Displayed", null);
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        sendAdEvent(adInfo, "Clicked", null);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        sendAdEvent(adInfo, "Closed", null);
    }

    @Override
    public void onRequestSuccess(AuctionResult auctionResult) {
        // Matched by the result's ad unit id, which for full-screen units is the config id given
        // to the event handler.
        setAuctionResult(auctionResult.getAdUnitId(), auctionResult);
    }

    @Override
    public void onRequestFailed(String adUnitId, ErrorInfo errorInfo) {
        Log.e(TAG, "Ad request failed for " + adUnitId + ": " + errorInfo.errorMessage);
        // A failed request clears any earlier result, so the LoadFailed event carries no bidId
        // from a previous auction.
        setAuctionResult(adUnitId, null);
    }

    private void setAuctionResult(String adUnitId, AuctionResult auctionResult) {
        // Only the full-screen units are checked, because banner AdInfo objects live only in their
        // listeners. If both units share an ad unit id, both receive the result.
        for (AdInfo adInfo : new AdInfo[]{interstitialAdInfo, rewardedAdInfo}) {
            if (adInfo != null && adInfo.adUnitId.equals(adUnitId)) {
                adInfo.setAuctionResult(auctionResult);
            }
        }
    }

    /**
     * On{Banner|MRec|Interstitial|Rewarded|Leader}Ad{event}Event with the AdInfo's fields, and the
     * ErrorInfo's for a failure.
     */
    private void sendAdEvent(AdInfo adInfo, String event, ErrorInfo errorInfo) {
        // The checks run in this order, so an AdInfo that passes none of the first four is
        // reported as Leader; for example, format LEADER yields OnLeaderAdLoadedEvent.
        String prefix = adInfo.isAdView() ? "Banner" : adInfo.isMREC() ? "MRec"
                : adInfo.isInterstitialAd() ? "Interstitial" : adInfo.isRewardedAd() ? "Rewarded" : "Leader";
        // getJsonObject supplies adUnitId and, once an auction result is set, the bidId, price and
        // bidder fields; the name is added to that object.
        JSONObject json = adInfo.getJsonObject();
        JsonUtils.putOpt(json, "name", "On" + prefix + "Ad" + event + "Event");
        if (errorInfo != null) {
            // Only errMsg is copied from the ErrorInfo's JSON.
            JsonUtils.putOpt(json, "errMsg", errorInfo.getJsonObject().opt("errMsg"));
        }
        sendEvent(json);
    }

    /**
     * Hands one ad unit's events, with its AdInfo, to this manager's AdListener methods.
     */
    private class UnityAdUnitListener implements AdUnitListener {
        private final AdInfo adInfo;

        UnityAdUnitListener(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onAdLoaded() {
            PbUnityAdManager.this.onAdLoaded(adInfo);
        }

        @Override
        public void onAdDisplayed() {
            PbUnityAdManager.this.onAdDisplayed(adInfo);
        }

        @Override
        public void onAdFailed(AdException exception) {
            PbUnityAdManager.this.onAdFailed(adInfo, exception);
        }

        @Override
        public void onAdClicked() {
            PbUnityAdManager.this.onAdClicked(adInfo);
        }

        @Override
        public void onAdClosed() {
            PbUnityAdManager.this.onAdClosed(adInfo);
        }

        @Override
        public void onUserEarnedReward() {
            // Rewards have no AdListener method, so this callback goes straight to sendAdEvent;
            // the tests check that it arrives before Closed.
            sendAdEvent(adInfo, "ReceivedReward", null);
        }
    }

    /**
     * Serializes the event on the thread that raised it.
     */
    private static void sendEvent(JSONObject json) {
        if (backgroundCallback != null) {
            backgroundCallback.onEvent(json.toString());
        }
    }

    /**
     * For example, {"slot":"home"} becomes {"ext":{"slot":"home"}}, while null or empty parameters
     * give null. The parameter object is nested as it stands, so its current contents are
     * serialized.
     */
    private static String getImpOrtbConfig(JSONObject impExtraParameters) {
        if (impExtraParameters == null || impExtraParameters.length() == 0) {
            return null;
        }
        JSONObject imp = new JSONObject();
        JsonUtils.putOpt(imp, "ext", impExtraParameters);
        return imp.toString();
    }

    /**
     * The activity is taken when the call is made, not when the task runs; without one,
     * runSafelyOnUiThread logs and drops the task.
     */
    private static void runOnUiThread(Consumer<Activity> task) {
        Activity activity = Utils.getCurrentActivity();
        Utils.runSafelyOnUiThread(activity, () -> task.accept(activity));
    }
}
