/*
 * Robolectric tests that drive Setting and InApp through their views and check the stored
 * preferences, started intents, dialogs and toasts that result. openSetting launches HomeScreen
 * through AppTest's helpers, closes the alert dialog the start leaves showing, taps the settings
 * icon and returns the Setting screen that tap opens. The home field keeps that HomeScreen so a
 * test can pause and resume it after Setting has changed something.
 */
package com.nt.tvcastproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 18: Setting's rows and the purchase screen. */
public class SettingAndPurchaseTest extends AppTest {

    private ActivityController<HomeScreen> home;

    private ActivityController<Setting> openSetting() {
        home = startHome();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(home.get(), R.id.settingIV);
        return open(home.get(), Setting.class);
    }

    @Test
    public void spanishChosenInSettingShowsInSettingAndHomeScreen() {
        ActivityController<Setting> controller = openSetting();
        Setting setting = controller.get();
        // Before any choice, the language row reads English.
        assertEquals("English", text(setting, R.id.textView_selectedLanguage));

        click(setting, R.id.languageLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cv_spain).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        idle();

        // Done stores the pick as es under Selected_language in the TvCast preferences and
        // recreates the screen, so the controller now holds a new Setting whose row and resources
        // are in Spanish.
        assertEquals("es", setting.getSharedPreferences("TvCast", Context.MODE_PRIVATE).getString("Selected_language", ""));
        Setting recreated = controller.get();
        assertTrue(recreated != setting);
        assertEquals("Español", text(recreated, R.id.textView_selectedLanguage));
        assertEquals("Idioma", recreated.getResources().getString(R.string.language));
        // HomeScreen is paused and resumed before its texts are read back in Spanish.
        home.pause().resume();
        assertEquals("Fotos", text(home.get(), R.id.autofitTextView));
        assertEquals("Conectar dispositivo", text(home.get(), R.id.connectTv));
    }

    @Test
    public void rowsRateShareContactPurchaseAndClose() {
        ActivityController<Setting> controller = openSetting();
        Setting setting = controller.get();

        click(setting, R.id.rateLayout);
        // The rate row sets the star flag in the same preferences and opens the app's store page
        // by its package id.
        assertTrue(setting.getSharedPreferences("TvCast", Context.MODE_PRIVATE).getBoolean("star", false));
        assertEquals("https://play.google.com/store/apps/details?id=com.nt.tvcastproj",
                shadowOf(setting).getNextStartedActivity().getDataString());

        click(setting, R.id.shareLayout);
        Intent share = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share and contact both go through a chooser, so the action to check sits in the intent
        // wrapped under EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        click(setting, R.id.contactLayout);
        Intent contact = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Contact's wrapped intent carries a bare mailto: address.
        assertEquals("mailto:", contact.getDataString());

        click(setting, R.id.purchaseLayout);
        open(setting, InApp.class);
        // The purchase is marked while Setting is open, and after a pause and resume the purchase
        // row is hidden.
        IronSourceAds.setPurchase(setting, true);
        controller.pause().resume();
        assertFalse(shown(setting.findViewById(R.id.purchaseLayout)));

        click(setting, R.id.crossIV);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void adPreferencesRowOnlyWhenConsentRequiresIt() {
        // On the ordinary start, the ad-preferences row is hidden.
        assertFalse(shown(openSetting().get().findViewById(R.id.adPreferencesLayout)));

        // The process state is cleared and test mode is switched on, and MainActivity is built by
        // hand so its consent dialog can be answered before HomeScreen opens.
        clearProcessState();
        IronSourceAds.isTestModeOn = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // MainActivity stays open while the consent dialog waits, and the positive answer moves on
        // to HomeScreen.
        assertFalse(main.isFinishing());
        clickButton(consent, DialogInterface.BUTTON_POSITIVE);
        HomeScreen home = open(main, HomeScreen.class).get();
        click(home, R.id.settingIV);
        Setting setting = open(home, Setting.class).get();
        assertTrue(shown(setting.findViewById(R.id.adPreferencesLayout)));
        click(setting, R.id.adPreferencesLayout);
        // The row opens a second alert dialog, the form, which its positive button closes.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        clickButton(form, DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isShowing());
    }

    @Test
    public void purchaseScreenWithNoStoreShowsBillingFailedWithRetryAndCancel() {
        // With no store to bind to, opening InApp shows Billing failed at once.
        HomeScreen home = startHome().get();
        click(home, R.id.purchaseIV);
        InApp inApp = open(home, InApp.class).get();

        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Billing failed", shadowOf(failed).getTitle().toString());
        // The positive button retries: a Loader dialog shows, and one second later it is hidden
        // and a new Billing failed dialog takes the first one's place.
        clickButton(failed, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof Loader);
        idleFor(1000);
        // The Loader is looked up among all shown dialogs because by now the latest dialog is the
        // new alert.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Loader).findFirst().get().isShowing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != failed && again.isShowing());

        // With no product loaded, a purchase tap gives Product not found, but with no active
        // network the same tap gives Connect to the internet, so the network check wins over the
        // missing product.
        click(inApp, R.id.purchaseTv);
        assertEquals("Product not found", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(inApp, R.id.purchaseTv);
        assertEquals("Connect to the internet", ShadowToast.getTextOfLatestToast());

        // The negative button on the retried dialog closes InApp, and nothing is marked as
        // purchased.
        clickButton(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(inApp.isFinishing());
        assertFalse(IronSourceAds.isPurchased(inApp));
    }
}
