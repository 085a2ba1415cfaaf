// Stand-in for Prebid Mobile's own renderer: a banner bid's adm in a WebView, a full-screen bid's adm
// in a Dialog holding one. Shown on screen it fires the win and impression URLs and reports the display.
package org.prebid.mobile.rendering;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.prebid.mobile.api.rendering.PrebidMobileInterstitialControllerInterface;
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRenderer;
import org.prebid.mobile.configuration.AdUnitConfiguration;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayVideoListener;
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener;
import org.prebid.mobile.rendering.networking.WinNotifier;
import org.prebid.mobile.rendering.networking.tracking.ServerConnection;

public class PrebidRenderer implements PrebidMobilePluginRenderer {

    @Override
    public String getName() {
        return "PrebidRenderer";
    }

    @Override
    public boolean isSupportRenderingFor(AdUnitConfiguration adUnitConfig) {
        return true;
    }

    @Override
    public View createBannerAdView(Context context, DisplayViewListener displayViewListener,
                                   DisplayVideoListener displayVideoListener, AdUnitConfiguration adUnitConfig,
                                   BidResponse bidResponse) {
        WebView webView = new WebView(context) {
            private boolean displayed;

            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                if (isShown() && !displayed) {
                    displayed = true;
                    fireWinAndImpression(bidResponse);
                    displayViewListener.onAdDisplayed();
                }
            }
        };
        // Every adm is loaded as HTML and displayVideoListener is never called, so a VAST video
        // bid is not played as Prebid Mobile's renderer would play it.
        webView.loadData(bidResponse.getWinningBid().getAdm(), "text/html", "UTF-8");
        webView.setOnClickListener(view -> displayViewListener.onAdClicked());
        displayViewListener.onAdLoaded();
        return webView;
    }

    @Override
    public PrebidMobileInterstitialControllerInterface createInterstitialController(Context context,
            InterstitialControllerListener controllerListener, AdUnitConfiguration adUnitConfig,
            BidResponse bidResponse) {
        return new PrebidMobileInterstitialControllerInterface() {
            private Dialog dialog;

            @Override
            public void loadAd(AdUnitConfiguration config, BidResponse response) {
                WebView webView = new WebView(context);
                // A video bid's adm is also shown here as HTML, where Prebid Mobile's renderer
                // plays VAST video full screen.
                webView.loadData(response.getWinningBid().getAdm(), "text/html", "UTF-8");
                webView.setOnClickListener(view -> controllerListener.onInterstitialClicked());
                dialog = new Dialog(context);
                dialog.setContentView(webView);
                dialog.setOnShowListener(shown -> {
                    fireWinAndImpression(response);
                    controllerListener.onInterstitialDisplayed();
                });
                dialog.setOnDismissListener(dismissed -> {
                    if (config.isRewarded()) {
                        controllerListener.onUserEarnedReward();
                    }
                    controllerListener.onInterstitialClosed();
                });
                controllerListener.onInterstitialReadyForDisplay();
            }

            @Override
            public void show() {
                dialog.show();
            }

            @Override
            public void destroy() {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        };
    }

    private static void fireWinAndImpression(BidResponse bidResponse) {
        new WinNotifier().notifyWin(bidResponse, () -> {});
        ServerConnection.fireAndForgetImpressionUrl(bidResponse.getImpressionEventUrl());
    }
}
