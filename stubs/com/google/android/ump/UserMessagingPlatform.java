/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves (see
 * README). Only the members that AdsConsentManager and Setting call.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One consent state for the process. An update succeeds; privacy options are required when the
 * request carries the EEA debug geography, else not. The consent form and the privacy options form
 * are one plain dialog whose close reports no error.
 */
public class UserMessagingPlatform {

    private static ConsentState consentState;

    public static ConsentInformation getConsentInformation(Context context) {
        if (consentState == null) {
            consentState = new ConsentState();
        }
        return consentState;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentState state = (ConsentState) getConsentInformation(activity);
        if (state.status == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED && !state.consentGiven) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        showForm(activity, listener);
    }

    private static void showForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This app shows ads. Closing this form gives your consent to them.")
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    consentState.consentGiven = true;
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }

    private static class ConsentState implements ConsentInformation {
        PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.UNKNOWN;
        boolean consentGiven;

        @Override
        public boolean canRequestAds() {
            return status == PrivacyOptionsRequirementStatus.NOT_REQUIRED || consentGiven;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return status;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            boolean eea = params.debugSettings != null
                    && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            status = eea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
        }
    }
}
