/*
 * Stand-in for the IronSource ads SDK, which no registry here serves (see README): an ad network
 * that always has a plain placeholder ad. Only the members that IronSourceAds calls.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * Unlike the IronSource SDK, which fetches ads from its network with the app key, this stub
 * ignores the app key and ad units, always reports initialization complete, and makes an
 * interstitial ready on every loadInterstitial without any load failure.
 */
public class IronSource {

    public enum AD_UNIT { BANNER, INTERSTITIAL }

    private static Activity currentActivity;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        currentActivity = activity;
        post(listener::onInitializationComplete);
    }

    /** The interstitial shows over the activity that resumed last. */
    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    public static void onPause(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(banner::showPlaceholder);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onAdReady(new AdInfo());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Shows the placeholder ad as a dialog; closing it reports onAdClosed. */
    public static void showInterstitial() {
        AdInfo adInfo = new AdInfo();
        if (!interstitialReady || currentActivity == null) {
            interstitialListener.onAdShowFailed(new IronSourceError(509, "No ad ready or no activity to show it in"), adInfo);
            return;
        }
        interstitialReady = false;
        new AlertDialog.Builder(currentActivity)
                .setTitle("Ad")
                .setMessage("Placeholder interstitial ad")
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> interstitialListener.onAdClosed(adInfo))
                .show();
        interstitialListener.onAdOpened(adInfo);
        interstitialListener.onAdShowSucceeded(adInfo);
    }
}
