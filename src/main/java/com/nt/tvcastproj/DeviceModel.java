package com.nt.tvcastproj;

import com.connectsdk.device.ConnectableDevice;

public class DeviceModel {
    /**
     * Static, so every DeviceModel shares one device for the whole process; the constructor never
     * sets it.
     */
    public static ConnectableDevice connectableDevice;
    private String mLargeUrl;
    private String mSmalUrl;

    public DeviceModel(String mLargeUrl, String mSmalUrl) {
        this.mLargeUrl = mLargeUrl;
        this.mSmalUrl = mSmalUrl;
    }

    public String getmLargeUrl() {
        return mLargeUrl;
    }

    public void setmLargeUrl(String mLargeUrl) {
        this.mLargeUrl = mLargeUrl;
    }

    public String getmSmalUrl() {
        return mSmalUrl;
    }

    public void setmSmalUrl(String mSmalUrl) {
        this.mSmalUrl = mSmalUrl;
    }
}
