/*
 * Runs the home screen of a TV casting app: it finds TVs and media receivers on the local network
 * through Connect SDK's DiscoveryManager, lets the user pick one, and stores the connected device
 * in DeviceModel.connectableDevice for the casting screens it opens. Whether a device is connected
 * is read from the text of the tvConnect label, and every feature tile checks that text before
 * opening Photo. For users who have not purchased, a tile tap first shows an interstitial, and the
 * feature opens only when onIronSourceAdEnd reports the ad's end. onResume re-localizes all labels
 * from the saved language and registers a connectivity receiver, which onPause unregisters. That
 * receiver shows a no-Wi-Fi dialog or starts the search that was put off at startup.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.device.DevicePicker;
import com.connectsdk.discovery.CapabilityFilter;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.connectsdk.discovery.provider.CastDiscoveryProvider;
import com.connectsdk.discovery.provider.FireTVDiscoveryProvider;
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.connectsdk.service.CastService;
import com.connectsdk.service.DIALService;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.FireTVService;
import com.connectsdk.service.NetcastTVService;
import com.connectsdk.service.RokuService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.command.ServiceCommandError;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the ad callback so the ad helper can report the end of an interstitial, which is
 * where a pending feature tap is finally carried out.
 */
public class HomeScreen extends AppCompatActivity implements IronSourceAds.IronSourceAdCallback {
    private static final String TAG = "HomeScreenTAG";
    public static boolean isLanguageChanged = false;
    public static boolean isActivityRecreated = false;
    ImageView ivHomeTop, ivSetting, purchaseIV;
    TextView textView, textView3, textView4, autofitTextView, autofitTextView3, autofitTextView6, autofitTextView7, autofitTextView8, autofitTextView9, autofitTextView10, autofitTextView4, autofitTextView5;
    SharedPreferences sharedPreferences;
    ConstraintLayout clPhoto, clVideo, clIntrnetPic, clRndmPic, clScreenMirroring, cl_connectDialog;
    TextView tvConnect;
    boolean isDialogOnCreate = false;
    /**
     * The one no-Wi-Fi dialog; noInternetDialog reuses this reference to avoid showing a second
     * copy, and onPause and onDestroy dismiss it and reset it to null.
     */
    AlertDialog wifiDialog;
    Boolean IsPurchased;
    /**
     * Snapshot of the connection state, taken in onResume before the labels are rewritten, so the
     * connect label can be restored in the new language.
     */
    private boolean isDeviceDisconnected = false;
    private IronSourceAds ironSourceAdsInstance;
    /**
     * Resources for the language saved in SharedPreferences. It stays null until the first
     * onResume, which is why every use below falls back to getResources() when it is null.
     */
    private Resources resources;
    /**
     * Null until searchDevice first runs; onDestroy and the Wi-Fi receiver both use it afterwards.
     */
    DiscoveryManager discoveryManager;
    DiscoveryManagerListener discoveryManagerListener;
    /**
     * Title for the device picker, filled in from the localized resources on each onResume.
     */
    String dialogTitle = "";
    LinearLayout llIronSourceBannerAd;
    /**
     * Device picker dialog built by showDevicePicker; a new one is created on each search.
     */
    AlertDialog alertDialog;
    /**
     * 0 until a tile is tapped, then 1 photos, 2 videos, 3 internet photo search, 4 random photos;
     * handleAdvertisementEnd dispatches on it.
     */
    private int clickType = 0; // Track which button was clicked

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        ironSourceAdsInstance = IronSourceAds.getInstance(this);

        // Load IronSource interstitial ad
        ironSourceAdsInstance.loadInterstitialAdIronSource(this);

