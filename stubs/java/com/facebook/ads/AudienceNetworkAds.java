// Stand-in for Audience Network's AudienceNetworkAds: init, and a main-looper post.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public interface InitListener { void onInitialized(InitResult result); }

    public interface InitResult { boolean isSuccess(); }

    public static boolean isInitialized(Context context) { return initialized; }

    // Its own init settings builder.
    public static AudienceNetworkAds buildInitSettings(Context context) {
        return new AudienceNetworkAds();
    }

    private InitListener listener;

    public AudienceNetworkAds withInitListener(InitListener l) { listener = l; return this; }

    public void initialize() {
        post(() -> {
            initialized = true;
            // Always reports success, while Audience Network's init result can report failure.
            if (listener != null) listener.onInitialized(() -> true);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
