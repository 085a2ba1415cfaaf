// Stand-in for Audience Network's BidderTokenProvider: a token from the package.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        // Built from the package name, where Audience Network returns an opaque token.
        return "token-" + context.getPackageName();
    }
}
