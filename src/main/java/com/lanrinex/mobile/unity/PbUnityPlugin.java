/*
 * Exposes static entry points that Unity calls to configure the Prebid SDK and drive banner,
 * interstitial and rewarded ads. Common settings go straight to PrebidMobile and TargetingParams.
 * Ad calls are forwarded to one lazily created PbUnityAdManager. initializeSdk must have run
 * first: each ad method checks _initializeSdkCalled, and if it is not set, it logs an error and
 * returns without reaching the manager (readiness queries return false). A second flag,
 * _isSdkInitialized, records only when the manager's initialization completion handler has fired.
 */
package com.lanrinex.mobile.unity;

import android.util.Log;

import com.lanrinex.mobile.unity.utils.JsonUtils;
import com.lanrinex.mobile.unity.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.prebid.mobile.ExternalUserId;
import org.prebid.mobile.Host;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;

public class PbUnityPlugin {
    private static final String TAG = PbUnityPlugin.class.getSimpleName();

    /**
     * Set only by the completion handler passed in initializeSdk. It is volatile so that a read on
     * the Unity thread sees a write made on another thread.
     */
    private static volatile boolean _isSdkInitialized;
    /**
     * This is the gate that every ad method checks. It is set as soon as initialization has been
     * started, not when it completes, so ad calls are accepted before _isSdkInitialized becomes
     * true.
     */
    private static volatile boolean _initializeSdkCalled = false;

    /**
     * Holds the single manager instance, which is created on first use. The reference object
     * itself is also the lock that getAdManager synchronizes on.
     */
    private static final AtomicReference<PbUnityAdManager> adManager = new AtomicReference<>();

    /**
     * The callback receives {"name":"OnInitialCallbackEvent"} synchronously, before it is handed
     * to the manager. Unity therefore gets one event even if the manager never emits anything.
     */
    public static void setBackgroundCallback(PbUnityAdManager.BackgroundCallback callback) {
        JSONObject json = new JSONObject();
        JsonUtils.putOpt(json, "name", "OnInitialCallbackEvent");
        callback.onEvent(json.toString());
        PbUnityAdManager.setBackgroundCallback(callback);
    }

    // region Common
    public static void setCustomStatusEndpoint(String customStatusEndpoint) {
        PrebidMobile.setCustomStatusEndpoint(customStatusEndpoint);
    }

    /**
     * The raw URL is wrapped as a custom Host rather than chosen from predefined hosts.
     */
    public static void setServerHost(String url) {
        PrebidMobile.setPrebidServerHost(Host.createCustomHost(url));
    }

    public static void setAccountId(String accountId) {
        PrebidMobile.setPrebidServerAccountId(accountId);
    }

    public static void setExternalUserId(String source, String id) {
        // A null source or id is logged and ignored, leaving the existing external IDs untouched.
        if (source == null || id == null) {
            Log.e(TAG, "setExternalUserId: source or uniqueId is null");
            return;
        }
        // Every ID added through this method carries atype 3; callers cannot choose a different
        // value.
        Integer atype = 3;
        List<ExternalUserId.UniqueId> uniqueIds = List.of(new ExternalUserId.UniqueId(id, atype));
        // The current list is read, appended to and written back. Calling twice with the same
        // source adds two entries, because nothing checks for an existing one.
        List<ExternalUserId> userIds = TargetingParams.getExternalUserIds();
        userIds.add(new ExternalUserId(source, uniqueIds));
        TargetingParams.setExternalUserIds(userIds);
    }

    public static void setAbTestFlag(int flag) {
        PrebidMobile.setAbTestFlag(flag);
    }

    // endregion

    // region SdkManager Calls

    public static PbUnityAdManager getAdManager() {
        // This is double-checked locking. The fast path reads without locking, and the second get
        // inside the lock ensures that two racing threads still create only one manager.
        PbUnityAdManager obj = adManager.get();
        if (obj == null) {
            synchronized (adManager) {
                obj = adManager.get();
                if (obj == null) {
                    obj = new PbUnityAdManager();
                    adManager.set(obj);
                }
            }
        }
        return obj;
    }

    public static void initializeSdk() {
        // The work is posted through Utils.runSafelyOnUiThread with the current activity. Until
        // that runnable has run, _initializeSdkCalled may still be false, so an ad call made right
        // after initializeSdk can be rejected.
        Utils.runSafelyOnUiThread(Utils.getCurrentActivity(),
                () -> {
                    getAdManager().initializeSdkWithCompletionHandler(
                            () -> _isSdkInitialized = true);
                    // This flag is set after the manager has started initializing, on the same
                    // UI-thread pass. The completion handler may set _isSdkInitialized later.
                    _initializeSdkCalled = true;
                });
    }
    public static boolean isSdkInitialized() {
        // Returns true only after the completion handler has run, unlike the gate used by the ad
        // methods.
        return _isSdkInitialized;
    }

