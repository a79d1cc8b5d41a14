/*
 * Robolectric tests of the launch path and of HomeScreen's ad rules, checked through the texts,
 * views, dialogs and toasts they produce. An unpaid user sees a banner and, on the fifth section
 * tap, an interstitial that must be closed before that tap's own action runs. A paid user sees
 * neither. The tap count is shared across sections, so four taps on one section and a fifth on
 * another bring the ad.
 */
package com.nt.tvcastproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1, 9 and 19: the start, the ads and the analytics they log. */
public class StartAndAdsTest extends AppTest {

    @Test
    public void launchGathersConsentChecksPurchaseAndOpensHomeScreenInEnglish() {
        HomeScreen home = startHome().get();

        assertEquals("Screen", text(home, R.id.textView));
        assertEquals("Photos", text(home, R.id.autofitTextView));
        assertEquals("Connect device", text(home, R.id.connectTv));
        // A first launch has no purchase, and the launch sets up the analytics object.
        assertFalse(IronSourceAds.isPurchased(home));
        assertNotNull(FirebaseConstants.analytics);
    }

    @Test
    public void unpaidUserGetsBannerAndAnInterstitialOnEveryFifthSectionTap() {
        HomeScreen home = startHome().get();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ViewGroup banner = home.findViewById(R.id.ll_banner_ironSource);
        // The banner container's first child holds, as its own first child, the text Ad.
        assertEquals("Ad", ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString());

        // No TV is connected, so each of the first four taps shows one toast and the toast count
        // matches the tap number.
        for (int tap = 1; tap <= 4; tap++) {
            click(home, R.id.constraint1);
            assertEquals(tap, ShadowToast.shownToastCount());
        }
        assertEquals("Connect your TV first", ShadowToast.getTextOfLatestToast());

        // The fifth tap shows the interstitial instead, and the toast count stays at 4 until the
        // interstitial's positive button closes it. The tapped section's toast then follows as the
        // fifth.
        click(home, R.id.constraint2);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals(4, ShadowToast.shownToastCount());
        clickButton(ad, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, ShadowToast.shownToastCount());

        // The ad network then fails to load the next ad: the section that was tapped does not open again.
        ReflectionHelpers.<LevelPlayInterstitialListener>getStaticField(IronSource.class, "interstitialListener")
                .onAdLoadFailed(new IronSourceError(509, "No fill"));
        // idle lets the work queued by the failure run before the count is checked again.
        idle();
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void purchasedUserGetsNoAdsAndButtonsOpenPurchaseAndSettings() {
        // The purchase is stored before HomeScreen is built from the launch intent, so the screen
        // starts as paid. The alert dialog it shows is then closed.
        Intent intent = launch();
        IronSourceAds.setPurchase(app, true);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        idleFor(500);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The banner and the purchase icon are gone, and five section taps give five toasts with
        // no interstitial among them.
        assertEquals(View.GONE, home.findViewById(R.id.ll_banner_ironSource).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.purchaseIV).getVisibility());
        for (int tap = 1; tap <= 5; tap++) {
            click(home, R.id.constraint3);
        }
        assertEquals(5, ShadowToast.shownToastCount());

        // The purchase icon opens InApp when clicked even though it is hidden, and the settings
        // icon opens Setting.
        click(home, R.id.purchaseIV);
        open(home, InApp.class);
        click(home, R.id.settingIV);
        open(home, Setting.class);
    }
}
