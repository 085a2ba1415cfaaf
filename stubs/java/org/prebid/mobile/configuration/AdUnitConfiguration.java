// Stand-in for Prebid Mobile's AdUnitConfiguration: what one ad unit asks the server for.
package org.prebid.mobile.configuration;

import android.util.Size;

import org.prebid.mobile.api.data.AdFormat;

public class AdUnitConfiguration {
    private final String configId;
    private final AdFormat adFormat;
    private final Size adSize;
    private final boolean rewarded;
    private String impOrtbConfig;

    public AdUnitConfiguration(String configId, AdFormat adFormat, Size adSize, boolean rewarded) {
        this.configId = configId;
        this.adFormat = adFormat;
        this.adSize = adSize;
        this.rewarded = rewarded;
    }

    public String getConfigId() {
        return configId;
    }

    /**
     * One format is held, so this is an equality test; Prebid Mobile's configuration keeps a set
     * of formats.
     */
    public boolean isAdType(AdFormat format) {
        return adFormat == format;
    }

    public Size getAdSize() {
        return adSize;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public String getImpOrtbConfig() {
        return impOrtbConfig;
    }

    public void setImpOrtbConfig(String impOrtbConfig) {
        this.impOrtbConfig = impOrtbConfig;
    }
}
