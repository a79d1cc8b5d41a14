/*
 * Stand-in for the IronSource ads SDK, which no registry here serves (see README): an ad network
 * that always has a plain placeholder ad. Only the members that IronSourceAds calls.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "placeholder ad network: nothing to validate for " + activity.getLocalClassName());
    }
}