    public static void setBannerBackgroundColor(String hex) {
        // Every ad method below uses this guard. Nothing reaches the manager until initializeSdk's
        // runnable has executed.
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().setBannerBackgroundColor(hex);
    }

    public static void setBannerImpExtraParameter(String key, Object object) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().setBannerImpExtraParameter(key, object);
    }

    public static void createBanner(String configId, int width, float x, float y) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().createBanner(configId, width, x, y);
    }

    /**
     * An overload that places the banner by a named position string instead of x and y
     * coordinates. It logs the request before delegating.
     */
    public static void createBanner(String configId, int width, String position) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        Log.d(TAG, "createBanner for " + configId + " at position " + position);
        getAdManager().createBanner(configId, width, position);
    }

    public static void loadBanner() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().loadBanner();
    }

    public static void showBanner() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().showBanner();
    }

    public static void hideBanner() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().hideBanner();
    }

    public static void destroyBanner() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().destroyBanner();
    }

    /**
     * The format label picks the ad format: 0 is BANNER, 1 MREC, 2 LEADER.
     */
    public static void createBannerAd(String configId, int formatLabel, float x, float y) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        // The integer label is converted before delegating. For example, 1 becomes MREC, and 7
        // becomes BANNER with an error logged.
        getAdManager().createBannerAd(configId, getAdFormatFromLabel(formatLabel), x, y);
    }

    public static void createBannerAd(String configId, int formatLabel, String position) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        Log.d(TAG, "createBanner for " + configId + " at position " + position);
        getAdManager().createBannerAd(configId, getAdFormatFromLabel(formatLabel), position);
    }

    /**
     * The BannerAd methods address a banner by its configId, whereas the plain Banner methods
     * above take no configId.
     */
    public static void loadBannerAd(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().loadBannerAd(configId);
    }

    public static void showBannerAd(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().showBannerAd(configId);
    }

    public static void hideBannerAd(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().hideBannerAd(configId);
    }

    public static void destroyBannerAd(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().destroyBannerAd(configId);
    }

    /**
     * Extra imp parameters are scoped to the banner identified by configId.
     */
    public static void setBannerAdImpExtraParameter(String configId, String key, Object object) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().setBannerAdImpExtraParameter(configId, key, object);
    }

    /**
     * The interstitial flow is create, then load, then show. load and show take no configId, so
     * they act on whatever this call set up in the manager.
     */
    public static void createInterstitial(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().createInterstitial(configId);
    }

    public static void loadInterstitial() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().loadInterstitial();
    }

    public static boolean isInterstitialReady() {
        // Returns false when the gate is closed, so callers cannot tell "not loaded" apart from
        // "SDK not initialized".
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return false;
        }
        return getAdManager().isInterstitialReady();
    }

    public static void showInterstitial() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().showInterstitial();
    }

    /**
     * The key and value are passed through to the manager untouched, with the Object value left
     * unconverted.
     */
    public static void setInterstitialImpExtraParameter(String key, Object object) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().setInterstitialImpExtraParameter(key, object);
    }

    /**
     * The rewarded flow mirrors the interstitial one: create with a configId, then load, check
     * readiness and show without one.
     */
    public static void createRewardedAd(String configId) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().createRewardedAd(configId);
    }

    public static void loadRewardedAd() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().loadRewardedAd();
    }

    public static boolean isRewardedAdReady() {
        // As with interstitials, an uninitialized SDK reports not ready instead of failing.
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return false;
        }
        return getAdManager().isRewardedAdReady();
    }

    public static void showRewardedAd() {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().showRewardedAd();
    }

    public static void setRewardedAdImpExtraParameter(String key, Object object) {
        if (!_initializeSdkCalled) {
            Log.e(TAG, "Prebid SDK is not initialized yet. Please initialize the SDK first.");
            return;
        }
        getAdManager().setRewardedAdImpExtraParameter(key, object);
    }


    /**
     * Never returns null: labels outside 0–2 fall back to BANNER after an error is logged. For
     * example, -1 produces BANNER.
     */
    private static PbUnityAdFormat getAdFormatFromLabel(int label) {
        final PbUnityAdFormat adFormat;
        switch (label) {
            case 0:
                adFormat = PbUnityAdFormat.BANNER;
                break;
            case 1:
                adFormat = PbUnityAdFormat.MREC;
                break;
            case 2:
                adFormat = PbUnityAdFormat.LEADER;
                break;
            default:
                // Falling back keeps the create call going with a default size instead of aborting
                // the request.
                Log.e(TAG, "Unknown ad format for label: " + label + ". Defaulting to BANNER.");
                adFormat = PbUnityAdFormat.BANNER;
        }
        return adFormat;
    }


    // endregion
}
