/*
 * Runs the settings screen. Before the base context is attached, it reads the "TvCast" preferences
 * to choose the locale, then wires rows for purchase, rating, e-mail contact, sharing, language
 * and ad consent. The preference keys "Selected_language" and "star" are read here, and "star" is
 * also written here. The field select_lang is shared by onResume, the language dialog and the
 * dialog's listeners, so it holds either the saved code or a pending pick. Applying a language
 * calls LocaleHelper.setLocale, raises HomeScreen.isLanguageChanged and recreates the activity,
 * which runs attachBaseContext again with the new code.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

public class Setting extends AppCompatActivity {

    private static final String TAG = "SettingTAG";
    ImageView ivCross;
    LinearLayout layoutPurchase, layoutContact, layoutRate, layoutShare, languageLayout, adPreferencesLayout;
    TextView textView_selectedLanguage;

    // Dialog used for language selection
    Dialog dialog;

    SharedPreferences sharedPreferences;
    /**
     * Holds a language code such as "en" or "es". The empty string means nothing is saved, and
     * onResume shows it as English.
     */
    String select_lang = "";
    private boolean isAdPreferencesShow = false;
    AdsConsentManager adsConsentManagerInstance;
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so preferences must be read through newBase, not
        // through this activity. onResume later reassigns the field.
        sharedPreferences = newBase.getSharedPreferences("TvCast", MODE_PRIVATE);
        String lang = sharedPreferences.getString("Selected_language", "");
        // The returned context carries the chosen locale, so every string this activity loads
        // follows the saved language.
        Context context = LocaleHelper.setLocale(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The consent manager is fetched first because the privacy-options check below and the
        // ad-preferences click both depend on it.
        adsConsentManagerInstance=AdsConsentManager.getInstance(this);
        // Bind the IDs of Image view and Linear Layouts
        ivCross = findViewById(R.id.crossIV);
        layoutPurchase = findViewById(R.id.purchaseLayout);
        layoutContact = findViewById(R.id.contactLayout);
        layoutRate = findViewById(R.id.rateLayout);
        layoutShare = findViewById(R.id.shareLayout);
        languageLayout = findViewById(R.id.languageLayout);
        textView_selectedLanguage = findViewById(R.id.textView_selectedLanguage);
        adPreferencesLayout = findViewById(R.id.adPreferencesLayout);
        // Initialize the Dialog
        dialog = new Dialog(this);

        SharedPreferences sp = getSharedPreferences("TvCast", MODE_PRIVATE);
        // The "star" flag is only read here in onCreate. After the rate row is tapped it stays
        // visible until the activity is created again.
        boolean isRated = sp.getBoolean("star", false);

        if (isRated) {
            layoutRate.setVisibility(View.GONE);
        }

        // Show ad preferences only when privacy options are required
        if (adsConsentManagerInstance.isPrivacyOptionsRequired()) {
            isAdPreferencesShow = true;
            adPreferencesLayout.setVisibility(View.VISIBLE);
        } else {
            isAdPreferencesShow = false;
            adPreferencesLayout.setVisibility(View.GONE);
        }

        // Setup Click Listener of Image view
        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Set Up Click Listener of Layout Purchase
        layoutPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which entry point opened the purchase screen in a static value before
                // InApp starts.
                FirebaseConstants.PlaceValue = "setting_purchase_tab";
                // Open the purchase screen
                startActivity(new Intent(Setting.this, InApp.class));
            }
        });

        // Set Up Click Listener of Layout Rate
        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open Google Play Store
                SharedPreferences.Editor editor = getSharedPreferences("TvCast", MODE_PRIVATE).edit();
                editor.putBoolean("star", true);
                editor.apply();

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        // Set up Click Listener of Layout Contact
        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] TO = {"support@tvcast.example"};
                // For example, with an app label of "TvCast" the subject becomes "Regarding
                // Android - TvCast".
                String appName = "Regarding Android - " + getApplicationName(Setting.this);

                // Let the user pick an e-mail app
                try {
                    // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to mail apps. If
                    // starting the chooser throws, the catch only logs it and the screen stays
                    // open.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_application)));
                } catch (Exception e) {
                    Log.d("Setting", "" + e.toString());
                }
            }
        });

        //Setup Click Listener of Layout Share
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Open the share chooser
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareDialog_subject));
                    // The text is laid out as the subject, a blank line, the first message, a
                    // blank line, the second message, a newline, and then the store link for this
                    // package.
                    String message = getResources().getString(R.string.shareDialog_subject) + "\n\n"
                            + getResources().getString(R.string.shareDialog_msg1) + "\n\n"
                            + getResources().getString(R.string.shareDialog_msg2) + "\n"
                            + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.shareDialog_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // SetUp Click Listener of Language Layout
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog(Setting.this);
            }
        });

        adPreferencesLayout.setOnClickListener(view ->{
            // The callback only logs an error code and message. A null formError means the form
            // finished and nothing else is done.
            adsConsentManagerInstance.showPrivacyOptionsForm(this, formError -> {
                if (formError != null) {
                    Log.d(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is checked in onResume, not onCreate, so returning from InApp after buying hides
        // the row. Once hidden, it is not shown again in this instance.
        if (IronSourceAds.isPurchased(this)) {
            layoutPurchase.setVisibility(View.GONE);
        }

        sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
        select_lang = sharedPreferences.getString("Selected_language", "");
        // A missing or "en" code shows English. A code other than "en", "es" or empty leaves the
        // label as the layout set it.
        if (select_lang.equals("en") || select_lang.equals("")) {
            textView_selectedLanguage.setText(getResources().getString(R.string.english));
        } else if (select_lang.equals("es")) {
            textView_selectedLanguage.setText(getResources().getString(R.string.spanish));
        }

    }

    /**
     * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used in
     * place of a string resource.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void languageDialog(Activity activity) {
        // The single Dialog is reused, and setting its content view on every call gives fresh
        // views for the listeners below to bind to.
        dialog.setContentView(R.layout.dialog_select_language);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        ImageView btn_done = dialog.findViewById(R.id.btn_done);
        MaterialCardView cv_English = dialog.findViewById(R.id.cv_English);
        MaterialCardView cv_spain = dialog.findViewById(R.id.cv_spain);
        ImageView check_English = dialog.findViewById(R.id.check_english);
        ImageView check_Spanish = dialog.findViewById(R.id.check_spain);

        sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
        select_lang = sharedPreferences.getString("Selected_language", "");
        Log.d(TAG, "languageDialog: <---Selected Language---> "+select_lang);

        // Neither branch runs for an empty code, so both checkmarks keep whatever visibility the
        // dialog layout declares.
        if (select_lang.equals("en")) {
            check_English.setVisibility(View.VISIBLE);
            check_Spanish.setVisibility(View.INVISIBLE);
        }
        else if (select_lang.equals("es")) {
            check_Spanish.setVisibility(View.VISIBLE);
            check_English.setVisibility(View.INVISIBLE);
        }

        cv_English.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_English.setVisibility(View.VISIBLE);
                check_Spanish.setVisibility(View.INVISIBLE);
                // This only records a pending choice. Nothing is applied or saved until the done
                // button is pressed.
                select_lang = "en";
            }
        });

        cv_spain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_Spanish.setVisibility(View.VISIBLE);
                check_English.setVisibility(View.INVISIBLE);
                select_lang = "es";
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setLocale must receive select_lang before dismiss, because the dismiss listener
                // reloads select_lang from preferences and would replace the pick.
                LocaleHelper.setLocale(activity, select_lang);
                dialog.dismiss();
                // A static flag that the home screen can read to learn the language changed while
                // this screen was open.
                HomeScreen.isLanguageChanged=true;
                // recreate runs attachBaseContext again, which reads "Selected_language" and
                // builds the new locale context.
                activity.recreate();
            }
        });

        // Restore the saved language when the dialog closes without applying
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any card tapped without pressing done is discarded here, so the next dialog
                // opening or onResume reflects the stored language.
                sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
                select_lang = sharedPreferences.getString("Selected_language", "");
            }
        });

        dialog.show();
    }
}
