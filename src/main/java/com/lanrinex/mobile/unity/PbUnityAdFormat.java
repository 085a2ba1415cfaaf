/*
 * PbUnityAdManager passes each constant's width and height as the BannerView size, and its name as
 * the format recorded in AdInfo.
 */
package com.lanrinex.mobile.unity;

/**
 * The banner formats Unity picks by label, with their sizes in dp.
 */
public enum PbUnityAdFormat {
    BANNER(320, 50),
    MREC(300, 250),
    LEADER(728, 90);

    private final int width;
    private final int height;

    PbUnityAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
