/*
 * Wraps the consent SDK's ConsentInformation in a process-wide singleton so screens can gather ad
 * consent and later query it. checkConsent runs first: it refreshes the consent status, shows a
 * form when the SDK says one is needed, and reports back through
 * OnConsentGatheringCompleteListener. canRequestAds and isPrivacyOptionsRequired then read the
 * status that refresh stored, and showPrivacyOptionsForm reopens the settings form on request. A
 * static test-mode flag switches the request to debug settings that force the EEA geography for
 * one test device.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

public class AdsConsentManager {

    private static final String TAG = "AdsConsentTAG";
    // Hashed id of the device that gets debug consent settings in test mode.
    public static final String CONSENT_TEST_DEVICE_HASHED_ID = "9DCAC3289E0561F94A033B69A1F9397B";

    /**
     * Fetched once in the constructor; every query and request in this class goes through this one
     * object.
     */
    private final ConsentInformation consentInformation;

    private static AdsConsentManager instance;

    // Private constructor for singleton pattern.
    private AdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    // Public method to get the singleton instance.
    public static AdsConsentManager getInstance(Context context) {
        // Checked outside and again inside the lock so concurrent first calls build only one
        // instance; the context passed on any later call is ignored.
        if (instance == null) {
            synchronized (AdsConsentManager.class) {
                if (instance == null) {
                    instance = new AdsConsentManager(context);
                }
            }
        }
        return instance;
    }

    public boolean canRequestAds() {

        Log.d(TAG, "canRequestAds:- " + consentInformation.canRequestAds());
        // Read a second time rather than reusing the logged value; both reads return the status
        // the last consent update stored.
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {

        Log.d(TAG, "isPrivacyOptionsRequired:- " + consentInformation.getPrivacyOptionsRequirementStatus());
        // Only REQUIRED gives true; any other status, such as NOT_REQUIRED or UNKNOWN, gives
        // false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }


    /**
     * Helper method to call the UMP SDK methods to request consent information and load/show a
     * consent form if necessary.
     */
    public void checkConsent(Activity activity,
    OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {

            // Assigned on exactly one of the two branches below; both branches mark the user as
            // not under the age of consent.
            ConsentRequestParameters params;

        // Test mode adds debug settings that make the SDK treat the listed test device as if it
        // were in the EEA, so the form path can be exercised from anywhere.
        if (IronSourceAds.isTestModeOn){

            // Create a ConsentDebugSettings instance.
            ConsentDebugSettings debugSettings =
                    new ConsentDebugSettings.Builder(activity)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            // Add your test device ID here
                            .addTestDeviceHashedId(CONSENT_TEST_DEVICE_HASHED_ID)
                            .build();

            // Build the consent request parameters.
            params = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(debugSettings)
                    .setTagForUnderAgeOfConsent(false)
                    .build();

        } else {

            params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false).build();
        }


        // Two steps in order: the form load waits for this update to succeed, because the SDK
        // decides whether a form is required from the refreshed status.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {

                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {

                                            // Reached after the form closes or when no form was
                                            // needed; the error argument carries any load or show
                                            // failure.
                                            onConsentGatheringCompleteListener.consentGatheringComplete(formError);

                                        }
                                    }
                            );
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // On a failed update no form is attempted, but the listener is still called,
                    // so callers must carry on after both outcomes.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {

                        // Handle the error.
                        onConsentGatheringCompleteListener.consentGatheringComplete(formError);

                    }
                });
    }



    /**
     * One callback serves both the success and failure paths of checkConsent; the error argument
     * is what tells them apart.
     */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public void showPrivacyOptionsForm(Activity activity,
                                       ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {

        // Passes the caller's listener straight through, so handling of the dismissal stays with
        // the caller.
        UserMessagingPlatform.showPrivacyOptionsForm(activity,onConsentFormDismissedListener);

    }

}
