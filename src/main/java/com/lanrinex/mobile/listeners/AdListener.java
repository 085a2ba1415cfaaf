/*
 * Callbacks for an ad's load, failure, display, click and close; each gets the AdInfo of the ad,
 * and failures also get the AdException.
 */
package com.lanrinex.mobile.listeners;

import com.lanrinex.mobile.data.AdInfo;

import org.prebid.mobile.api.exceptions.AdException;

public interface AdListener {

    void onAdLoaded(AdInfo adInfo);

    void onAdFailed(AdInfo adInfo, AdException exception);

    void onAdDisplayed(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

}
