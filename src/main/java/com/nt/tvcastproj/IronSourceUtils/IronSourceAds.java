/*
 * Wraps the IronSource SDK in one shared object that serves banner and interstitial ads and keeps
 * an ads-removed flag in SharedPreferences. Creating the object starts the SDK, and the first
 * interstitial is requested only once initialization completes. Each call to the interstitial
 * method ends with one onIronSourceAdEnd on the activity stored in a static field. On most calls
 * that signal comes at once. On a shown ad it waits for a listener event, and isShowPending makes
 * sure it fires only once. The stored flag decides whether a banner is loaded.
 */
package com.nt.tvcastproj.IronSourceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.nt.tvcastproj.FirebaseConstants;

/**
 * One shared instance holds the click counter and the pending flag, so every screen counts toward
 * the same fifth call.
 */
public class IronSourceAds {

    public static final String Email = "support@app.example";
    public static final String SKU = "com.nt.tvcastproj.removead";
    private static final String TAG = "IronSourceAdsTAG";
    private static final String Advertisement_key = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Both preference fields are reassigned on every purchase read or write and hold no state
     * between calls.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * Built from the first Context passed in; later getInstance calls ignore their argument.
     */
    private static IronSourceAds instance;
    /**
     * Overwritten with the calling activity on every show and load, so only the latest activity
     * receives the end signal.
     */
    public static IronSourceAdCallback ironSourceAdCallback;
    public static boolean isTestModeOn = false;
    /**
     * Interstitial frequency: calls 5, 10, 15 and so on try to show an ad; every other call ends
     * at once.
     */
    private final int clickModule = 5;
    private int advertisementCounter = 0;
    // True from showing a ready interstitial until the listener ends that show, so each show ends once.
    private boolean isShowPending = false;
    IronSourceBannerLayout mIronSourceBannerLayout;

