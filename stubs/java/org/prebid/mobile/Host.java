// Stand-in for Prebid Mobile's Host: the Prebid Server's auction URL.
package org.prebid.mobile;

public class Host {
    private final String hostUrl;

    private Host(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public static Host createCustomHost(String url) {
        return new Host(url);
    }

    public String getHostUrl() {
        return hostUrl;
    }
}
