// Stand-in for Prebid Mobile's PrebidMobile: settings, the server status check and plug-in renderers.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRenderer;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.PrebidRenderer;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

public class PrebidMobile {
    private static Host host;
    private static String customStatusEndpoint;
    private static String accountId;
    private static Integer abTestFlag;
    private static final Map<String, PrebidMobilePluginRenderer> pluginRenderers = new ConcurrentHashMap<>();
    private static final PrebidMobilePluginRenderer prebidRenderer = new PrebidRenderer();

    public static void setPrebidServerHost(Host host) {
        PrebidMobile.host = host;
    }

    public static Host getPrebidServerHost() {
        return host;
    }

    public static void setCustomStatusEndpoint(String customStatusEndpoint) {
        PrebidMobile.customStatusEndpoint = customStatusEndpoint;
    }

    public static void setPrebidServerAccountId(String accountId) {
        PrebidMobile.accountId = accountId;
    }

    public static String getPrebidServerAccountId() {
        return accountId;
    }

    public static void setAbTestFlag(int abTestFlag) {
        PrebidMobile.abTestFlag = abTestFlag;
    }

    public static Integer getAbTestFlag() {
        return abTestFlag;
    }

    /**
     * Without a host the start FAILED; otherwise the status endpoint (the custom one, or the host URL
     * with its path replaced by /status) answering 200 means SUCCEEDED, anything else a warning.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (host == null) {
            mainHandler.post(() -> listener.onInitializationComplete(InitializationStatus.FAILED));
            return;
        }
        new Thread(() -> {
            InitializationStatus status = InitializationStatus.SERVER_STATUS_WARNING;
            try {
                String statusUrl = customStatusEndpoint != null ? customStatusEndpoint
                        : new URL(new URL(host.getHostUrl()), "/status").toString();
                if (ServerConnection.get(statusUrl) == 200) {
                    status = InitializationStatus.SUCCEEDED;
                }
            } catch (Exception e) {
                LogUtil.error("PrebidMobile", "status check failed: " + e);
            }
            InitializationStatus result = status;
            mainHandler.post(() -> listener.onInitializationComplete(result));
        }).start();
    }

    public static void registerPluginRenderer(PrebidMobilePluginRenderer renderer) {
        pluginRenderers.put(renderer.getName(), renderer);
    }

    /** The registered renderer that the bid names and that supports the ad unit, else Prebid's own. */
    public static PrebidMobilePluginRenderer getPluginRenderer(AdUnitConfiguration adUnitConfig, Bid bid) {
        PrebidMobilePluginRenderer renderer = pluginRenderers.get(bid.getPrebid().getRendererName());
        return renderer != null && renderer.isSupportRenderingFor(adUnitConfig) ? renderer : prebidRenderer;
    }
}
