/*
 * Pairs a large and a small URL string per object, while a static field holds one
 * ConnectableDevice shared by all code.
 */
package com.nt.tvcastproj;

import com.connectsdk.device.ConnectableDevice;

public class DeviceModel {
    /**
     * Static, so a single device reference is shared across every DeviceModel and read or set
     * without an instance.
     */
    public static ConnectableDevice connectableDevice;
    private String mLargeUrl;
    private String mSmallUrl;

    public DeviceModel(String mLargeUrl, String mSmallUrl) {
        this.mLargeUrl = mLargeUrl;
        this.mSmallUrl = mSmallUrl;
    }

    public String getmLargeUrl() {
        return mLargeUrl;
    }

    public void setmLargeUrl(String mLargeUrl) {
        this.mLargeUrl = mLargeUrl;
    }

    public String getmSmallUrl() {
        return mSmallUrl;
    }

    public void setmSmallUrl(String mSmallUrl) {
        this.mSmallUrl = mSmallUrl;
    }
}