    /**
     * Callers must pass an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    private IronSourceAds(Context context) {
        initIronSource((Activity) context);
    }

    public static IronSourceAds getInstance(Context context) {
        if (instance == null) {
            synchronized (IronSourceAds.class) {
                if (instance == null) {
                    instance = new IronSourceAds(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers both ad units. The first interstitial load waits for onInitializationComplete, so
     * it is never requested before the SDK is ready. An exception from init is only logged, which
     * leaves no interstitial loading.
     */
    public void initIronSource(final Activity context) {
        if (context == null)
            return;
        try {
            IronSource.init(context, Advertisement_key, new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    Log.d(TAG, "initIronSource:<---IronSource init Success--->");
                    loadInterstitialAdIronSource(context);
                }
            }, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL);

        } catch (Exception e) {
            Log.e(TAG, "initIronSource:<---Exception--->" + e.getMessage());
        }
    }

    /**
     * Forwards the resume to the SDK. A null argument returns without a call, but a non-Activity
     * Context fails the cast.
     */
    public void resumeIronSource(Context mContext) {
        Activity context = (Activity) mContext;
        if (context == null)
            return;
        Log.d(TAG, "resumeIronSource:<---IronSource Resume--->");
        IronSource.onResume(context);
    }

    public void pauseIronSource(Context mContext) {
        Activity context = (Activity) mContext;
        if (context == null)
            return;
        Log.d(TAG, "pauseIronSource:<---IronSource Pause--->");
        IronSource.onPause(context);
    }

    /**
     * Each call creates a new banner layout and adds it to adView. When ads were purchased the
     * layout is still added but never loaded.
     */
    public void showBannerAdIronSource(final Activity activity, LinearLayout adView) {
        if (activity == null)
            return;

        mIronSourceBannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
        adView.addView(mIronSourceBannerLayout);

        if (mIronSourceBannerLayout != null) {
            mIronSourceBannerLayout.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Log.d(TAG, "onBannerAdLoaded:<---IronSource BannerAd Loaded--->");
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "onBannerAdLoadFailed:<---IronSource BannerAd loadFailed--->" + "\n" + ironSourceError);

                    // The listener may run off the main thread, so the view change is posted to
                    // the UI thread. Clearing adView leaves no empty banner space.
                    activity.runOnUiThread(adView::removeAllViews);
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    Log.d(TAG, "onBannerAdClicked:<---IronSource BannerAd Clicked--->");
                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {
                    Log.d(TAG, "onBannerAdLeftApplication:<---IronSource BannerAd LeftApp--->");
                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {
                    Log.d(TAG, "onBannerAdScreenPresented:<---IronSource BannerAd screenPresented--->");
                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {
                    Log.d(TAG, "onBannerAdScreenDismissed:<---IronSource BannerAd screenDismissed--->");
                }
            });
        }

        // The banner is only requested when ads have not been removed by purchase
        if (!isPurchased(activity)) {
            IronSource.loadBanner(mIronSourceBannerLayout);
            IntegrationHelper.validateIntegration(activity);
        }
    }

    /**
     * The activity must implement IronSourceAdCallback or the cast throws. Example: calls 1 to 4
     * raise the counter and end at once, and call 5 gives 5 % 5 == 0 and tries to show.
     */
    public void showInterstitialAdIronSource(Activity mContext) {
        if (mContext == null)
            return;
        ironSourceAdCallback = (IronSourceAdCallback) mContext;
        advertisementCounter++;
        // Only every clickModule-th call shows an interstitial
        if (advertisementCounter % clickModule == 0) {
            if (!isTestModeOn) {
                // Only this branch leaves the end to the listener. The not-ready branch starts a
                // new load and ends immediately, without marking a show as pending.
                if (IronSource.isInterstitialReady()) {
                    isShowPending = true;
                    IronSource.showInterstitial();
                } else {
                    Log.d(TAG, "showInterstitialAdIronSource:<---Ad showing---> ");
                    loadInterstitialAdIronSource(mContext);
                    if (ironSourceAdCallback != null)
                        ironSourceAdCallback.onIronSourceAdEnd();
                }
            } else {
                // In test mode a placeholder dialog stands in for the real ad
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.
                        setTitle("IronSource Advertisement").
                        setMessage("Interstitial Advertise will be shown here..")
                        .setCancelable(false).
                        setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            if (ironSourceAdCallback != null)
                                ironSourceAdCallback.onIronSourceAdEnd();
                        });
                alertDialogBuilder.create().show();
            }
        } else if (ironSourceAdCallback != null) {
            ironSourceAdCallback.onIronSourceAdEnd();
        }
    }

    /**
     * Replaces the single SDK interstitial listener each time. The captured context is used for
     * later reloads and event logging.
     */
    public void loadInterstitialAdIronSource(Activity context) {
        if (context == null)
            return;
        ironSourceAdCallback = (IronSourceAdCallback) context;
        FirebaseConstants.initAnalytics(context);
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                Log.d(TAG, "onAdReady:<---IronSource interstitialAd Ready--->");
            }

            // A failed load releases a caller still waiting on a shown ad, so the flow never stalls
            // on a missing ad; a load after init, after a close or after the not-ready branch has
            // no one waiting, so it signals nothing.
            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onAdLoadFailed:<---IronSource interstitialAd Failed--->" + "\n" + ironSourceError);

                endPendingShow();

                FirebaseConstants.logAdvertiseEvent(3, context);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(TAG, "onAdOpened:<---IronSource interstitialAd Opened--->");
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.d(TAG, "onAdShowSucceeded:<---IronSource interstitialAd Shown Successfully--->");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.d(TAG, "onAdShowFailed:<---IronSource interstitialAd showFailed--->" + "\n" + ironSourceError);

                // Ends the waiting caller before reloading, so the flow resumes while the next ad
                // loads.
                endPendingShow();

                // Reloads so a later fifth call can find a ready ad.
                loadInterstitialAdIronSource(context);

                FirebaseConstants.logAdvertiseEvent(2, context);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.d(TAG, "onAdClicked:<---IronSource interstitialAd clicked--->");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(TAG, "onAdClosed:<---IronSource interstitialAd closed--->");

                // Example: on close the flag is still true, so the caller is signalled. If the
                // reload below then fails, onAdLoadFailed finds the flag false and signals
                // nothing.
                endPendingShow();

                loadInterstitialAdIronSource(context);

                FirebaseConstants.logAdvertiseEvent(1, context);
            }
        });
        IronSource.loadInterstitial();
        IntegrationHelper.validateIntegration(context);
    }

    // Signals the end of a shown interstitial to the waiting caller, once per show.
    private void endPendingShow() {
        if (isShowPending && ironSourceAdCallback != null) {
            // The flag is cleared before the callback, so any later listener event in the same
            // show cannot end it twice.
            isShowPending = false;
            ironSourceAdCallback.onIronSourceAdEnd();
        }
    }

    /**
     * apply writes to disk in the background but updates the in-memory preferences at once, so
     * isPurchased sees the new value right away.
     */
    public static void setPurchase(Context context, boolean isPurchased) {
        sharedPreferences = context.getSharedPreferences("TvCast", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("isPurchasedAdvertisement", isPurchased);
        editor.apply();
    }

    /**
     * With no stored value this returns false, so ads stay enabled until setPurchase(context,
     * true) runs.
     */
    public static boolean isPurchased(Context context) {
        sharedPreferences = context.getSharedPreferences("TvCast", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isPurchasedAdvertisement", false);
    }

    /**
     * Implemented by the activity that requests interstitials. It is called when the flow may
     * continue, whether or not an ad was shown.
     */
    public interface IronSourceAdCallback {
        void onIronSourceAdEnd();
    }

}
