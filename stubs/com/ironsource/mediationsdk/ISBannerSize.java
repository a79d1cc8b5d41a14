/*
 * Stand-in for the IronSource ads SDK, which no registry here serves (see README): an ad network
 * that always has a plain placeholder ad. Only the members that IronSourceAds calls.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    final int width;
    final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
