// Stand-in for Prebid Mobile's AdFormat.
package org.prebid.mobile.api.data;

/**
 * Lacks NATIVE, which Prebid Mobile's AdFormat also has.
 */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    VAST
}
