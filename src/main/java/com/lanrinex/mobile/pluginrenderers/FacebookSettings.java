/*
 * Supplies the Audience Network bidder name and a bidder token fetched on a background thread.
 * getBidderToken returns without waiting for the fetch it may start. The value it gives can
 * therefore come from an earlier fetch or be the initial empty string.
 */
package com.lanrinex.mobile.pluginrenderers;

import android.content.Context;

import com.facebook.ads.BidderTokenProvider;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class FacebookSettings {

    public static final String FB_PREBID_BIDDER_NAME = "audienceNetwork";

    private static final AtomicBoolean tokenRefreshing = new AtomicBoolean(false);
    private static final AtomicReference<String> tokenReference = new AtomicReference<>("");

    public static String getBidderToken(Context context) {
        refreshBidderToken(context);
        return tokenReference.get();
    }

    private static void refreshBidderToken(Context context) {
        // compareAndSet lets only one fetch run at a time; the flag is cleared after the new token
        // is stored, so the next call may start another fetch.
        if (tokenRefreshing.compareAndSet(false, true)) {
            Thread tokenThread = new Thread(() -> {
                tokenReference.set(BidderTokenProvider.getBidderToken(context));
                tokenRefreshing.set(false);
            });
            tokenThread.start();
        }
    }

    public static String getBidderName() {
        return FB_PREBID_BIDDER_NAME;
    }

}
