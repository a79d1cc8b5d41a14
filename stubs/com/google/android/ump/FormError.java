/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves (see
 * README). Only the members that AdsConsentManager and Setting call.
 */
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
