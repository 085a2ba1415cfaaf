package com.lanrinex.mobile.pluginrenderers;

import android.content.Context;

import com.facebook.ads.AdSettings;

import org.prebid.mobile.LogUtil;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;

/**
 * Static holder for plugin renderer state; enableFacebookNetwork must be called before initialize,
 * or initialize does nothing.
 */
public class PluginRenderers {

    private static final String TAG = PluginRenderers.class.getSimpleName();

    private static boolean hasFacebookRenderer;
    private static boolean isFacebookSdkInitialized;

    /**
     * Enable the Facebook Audience Network plugin renderer.
     *
     */
    public static void enableFacebookNetwork() {
        hasFacebookRenderer = true;
    }

    /**
     * Initialize the plugin renderers.
     *
     * @param context Application context.
     */
    public static void initialize(Context context) {
        if (hasFacebookRenderer) {
            FacebookPBMPluginRenderer facebookPBMPluginRenderer = new FacebookPBMPluginRenderer();
            // Registration and the first buyer uid update happen only inside this completion
            // callback, so prepareAdRequest stays a no-op until it has run.
            facebookPBMPluginRenderer.initialize(context, (success) -> {
                LogUtil.debug(TAG, "AudienceNetworkAds initialized");
                isFacebookSdkInitialized = true;
                PrebidMobile.registerPluginRenderer(facebookPBMPluginRenderer);
                TargetingParams.setUserExt(Utils.buildPrebidBuyerUid(TargetingParams.getUserExt(),
                        FacebookSettings.getBidderName(), FacebookSettings.getBidderToken(context)));
            });
        }
    }

    /**
     * Prepare ad request with target parameter for plugin renderers.
     *
     * @param context Application context.
     */
    public static void prepareAdRequest(Context context) {
        // Both flags are required, so calls before the callback leave the user ext untouched;
        // afterwards the bidder token is rebuilt on every request.
        if (hasFacebookRenderer && isFacebookSdkInitialized) {
            TargetingParams.setUserExt(Utils.buildPrebidBuyerUid(TargetingParams.getUserExt(),
                    FacebookSettings.getBidderName(), FacebookSettings.getBidderToken(context)));
        }
    }

    /**
     * Add a test device to the Facebook Audience Network plugin renderer.
     * @param deviceHash The device hash to add.
     */
    public static void addTestDevice(String deviceHash) {
        // Ignored unless the Facebook renderer was enabled first.
        if (hasFacebookRenderer) {
            AdSettings.addTestDevice(deviceHash);
        }
    }
}