        llIronSourceBannerAd = findViewById(R.id.ll_banner_ironSource);
        ivSetting = findViewById(R.id.settingIV);
        clPhoto = findViewById(R.id.constraint1);
        clVideo = findViewById(R.id.constraint2);
        clIntrnetPic = findViewById(R.id.constraint3);
        clRndmPic = findViewById(R.id.constraint4);
        clScreenMirroring = findViewById(R.id.constraint5);
        tvConnect = findViewById(R.id.connectTv);
        ivHomeTop = findViewById(R.id.imageView);
        purchaseIV = findViewById(R.id.purchaseIV);
        cl_connectDialog = findViewById(R.id.cl_connectDialog);
        textView = findViewById(R.id.textView);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        autofitTextView10 = findViewById(R.id.autofitTextView10);
        autofitTextView = findViewById(R.id.autofitTextView);
        autofitTextView3 = findViewById(R.id.autofitTextView3);
        autofitTextView4 = findViewById(R.id.autofitTextView4);
        autofitTextView5 = findViewById(R.id.autofitTextView5);
        autofitTextView6 = findViewById(R.id.autofitTextView6);
        autofitTextView7 = findViewById(R.id.autofitTextView7);
        autofitTextView8 = findViewById(R.id.autofitTextView8);
        autofitTextView9 = findViewById(R.id.autofitTextView9);


        // Glide loads the background drawable into the top image view.
        Glide.with(HomeScreen.this).load(R.drawable.background).into(ivHomeTop);

