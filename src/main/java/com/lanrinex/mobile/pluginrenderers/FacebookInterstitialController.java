/*
 * Loads and shows a full-screen Audience Network ad for a Prebid bid, choosing an interstitial or
 * a rewarded video from the ad unit configuration, and relays the Facebook SDK's callbacks to
 * Prebid's InterstitialControllerListener. loadAd must come before show: it reads the placement id
 * from the bid's JSON markup, records whether the unit is rewarded and keeps the BidResponse. show
 * later uses that BidResponse for the win notice, and onLoggingImpression uses it for the
 * impression URL. The class is itself the Facebook listener for both ad kinds, so callbacks from
 * either land on the same methods. destroy drops the listener, the ads and the bid response.
 */
package com.lanrinex.mobile.pluginrenderers;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import org.json.JSONObject;
import org.prebid.mobile.LogUtil;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.prebid.mobile.rendering.networking.WinNotifier;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class FacebookInterstitialController implements PrebidMobileInterstitialControllerInterface,
        InterstitialAdListener, RewardedVideoAdListener {
    private static final String TAG = FacebookInterstitialController.class.getSimpleName();

    // Held weakly so the controller does not by itself keep the Context alive; once it is
    // collected, get() yields null and that null goes to the Facebook ad constructor.
    private final WeakReference<Context> weakContext;
    // Set to null by destroy, after which the Facebook callbacks forward nothing.
    private InterstitialControllerListener listener;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private BidResponse bidResponse;
    // Written in loadAd and read by show to decide which of the two ads to show.
    private boolean isRewarded = false;

    public FacebookInterstitialController(Context context,
                                  InterstitialControllerListener listener) {
        this.weakContext = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    public void loadAd(AdUnitConfiguration adUnitConfig,
                       BidResponse bidResponse) {
        Bid winningBid = bidResponse.getWinningBid();

        if (winningBid == null) {
            listener.onInterstitialFailedToLoad(new AdException("Server error", "winningBid is null"));
            return;
        }

        final String placementId;
        try {
            // The adm must be a JSON object with a placement_id string. A parse error or missing
            // key is reported as a load failure and nothing is loaded.
            JSONObject admObj = new JSONObject(winningBid.getAdm());
            placementId = admObj.getString("placement_id");

        } catch (Exception ex) {
            LogUtil.error(TAG, "message: " + ex.getMessage());
            listener.onInterstitialFailedToLoad(new AdException("Server error",
                    "adm is malformed, bidder: AudienceNetwork"));
            return;
        }

        // The assignment inside the condition both stores the rewarded flag for show and picks the
        // load path.
        if (isRewarded = adUnitConfig.isRewarded()) {
            // Load Facebook rewarded-video SDK
            loadRewardedVideoAd(weakContext.get(), placementId, winningBid.getAdm());

        } else {
            // Load Facebook interstitial SDK
            loadInterstitialAd(weakContext.get(), placementId, winningBid.getAdm());
        }

        // Stored only after a load has started; both early returns above keep the previous value.
        this.bidResponse = bidResponse;
    }

    @Override
    public void show() {
        // The win notice is sent before showing, even when the show then fails because the ad is
        // not loaded or is invalidated.
        fireWin();

        if (isRewarded) {
            showRewardedVideoAd();

        } else {
            showInterstitialAd();
        }
    }

    @Override
    public void destroy() {
        listener = null;

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }

        bidResponse = null;
    }

    private void fireWin() {
        // The empty callback ignores the outcome of the win notification.
        new WinNotifier().notifyWin(bidResponse, () -> {});
    }

    private void loadInterstitialAd(Context context, String placementId, String adMarkup) {
        // An ad left from an earlier loadAd is destroyed first, so one interstitial instance
        // exists at a time.
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        interstitialAd = new InterstitialAd(context, placementId);

        // The bid markup goes in through withBid, this controller receives the SDK callbacks, and
        // video assets are cached.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(this)
                        .withBid(adMarkup)
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();

        interstitialAd.loadAd(loadAdConfig);
    }

    private void showInterstitialAd() {
        // Showing needs an ad that has loaded and is still valid. Either failure is reported
        // through onInterstitialFailedToLoad, the only failure callback this class uses.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                LogUtil.error(TAG, "show ad failed, interstitial is invalidated");

                listener.onInterstitialFailedToLoad(
                        new AdException("Third Party SDK", "show ad failed, interstitial is invalidated"));
                return;
            }

            interstitialAd.show();

        } else {
            LogUtil.error(TAG, "show ad failed, interstitial is not ready");

            listener.onInterstitialFailedToLoad(
                    new AdException("Third Party SDK", "show ad failed, interstitial is not ready"));
        }
    }

    private void loadRewardedVideoAd(Context context, String placementId, String adMarkup) {
        if(rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        rewardedVideoAd = new RewardedVideoAd(context, placementId);

        // Same steps as the interstitial load, except that the load is set to fail when caching
        // fails.
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig =
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(this)
                        .withBid(adMarkup)
                        .withFailOnCacheFailureEnabled(true)
                        .build();

        rewardedVideoAd.loadAd(loadAdConfig);
    }

    private void showRewardedVideoAd() {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            if(rewardedVideoAd.isAdInvalidated()) {
                LogUtil.error(TAG, "show ad failed, rewarded ad is invalidated");

                listener.onInterstitialFailedToLoad(
                        new AdException("Third Party SDK", "show ad failed, rewarded ad is invalidated"));
                return;
            }

            rewardedVideoAd.show();

        } else {
            LogUtil.error(TAG,"show ad failed, rewarded ad is not ready");

            listener.onInterstitialFailedToLoad(
                    new AdException("Third Party SDK", "show ad failed, rewarded ad is not ready"));
        }
    }
    
    //------------ Facebook InterstitialAdListener implementation ------------------

    @Override
    public void onError(Ad ad, AdError adError) {
        // Receives errors for either ad kind and turns the SDK message into a Third Party SDK
        // AdException.
        LogUtil.debug(TAG, "onError");

        if (listener != null) {
            String errMessage = adError.getErrorMessage();
            listener.onInterstitialFailedToLoad(new AdException("Third Party SDK", errMessage));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.debug(TAG, "onAdLoaded");

        if (listener != null) {
            listener.onInterstitialReadyForDisplay();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.debug(TAG, "onAdClicked");

        if (listener != null) {
            listener.onInterstitialClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.debug(TAG, "Impression fired");

        // Sends the Prebid impression URL when the SDK logs an impression. Nothing is sent for a
        // null or empty URL, and no listener event is raised.
        String impressionUrl = bidResponse.getImpressionEventUrl();

        if(impressionUrl != null && !impressionUrl.isEmpty()) {
            ServerConnection.fireAndForgetImpressionUrl(impressionUrl);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        LogUtil.debug(TAG, "onInterstitialDisplayed");

        if (listener != null) {
            listener.onInterstitialDisplayed();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        LogUtil.debug(TAG, "onInterstitialDismissed");

        if (listener != null) {
            listener.onInterstitialClosed();
        }
    }

    //------------------- Facebook RewardedVideoAdListener implementation -----------

    @Override
    public void onRewardedVideoCompleted() {
        LogUtil.debug(TAG, "onRewardedVideoCompleted");

        if (listener != null) {
            // A completed rewarded video is reported as displayed first and then as reward earned.
            listener.onInterstitialDisplayed();
            listener.onUserEarnedReward();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        LogUtil.debug(TAG, "onRewardedVideoClosed");

        if (listener != null) {
            // A closed rewarded video maps to the same onInterstitialClosed as a dismissed
            // interstitial.
            listener.onInterstitialClosed();
        }
    }
}
