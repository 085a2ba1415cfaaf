// Stand-in for Audience Network's AdSettings: keeps test devices.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<>();

    public static synchronized void addTestDevice(String hash) {
        // Only records the hash, where Audience Network serves test ads to a device added this
        // way.
        testDevices.add(hash);
    }
}