        // The network check waits 500 ms. By then onResume has normally run and may have set
        // resources, which is why the code still checks it for null. Example: on Wi-Fi the search
        // starts and the picker opens; on mobile data the no-Wi-Fi dialog appears and the search
        // is put off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no active network at all, neither branch runs: no dialog appears and
                    // isDialogOnCreate stays false, so the connect tap goes through
                    // toggleConnection.
                    if (connectivityManager.getActiveNetworkInfo() != null) {
                        Log.d(TAG, "isDeviceOnlineInSplash: <-- Network Type --> " + connectivityManager.getActiveNetworkInfo().getType());
                        if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                            if (resources != null) {
                                searchDevice(resources);
                            } else {
                                searchDevice(getResources());
                            }

                        } else {
                            // Records that the startup search was skipped, so the next connect tap
                            // or Wi-Fi reconnect runs a full searchDevice instead of toggleConnection.
                            // The flag is cleared once that happens.
                            isDialogOnCreate = true;
                            if (resources != null) {
                                if (!isFinishing() && !isDestroyed()){
                                    noInternetDialog(HomeScreen.this, resources);
                                }
                            } else {
                                if (!isFinishing() && !isDestroyed()){
                                    noInternetDialog(HomeScreen.this, getResources());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);

        // Purchased users get no banner and no purchase button; onResume and onPause repeat this
        // hiding.
        if (!IronSourceAds.isPurchased(HomeScreen.this)) {
            ironSourceAdsInstance.showBannerAdIronSource(HomeScreen.this, llIronSourceBannerAd);
        } else {
            llIronSourceBannerAd.setVisibility(View.GONE);
            purchaseIV.setVisibility(View.GONE);
        }

        // The connect area either runs the search that was put off at startup, once, or toggles
        // between connecting and disconnecting based on the label text.
        cl_connectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDialogOnCreate) {
                    if (resources != null) {
                        searchDevice(resources);
                    } else {
                        searchDevice(getResources());
                    }
                    isDialogOnCreate = false;
                } else {
                    if (resources != null) {
                        toggleConnection(resources);
                    } else {
                        toggleConnection(getResources());
                    }
                }
            }
        });

        // Screen mirroring is the one tile that needs neither a connected device nor an ad; it
        // hands off to the system cast settings screen.
        clScreenMirroring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "screen_mirroring");
                try {
                    // If no app on the device handles the cast settings action, startActivity
                    // throws ActivityNotFoundException, which the catch turns into a toast.
                    Intent intent = new Intent(Settings.ACTION_CAST_SETTINGS);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, "<---ScreenMirroring Click---> " + e.getMessage());
                    toast(resources.getString(R.string.cast_not_available));
                }
            }
        });
        // The four casting tiles all go through handleClick, which may put an interstitial ahead
        // of the feature.
        clPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(1); // Photo click
            }
        });

        clVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(2); // Video click
            }
        });

        clIntrnetPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(3); // Internet picture click
            }
        });

        clRndmPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(4); // Random picture click
            }
        });

        purchaseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets FirebaseConstants.PlaceValue to this entry point's name before opening
                // InApp.
                FirebaseConstants.PlaceValue = "home_top_button";
                startActivity(new Intent(HomeScreen.this, InApp.class));
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeScreen.this, Setting.class));
            }
        });

        // A device already stored in DeviceModel when the activity is created is shown as
        // connected and asked to connect again. The label is set first because the tiles read the
        // connection state from it.
        if (DeviceModel.connectableDevice != null) {
            if (resources != null) {
                tvConnect.setText(resources.getString(R.string.disconnect_device));
            } else {
                tvConnect.setText(getResources().getString(R.string.disconnect_device));
            }
            DeviceModel.connectableDevice.connect();
        }
    }
    /**
     * Stores the tapped tile so it can be acted on later. For non-purchased users the feature runs
     * only from onIronSourceAdEnd; if that callback never comes, nothing opens.
     */
    private void handleClick(int type) {
        clickType = type; // Store clicked state

        // Purchased users skip the ad and run the stored click at once.
        if (!IronSourceAds.isPurchased(HomeScreen.this)) {
            ironSourceAdsInstance.showInterstitialAdIronSource(HomeScreen.this); // Show ad
        } else {
            // If purchased, perform the handling directly
            handleAdvertisementEnd();
        }
    }
    /**
     * The label is compared with connect_device from the same Resources choice that wrote it.
     * Example: label equals connect_device, so a toast asks to connect first; any other text opens
     * Photo with Value 0.
     */
    private void handleClPhotoClick() {
        if (resources != null) {
            if (tvConnect.getText().toString().equals(resources.getString(R.string.connect_device))) {
                toast(resources.getString(R.string.connect_your_device_first));
            } else {
                openGallery(0, resources);
            }
        } else {
            if (tvConnect.getText().toString().equals(getResources().getString(R.string.connect_device))) {
                toast(getResources().getString(R.string.connect_your_device_first));
            } else {
                openGallery(0, getResources());
            }
        }
    }

    /**
     * Same gate as the photo tile; a connected state opens Photo with Value 1 for videos.
     */
    private void handleClVideoClick() {
        if (resources != null) {
            if (tvConnect.getText().toString().equals(resources.getString(R.string.connect_device))) {
                toast(resources.getString(R.string.connect_your_device_first));
            } else {
                openGallery(1, resources);
            }
        } else {
            if (tvConnect.getText().toString().equals(getResources().getString(R.string.connect_device))) {
                toast(getResources().getString(R.string.connect_your_device_first));
            } else {
                openGallery(1, getResources());
            }
        }
    }

    /**
     * Same gate; a connected state opens the search dialog instead of going straight to Photo.
     */
    private void handleClIntrnetPicClick() {
        if (resources != null) {
            if (tvConnect.getText().toString().equals(resources.getString(R.string.connect_device))) {
                toast(resources.getString(R.string.connect_your_device_first));
            } else {
                searchPhotoDialog(resources);
            }
        } else {
            if (tvConnect.getText().toString().equals(getResources().getString(R.string.connect_device))) {
                toast(getResources().getString(R.string.connect_your_device_first));
            } else {
                searchPhotoDialog(getResources());
            }
        }
    }

    /**
     * Same gate; a connected state opens Photo with Value 3, with no search text.
     */
    private void handleClRndmPicClick() {
        if (resources != null) {
            if (tvConnect.getText().toString().equals(resources.getString(R.string.connect_device))) {
                toast(resources.getString(R.string.connect_your_device_first));
            } else {
                Intent intent = new Intent(HomeScreen.this, Photo.class);
                intent.putExtra("Value", 3);
                startActivity(intent);
                FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "random_photo_from_internet");
            }
        } else {
            if (tvConnect.getText().toString().equals(getResources().getString(R.string.connect_device))) {
                toast(getResources().getString(R.string.connect_your_device_first));
            } else {
                Intent intent = new Intent(HomeScreen.this, Photo.class);
                intent.putExtra("Value", 3);
                startActivity(intent);
                FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "random_photo_from_internet");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

            if (resources != null) {
                // The connection state lives only in the label text, so it has to be read here,
                // before resources switches to the saved language; afterwards the label would
                // still be in the old language and would match neither string. The flag is true
                // when the label reads connect_device, meaning no device is attached.
                isDeviceDisconnected = tvConnect.getText().toString().equals(resources.getString(R.string.connect_device));
            } else {
                isDeviceDisconnected = tvConnect.getText().toString().equals(getResources().getString(R.string.connect_device));
            }

            // The language saved under Selected_language in the TvCast preferences, or the device
            // locale's language if none was saved.
            sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
            String language = sharedPreferences.getString("Selected_language", Locale.getDefault().getLanguage());
            Context context = LocaleHelper.setLocale(getApplicationContext(), language);
            // From here on resources is non-null for the rest of the activity's life, so the null
            // fallbacks elsewhere only matter before the first onResume.
            resources = context.getResources();

            try {
                // Registered on every resume and unregistered on every pause, so Wi-Fi changes are
                // handled only while the screen is in front.
                IntentFilter wifiStateFilter = new IntentFilter();
                wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(wifiStateReceiver, wifiStateFilter);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "<---Exception RegisterReciever--->" + e.getMessage());
            }

            // Every visible text is rewritten from the localized resources, so a language chosen
            // in Setting shows as soon as the user comes back.
            textView.setText(resources.getString(R.string.screen));
            textView3.setText(resources.getString(R.string.mirroring));
            textView4.setText(resources.getString(R.string.tv_connected_to_same_wifi));
            autofitTextView10.setText(resources.getString(R.string.screen_mirroring));
            autofitTextView.setText(resources.getString(R.string.photos));
            autofitTextView3.setText(resources.getString(R.string.from_gallery));
            autofitTextView4.setText(resources.getString(R.string.videos));
            autofitTextView5.setText(resources.getString(R.string.from_gallery));
            autofitTextView6.setText(resources.getString(R.string.photos));
            autofitTextView7.setText(resources.getString(R.string.from_internet));
            autofitTextView8.setText(resources.getString(R.string.random_photos));
            autofitTextView9.setText(resources.getString(R.string.from_internet));
            dialogTitle = resources.getString(R.string.search_device_dialog);

            // Rewrites the connect label in the new language from the snapshot taken above,
            // keeping the label-based connection checks working.
            if (isDeviceDisconnected) {
                tvConnect.setText(resources.getString(R.string.connect_device));
            } else {
                tvConnect.setText(resources.getString(R.string.disconnect_device));
            }
            // Non-purchased users get the ad SDK resumed along with the activity.
            if (!IronSourceAds.isPurchased(HomeScreen.this)) {
                ironSourceAdsInstance.resumeIronSource(HomeScreen.this);
            } else {
                llIronSourceBannerAd.setVisibility(View.GONE);
                purchaseIV.setVisibility(View.GONE);
            }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the ad SDK to match resumeIronSource in onResume.
        if (!IronSourceAds.isPurchased(HomeScreen.this)) {
            ironSourceAdsInstance.pauseIronSource(HomeScreen.this);
        } else {
            llIronSourceBannerAd.setVisibility(View.GONE);
            purchaseIV.setVisibility(View.GONE);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when registration failed in onResume; the catch keeps that from
        // crashing onPause.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "<---Exception UnRegisterReciever--->" + e.getMessage());
        }
        // A showing no-Wi-Fi dialog is dismissed and dropped when the screen goes to the
        // background, so noInternetDialog builds a fresh one later.
        if (!isDestroyed() && !isFinishing()) {
            if (wifiDialog != null) {
                if (wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                    wifiDialog = null;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Leaving this screen stops discovery and disconnects and clears the shared device, so
            // other screens lose the connection as well. This screen's listeners come off both first.
            if (discoveryManager != null) {
                discoveryManager.stop();
                discoveryManager.removeListener(discoveryManagerListener);
            }
            if (DeviceModel.connectableDevice != null) {
                DeviceModel.connectableDevice.removeListener(mConnectableDeviceListener);
                DeviceModel.connectableDevice.disconnect();
                DeviceModel.connectableDevice = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy:<---Exception:- " + e.getMessage());
        }
        // The dialog is dismissed here as well so it does not outlive the activity's window.
        if (wifiDialog != null) {
            if (wifiDialog.isShowing()) {
                wifiDialog.dismiss();
                wifiDialog = null;
            }
        }
    }

    /**
     * Nothing is shown for a finishing or destroyed activity, since attaching a dialog window then
     * would fail.
     */
    private void searchPhotoDialog(Resources resources) {
        if (!isFinishing() && !isDestroyed()) {
            Dialog dialog = new Dialog(HomeScreen.this);
            dialog.setContentView(R.layout.dialog);
            EditText etPhotos = dialog.findViewById(R.id.nameET);
            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView search = dialog.findViewById(R.id.search);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(resources.getString(R.string.search_photos_from_internet));
            cancel.setText(resources.getString(R.string.cancel));
            search.setText(resources.getString(R.string.search));
            etPhotos.setHint(resources.getString(R.string.photos_name));
            etPhotos.requestFocus();
            // This runs before dialog.show() below, so the 200 ms delay lets the keyboard request
            // arrive once the field is on screen.
            etPhotos.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(HomeScreen.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etPhotos, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input is trimmed first. Example: "  cats " is sent as "cats", while "
                    // " trims to empty, shows the error and leaves the dialog open.
                    if (etPhotos.getText().toString().trim().isEmpty()) {
                        etPhotos.setError(resources.getString(R.string.search_photo_dialog_error));
                    } else {
                        String enteredString = etPhotos.getText().toString().trim();
                        Intent intent = new Intent(HomeScreen.this, Photo.class);
                        // Photo receives the query under Photo and mode 2 under Value.
                        intent.putExtra("Photo", enteredString);
                        intent.putExtra("Value", 2);
                        startActivity(intent);
                        dialog.dismiss();
                        FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "photo_from_internet");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.create();
            dialog.show();
            // The window's background is made transparent only after show(), once getWindow() is
            // available; requireNonNull throws if it is still null.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Acts only on the label text. Connect_device starts a search, disconnect_device disconnects
     * and clears the stored device, and any other text, such as a label in another language, does
     * nothing.
     */
    private void toggleConnection(Resources resource) {
        if (tvConnect.getText().toString().equals(resource.getString(R.string.connect_device))) {
            searchDevice(resource);
        } else if (tvConnect.getText().toString().equals(resource.getString(R.string.disconnect_device))) {
            // The label is reset even when no device was stored, so the screen always returns to
            // the unconnected state.
            if (DeviceModel.connectableDevice != null) {
                DeviceModel.connectableDevice.disconnect();
                DeviceModel.connectableDevice = null;
            }
            tvConnect.setText(resource.getString(R.string.connect_device));
        }
    }

    /**
     * Each call sets up discovery again: it initializes the manager, sets filters, registers
     * services, starts discovery, swaps in a fresh listener and then opens the picker.
     */
    private void searchDevice(Resources resources) {
        try {
            DiscoveryManager.init(getApplicationContext());
            // Two capability filters are passed, one for video playback with media and volume
            // control and one for image display.
            CapabilityFilter videoFilter = new CapabilityFilter("MediaPlayer.Play.Video", "MediaControl.Any", "VolumeControl.UpDown");
            CapabilityFilter imageFilter = new CapabilityFilter("MediaPlayer.Display.Image");
            discoveryManager = DiscoveryManager.getInstance();
            DiscoveryManager.getInstance().setCapabilityFilters(videoFilter, imageFilter);
            // Each device service is paired with the provider that discovers it: SSDP for five of
            // them, and separate Cast and Fire TV providers.
            discoveryManager.registerDeviceService(WebOSTVService.class, SSDPDiscoveryProvider.class);
            discoveryManager.registerDeviceService(NetcastTVService.class, SSDPDiscoveryProvider.class);
            discoveryManager.registerDeviceService(DLNAService.class, SSDPDiscoveryProvider.class);
            discoveryManager.registerDeviceService(DIALService.class, SSDPDiscoveryProvider.class);
            discoveryManager.registerDeviceService(RokuService.class, SSDPDiscoveryProvider.class);
            discoveryManager.registerDeviceService(CastService.class, CastDiscoveryProvider.class);
            discoveryManager.registerDeviceService(FireTVService.class, FireTVDiscoveryProvider.class);
            discoveryManager.start();
            // This listener only logs and reports devices. Choosing a device happens in the picker
            // dialog opened by showDevicePicker. It replaces the one an earlier search added, and
            // onDestroy removes it.
            discoveryManager.removeListener(discoveryManagerListener);
            // The new listener is stored in the field, so the next search and onDestroy can remove
            // this exact instance.
            discoveryManager.addListener(discoveryManagerListener = new DiscoveryManagerListener() {
                @Override
                public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
                    Log.d(TAG, "onDeviceAdded:<---DeviceName---> " + device.getFriendlyName() + " <---IP--->" + device.getIpAddress());
                    // When the device has no service description, its own friendly and model names
                    // are logged, with no_manufacturer_found as the manufacturer.
                    if (device.getServiceDescription() != null) {
                        FirebaseConstants.logDeviceAddedEvent(device.getServiceDescription().getFriendlyName(), device.getServiceDescription().getModelName(), device.getServiceDescription().getManufacturer(), HomeScreen.this);
                    } else {
                        FirebaseConstants.logDeviceAddedEvent(device.getFriendlyName(), device.getModelName(), "no_manufacturer_found", HomeScreen.this);
                    }
                }

                @Override
                public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
                    Log.d(TAG, "onDeviceUpdated:<---DeviceName---> " + device.getFriendlyName() + " <---IP--->" + device.getIpAddress());
                }

                @Override
                public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
                    Log.d(TAG, "onDeviceRemoved:<---DeviceName---> " + device.getFriendlyName() + " <---IP--->" + device.getIpAddress());
                }

                @Override
                public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
                    Log.d(TAG, "onDiscoveryFailed: " + error.getMessage());
                }
            });
            // The picker opens right after discovery starts.
            showDevicePicker(resources);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tapping a device in the picker adds this screen's listener, starts connecting and shows the
     * rating prompt at once, before the connection result is known.
     */
    private void showDevicePicker(Resources resources) {
        alertDialog = new DevicePicker(this).getPickerDialog(dialogTitle, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Items in the picker's adapter are ConnectableDevice objects, so the cast is
                // taken from the adapter's own item.
                ConnectableDevice connectableDevice = (ConnectableDevice) adapterView.getItemAtPosition(position);
                connectableDevice.addListener(mConnectableDeviceListener);
                connectableDevice.connect();
                rateAppDialogBox(resources);
            }
        });
        // create() builds the dialog before show() displays it.
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Shared by every connection this screen starts. Ready and disconnect events keep the label
     * and DeviceModel.connectableDevice in step, and the other events only log.
     */
    private final ConnectableDeviceListener mConnectableDeviceListener = new ConnectableDeviceListener() {
        @Override
        public void onDeviceReady(ConnectableDevice device) {
            // Switching the label to disconnect_device is what unlocks the four casting tiles.
            if (resources != null) {
                tvConnect.setText(resources.getString(R.string.disconnect_device));
            } else {
                tvConnect.setText(getResources().getString(R.string.disconnect_device));
            }
            // Only a device that has reported ready is stored for the other screens to use.
            DeviceModel.connectableDevice = device;
            Log.d(TAG, "onDeviceReady:<---Name---> " + device.getFriendlyName() + " <---IP--->" + device.getIpAddress());
            if (device.getServiceDescription() != null) {
                FirebaseConstants.logDeviceConnectSuccessEvent(device.getServiceDescription().getFriendlyName(), device.getServiceDescription().getModelName(), device.getServiceDescription().getManufacturer(), HomeScreen.this);
            } else {
                FirebaseConstants.logDeviceConnectSuccessEvent(device.getFriendlyName(), device.getModelName(), "no_manufacturer_found", HomeScreen.this);
            }
        }

        @Override
        public void onDeviceDisconnected(ConnectableDevice device) {
            if (resources != null) {
                tvConnect.setText(resources.getString(R.string.connect_device));
            } else {
                tvConnect.setText(getResources().getString(R.string.connect_device));
            }
            // The stored device is disconnected and cleared only if one is set, so a second event
            // does nothing more than reset the label.
            if (DeviceModel.connectableDevice != null) {
                DeviceModel.connectableDevice.disconnect();
                Log.d(TAG, "onDeviceDisconnected:<---Name---> " + device.getFriendlyName() + " <---IP--->" + device.getIpAddress());
                DeviceModel.connectableDevice = null;
            }
        }

        @Override
        public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType pairingType) {
            Log.d(TAG, "onPairingRequired:<---Ip---> " + device.getIpAddress() + " <---Device Name--->" + device.getFriendlyName());
        }

        @Override
        public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {
            Log.d(TAG, "onCapabilityUpdated:<---Ip---> " + device.getIpAddress() + " <---Device Name--->" + device.getFriendlyName());
        }

        @Override
        public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {
            Log.d(TAG, "onConnectionFailed:" + error);
            if (device.getServiceDescription() != null) {
                FirebaseConstants.logDeviceConnectFailureEvent(device.getServiceDescription().getFriendlyName(), device.getServiceDescription().getModelName(), device.getServiceDescription().getManufacturer(), error.getMessage(), error.getCode(), HomeScreen.this);
            } else {
                FirebaseConstants.logDeviceConnectFailureEvent(device.getFriendlyName(), device.getModelName(), "no_manufacturer_found", error.getMessage(), error.getCode(), HomeScreen.this);
            }
        }
    };

    /**
     * Value 0 is logged as photo casting; any other value is logged as video casting. The same
     * value is passed to Photo as Value.
     */
    private void openGallery(int value, Resources resources) {
        if (value == 0) {
            FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "photo_casting");
        } else {
            FirebaseConstants.logSectionSelectedEvent(HomeScreen.this, "video_casting");
        }
        Intent intent = new Intent(HomeScreen.this, Photo.class);
        intent.putExtra("Value", value);
        startActivity(intent);
    }

    /**
     * The prompt appears on every device pick until the star flag is set.
     */
    private void rateAppDialogBox(Resources resources) {
        SharedPreferences sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
        // Reads the star flag from the TvCast preferences, false until the user accepts.
        if (!sharedPreferences.getBoolean("star", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
            builder.setTitle(resources.getString(R.string.rate_dialog_title1) + "\n" + resources.getString(R.string.rate_dialog_title2))
                    .setMessage(resources.getString(R.string.rate_dialog_message));
            // Not cancelable, so back and outside taps cannot close it; only its two buttons can.
            builder.setCancelable(false);
            builder.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPreferences = getSharedPreferences("TvCast", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Accepting sets the star flag for good, which stops all later prompts, and
                    // then opens the store page.
                    editor.putBoolean("star", true);
                    editor.apply();
                    // The store page address is built from this app's own package name.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            // Remind-later only closes the dialog and leaves the flag unset, so the next device
            // pick shows the prompt again.
            builder.setNegativeButton(resources.getString(R.string.remind_me_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Shows the no-Wi-Fi dialog for the given activity with the given localized texts; calls made
     * while one is showing do nothing.
     */
    public void noInternetDialog(final Activity activity, final Resources resources) {
        // The dialog is built only for a live activity, because showing a dialog on a finishing or
        // destroyed activity throws, and only when none is showing already, so they never stack.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && (wifiDialog == null || !wifiDialog.isShowing())) {
            // The dialog is kept in wifiDialog so the receiver can dismiss it once Wi-Fi is back.
            wifiDialog = new AlertDialog.Builder(activity)
                    .setTitle(resources.getString(R.string.not_connect_wifi))
                    .setMessage(resources.getString(R.string.no_internet_desc))
                    .setCancelable(false)
                    .setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK only closes the dialog; wifiDialog keeps the reference, and the
                            // isShowing check above still permits a new one.
                            dialog.dismiss();
                        }
                    })
                    .create();

            wifiDialog.show();
        }
    }

    /**
     * Reacts only to Wi-Fi connectivity events. Connecting dismisses the dialog, runs the search
     * put off at startup and restarts discovery; disconnecting shows the dialog.
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A missing type extra reads as -1, which never equals TYPE_WIFI, so such events
                // are ignored.
                int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
                if (ConnectivityManager.TYPE_WIFI == networkType) {
                    // An event without network info is ignored.
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        if (networkInfo.isConnected()) {
                            // The 500 ms delay runs the work after the Wi-Fi change has had a
                            // moment to settle.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity may have started finishing during the delay, so
                                    // dialogs and the search are touched only while it is alive.
                                    if (!isFinishing() && !isDestroyed()) {
                                        if (wifiDialog != null) {
                                            if (wifiDialog.isShowing()) {
                                                wifiDialog.dismiss();
                                            }
                                        }
                                        // Runs the put-off startup search only once, the same way
                                        // the connect tap does, and clears the flag so neither
                                        // runs it again.
                                        if (isDialogOnCreate) {
                                            if (resources != null) {
                                                searchDevice(resources);
                                            } else {
                                                searchDevice(getResources());
                                            }
                                            isDialogOnCreate = false;
                                        }
                                    }
                                    // Runs even when the guard above failed. The try stops a
                                    // discoveryManager that is still null, because no search has
                                    // run yet, or that fails to start, from throwing out of the
                                    // handler.
                                    try {
                                        discoveryManager.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        } else {
                            // Losing Wi-Fi opens the no-Wi-Fi dialog unless it is showing already.
                            if (resources != null) {
                                if (!isFinishing() && !isDestroyed()){
                                    noInternetDialog(HomeScreen.this, resources);
                                }
                            } else {
                                if (!isFinishing() && !isDestroyed()){
                                    noInternetDialog(HomeScreen.this, getResources());
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public void toast(String message) {
        try {
            // Null or empty messages are skipped, and any failure while showing the toast is only
            // printed.
            if (message != null && !message.isEmpty()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIronSourceAdEnd() {
        // Logic to handle ad completion
        Log.d(TAG, "onIronSourceAdEnd: <---AdComplete--->");

        // The feature handlers change views and start activities, so they run on the UI thread;
        // runOnUiThread runs them at once when called there already.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAdvertisementEnd(); // Handle the click based on what was triggered
            }
        });
    }

    /**
     * Runs the feature for the stored tile. clickType 0, or any value outside 1 to 4, does
     * nothing.
     */
    private void handleAdvertisementEnd() {
        // clickType is not reset after dispatch, so it keeps the last tile until the next tap
        // changes it.
        switch (clickType) {
            case 1:
                handleClPhotoClick();
                break;
            case 2:
                handleClVideoClick();
                break;
            case 3:
                handleClIntrnetPicClick();
                break;
            case 4:
                handleClRndmPicClick();
                break;
        }
    }
}
