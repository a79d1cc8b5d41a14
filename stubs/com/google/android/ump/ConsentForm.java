/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves (see
 * README). Only the members that AdsConsentManager and Setting call.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
