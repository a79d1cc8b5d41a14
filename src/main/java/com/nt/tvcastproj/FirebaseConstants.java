/*
 * Gathers the event names, parameter keys and values the app sends to Firebase Analytics, along
 * with static helpers that build and log each event. Every helper fetches the analytics instance
 * for the given activity, stores it in the shared static field, fills a Bundle and logs one event,
 * so none of them relies on initAnalytics having run first. The three purchase events report
 * PlaceValue, a mutable static that callers set beforehand; the helper for section selection takes
 * its value as an argument instead. Failure helpers shorten long messages before logging.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseConstants {

    // Analytics tags
    public static final String IAPCheckTAG = "IAPCheck";
    public static final String PurchaseSuccessTAG = "PurchaseSuccess";
    public static final String PurchaseFailTAG = "PurchaseFail";
    public static final String PurchaseShownTAG = "PurchaseShown";
    public static final String AdvertiseTAG = "Advertise";

    public static final String DeviceAddedTag = "DeviceAdded";
    public static final String ConnectSuccessTag = "ConnectSuccess";
    public static final String ConnectFailedTag = "ConnectFailed";

    // Analytics keys
    public static final String IAPCheckKey = "IAPStatus";
    public static final String AdStatusKey = "AdStatus";
    /**
     * Shared key: purchase events pair it with PlaceValue, and section selection reuses it for the
     * section it is given.
     */
    public static final String PlaceKey = "Place";

    public static final String DeviceNameKey = "DeviceName";
    public static final String ManufacturerKey = "Manufacturer";
    public static final String ModelNameKey = "ModelName";

    /**
     * Shared by success and failure events; success helpers store a fixed value here, failure
     * helpers the caller's message.
     */
    public static final String StatusKey = "Status";
    public static final String ErrorCodeKey = "ErrorCode";


    // Analytics values
    public static final String purchasedValue = "purchased";
    public static final String notPurchasedValue = "not_purchased";
    public static final String failValue = "fail";
    public static final String noInternetValue = "no_internet";

    public static final String adShownValue = "ad_shown";
    public static final String adFailedToShow = "ad_failed_to_show";
    public static final String adNotLoadedValue = "ad_not_loaded";


    // Analytics values
    public static String PlaceValue = "";

    public static final String SectionSelectionTag = "SectionSelected";

    public static final String CastPhotoSuccessTAG = "CastPhotoSuccess";
    public static final String CastPhotoFailedTAG = "CastPhotoFailed";
    public static final String castPhotoSuccessValue = "cast_photo_success";

    public static final String CastVideoSuccessTAG = "CastVideoSuccess";
    public static final String CastVideoFailedTAG = "CastVideoFailed";
    public static final String castVideoSuccessValue = "cast_video_success";

    public static final String CastPhotoInternetSuccessTAG = "CastPhotoInternetSuccess";
    public static final String CastPhotoInternetFailedTAG = "CastPhotoInternetFailed";
    public static final String castPhotoInternetSuccessValue = "cast_photo_internet_success";

    public static final String CastRandomPhotoInternetSuccessTAG = "CastRandomPhotoInternetSuccess";
    public static final String CastRandomPhotoInternetFailedTAG = "CastRandomPhotoInternetFailed";
    public static final String castRandomPhotoInternetSuccessValue = "cast_random_photo_internet_success";


    /**
     * Overwritten on every log call with the instance for the activity passed in, and also set by
     * initAnalytics.
     */
    public static FirebaseAnalytics analytics;

    public static void initAnalytics(Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);

    }

    /**
     * Codes 1 to 4 map to purchased, not purchased, fail and no internet; any other code still
     * logs the event, but with an empty bundle.
     */
    public static void logIAPCheckEvents(int status , Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (status == 1) {
            bundle.putString(IAPCheckKey, purchasedValue);    //User Purchased
        } else if (status == 2) {
            bundle.putString(IAPCheckKey, notPurchasedValue);    //User didn't Purchased
        } else if (status == 3) {
            bundle.putString(IAPCheckKey, failValue);    //IAP Fail
        } else if (status == 4) {
            bundle.putString(IAPCheckKey, noInternetValue);    //No Internet
        }

        analytics.logEvent(IAPCheckTAG, bundle);
    }

    public static void logPurchaseSuccessEvent(Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Reads PlaceValue at call time, so callers must set it before this call or its initial
        // value is sent.
        bundle.putString(PlaceKey, PlaceValue);
        analytics.logEvent(PurchaseSuccessTAG, bundle);


    }

    public static void logPurchaseFailEvent(Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(PlaceKey, PlaceValue);
        analytics.logEvent(PurchaseFailTAG, bundle);
    }

    /**
     * Codes 1 to 3 map to shown, failed to show and not loaded; any other code logs the event
     * without a status.
     */
    public static void logAdvertiseEvent(int status , Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (status == 1) {
            bundle.putString(AdStatusKey, adShownValue);    //Ad Shown
        } else if (status == 2) {
            bundle.putString(AdStatusKey, adFailedToShow);    //Ad failed to show
        } else if (status == 3) {
            bundle.putString(AdStatusKey, adNotLoadedValue);    //Ad not loaded
        }
        analytics.logEvent(AdvertiseTAG, bundle);
    }

    public static void logPurchaseShownEvent(Activity activity) {

        analytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(PlaceKey, PlaceValue);
        analytics.logEvent(PurchaseShownTAG, bundle);


    }

    /**
     * Name, model and manufacturer are logged exactly as given; the two connect events below reuse
     * the same three keys.
     */
    public static void logDeviceAddedEvent(String deviceName, String modelName, String manufacturerName,
                                           Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(DeviceNameKey, deviceName);
        bundle.putString(ModelNameKey, modelName);
        bundle.putString(ManufacturerKey, manufacturerName);
        analytics.logEvent(DeviceAddedTag, bundle);

    }

    public static void logDeviceConnectSuccessEvent(String deviceName, String modelName,
                                                    String manufacturerName,Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(DeviceNameKey, deviceName);
        bundle.putString(ModelNameKey, modelName);
        bundle.putString(ManufacturerKey, manufacturerName);
        analytics.logEvent(ConnectSuccessTag, bundle);

    }

    public static void logDeviceConnectFailureEvent(String deviceName, String modelName,
                                                    String manufacturerName,
                                                    String status, int errorCode,
                                                    Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        // Failure events add the caller's message and numeric error code alongside the three
        // device fields.
        bundle.putString(StatusKey, status);         //Message
        bundle.putInt(ErrorCodeKey, errorCode);

        bundle.putString(DeviceNameKey, deviceName);
        bundle.putString(ModelNameKey, modelName);
        bundle.putString(ManufacturerKey, manufacturerName);
        analytics.logEvent(ConnectFailedTag, bundle);

    }

    /**
     * Reuses PlaceKey, but the value comes from the argument rather than from PlaceValue.
     */
    public static void logSectionSelectedEvent(Activity activity,
                                               String sectionValue){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(PlaceKey, sectionValue);
        analytics.logEvent(SectionSelectionTag, bundle);
    }

    /**
     * Success helpers send a fixed status value tied to their event, so the event name and the
     * status always agree.
     */
    public static void logPhotoCastSuccessEvent(Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, castPhotoSuccessValue);     //Cast Photo Success
        analytics.logEvent(CastPhotoSuccessTAG, bundle);

    }

    public static void logPhotoCastFailedEvent(Activity activity, String status, int errorCode){

        analytics = FirebaseAnalytics.getInstance(activity);

        String limitString = status;
        // Messages longer than 100 characters are cut to their first 95: a 120-character message
        // logs 95, while one of exactly 100 passes unchanged.
        if(limitString.length()>100){

            limitString = limitString.substring(0,95);

        }

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, limitString);
        bundle.putInt(ErrorCodeKey, errorCode);
        analytics.logEvent(CastPhotoFailedTAG, bundle);
    }

    /**
     * Sends only the fixed video success value; no device or message fields are added.
     */
    public static void logVideoCastSuccessEvent(Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, castVideoSuccessValue);      //Cast Video Success
        analytics.logEvent(CastVideoSuccessTAG, bundle);
    }

    /**
     * Same trimming as the photo failure event: anything over 100 characters keeps only its first
     * 95.
     */
    public static void logVideoCastFailedEvent(Activity activity, String status, int errorCode){

        analytics = FirebaseAnalytics.getInstance(activity);

        String limitString = status;
        if(limitString.length()>100){

            limitString = limitString.substring(0,95);

        }

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, limitString);
        bundle.putInt(ErrorCodeKey, errorCode);
        analytics.logEvent(CastVideoFailedTAG, bundle);
    }

    public static void logPhotoInternetSuccessEvent(Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, castPhotoInternetSuccessValue);     //castPhotoInternetSuccess
        analytics.logEvent(CastPhotoInternetSuccessTAG, bundle);

    }

    /**
     * Follows the other failure helpers step for step; only the event name differs.
     */
    public static void logPhotoInternetFailedEvent(Activity activity, String status, int errorCode){

        analytics = FirebaseAnalytics.getInstance(activity);

        String limitString = status;
        if(limitString.length()>100){

            limitString = limitString.substring(0,95);

        }

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, limitString);
        bundle.putInt(ErrorCodeKey, errorCode);
        analytics.logEvent(CastPhotoInternetFailedTAG, bundle);
    }

    /**
     * Sends the fixed random-photo success value under its own event name.
     */
    public static void logRandomPhotoInternetSuccessEvent(Activity activity){

        analytics = FirebaseAnalytics.getInstance(activity);

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, castRandomPhotoInternetSuccessValue);     //castRandomPhotoInternetSuccess
        analytics.logEvent(CastRandomPhotoInternetSuccessTAG, bundle);

    }

    /**
     * Trims and logs like the other failure helpers, under the random-photo failure event name.
     */
    public static void logRandomPhotoInternetFailedEvent(Activity activity, String status, int errorCode){

        analytics = FirebaseAnalytics.getInstance(activity);

        String limitString = status;
        if(limitString.length()>100){

            limitString = limitString.substring(0,95);

        }

        Bundle bundle = new Bundle();
        bundle.putString(StatusKey, limitString);
        bundle.putInt(ErrorCodeKey, errorCode);
        analytics.logEvent(CastRandomPhotoInternetFailedTAG, bundle);
    }



}
