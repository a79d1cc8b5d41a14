/*
 * Paywall for the ad-removal product. On first open it shows a loader, fetches details through
 * IAPCheckNew and displays the price from productInfoMap; later opens read the cached price. It
 * implements both IAPCheckNew callbacks so results come back to it. On failure, an alert's Retry
 * reruns the whole IAP check, after which onIAPCheckEnd either closes the screen if purchased or
 * fetches prices again.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

public class InApp extends AppCompatActivity implements IAPCheckNew.IAPCheckCallback, IAPCheckNew.DetailsFetchCallback {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ImageView ivpCross;
    TextView tvPurch;
    /**
     * Set in onCreate so IAPCheckNew can finish this screen after an acknowledged or already owned
     * purchase.
     */
    static InApp InAppActivity;
    ImageView ivPurchase;
    String TAG = "PurchaseTAG";
    IAPCheckNew.ProductInfo productInfo;

    Loader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        InAppActivity = this;
        sharedPreferences = this.getSharedPreferences("TvCast", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        ivpCross = findViewById(R.id.crossPIv);
        tvPurch = findViewById(R.id.purchaseTv);
        ivPurchase = findViewById(R.id.imageView13);
        Glide.with(this).load(R.drawable.purchbg2).into(ivPurchase);

        FirebaseConstants.logPurchaseShownEvent(this);

        checkBillingClientForPrice();

        tvPurch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In test mode the click marks the purchase locally and closes without any billing
                // call.
                if (IronSourceAds.isTestModeOn) {
                    IronSourceAds.setPurchase(InApp.this, true);
                    finish();
                } else {
                    IAPCheckNew.handlePurchaseClickEvent(InApp.this, true, "com.nt.tvcastproj.removead");
                }
            }
        });

        ivpCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        sharedPreferences = newBase.getSharedPreferences("TvCast", MODE_PRIVATE);
        String selectedLanguage = sharedPreferences.getString("Selected_language", "");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, selectedLanguage));
    }

    /**
     * A missing or unready client shows the alert. A first open while online shows the loader and
     * queries details, continuing in onDetailsFetchFinished. Later opens show the cached price
     * directly.
     */
    public void checkBillingClientForPrice() {
        if (IAPCheckNew.billingClient != null && IAPCheckNew.billingClient.isReady()) {
            if (IAPCheckNew.isFirstTimePurchase) {
                if (isDeviceOnline()) {
                    startLoader(this);

                    Log.d(TAG, "checkBillingClientForPrice:<---Price fetching started--->");
                    IAPCheckNew.queryPurchaseDetails(this);
                } else {
                    showAlert();
                }
            } else {
                handleTextViews();
            }
        } else {
            showAlert();
        }
    }


    /**
     * Shows the price only when details are complete and the product has a non-empty price.
     * Success clears isFirstTimePurchase so later opens skip the query.
     */
    private void handleTextViews() {
        if (IAPCheckNew.isInitPurchase) {
            productInfo = IAPCheckNew.productInfoMap.get("com.nt.tvcastproj.removead");

            if (productInfo != null && productInfo.price != null && !productInfo.price.isEmpty()) {

                IAPCheckNew.isFirstTimePurchase = false;
                tvPurch.setText(getResources().getString(R.string.purchase) + " - " + productInfo.price);

            } else {
                showAlert();
            }

        } else {
            // Skips the dialog once this activity is finishing or destroyed.
            if (!isFinishing() && !isDestroyed()) {
                showAlert();
            }
        }
    }

    public void showAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Non-cancelable dialog. Cancel closes the screen. Retry while online restarts the
                // full check with this activity as the callback; retry while offline shows the
                // alert again.
                new AlertDialog.Builder(InApp.this)
                        .setTitle(InApp.this.getResources().getString(R.string.billing_failed))
                        .setMessage(InApp.this.getResources().getString(R.string.billing_failed_description))
                        .setNegativeButton(InApp.this.getResources().getString(R.string.cancel), (dialogInterface, i) -> finish())
                        .setPositiveButton(InApp.this.getResources().getString(R.string.retry), (dialogInterface, i) -> {
                            if (isDeviceOnline()) {
                                startLoader(InApp.this);

                                IAPCheckNew.isFromSplash = false;
                                IAPCheckNew.startIAPCheck(InApp.this);
                                dialogInterface.dismiss();

                            } else {
                                showAlert();
                            }

                        }).setCancelable(false).create().show();
            }
        });
    }

    @Override
    public void onIAPCheckEnd() {
        Log.d(TAG, "onIAPCheckEnd: ");

        // Waits 1000 ms on the main looper before dismissing the loader and acting on the purchase
        // flag.
        runOnUiThread(() -> new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissLoader(InApp.this);
                        if (IronSourceAds.isPurchased(InApp.this)) {
                            finish();
                        } else {
                            Log.e(TAG, "run:<---Purchase IAPCheckEnd---> ");
                            checkBillingClientForPrice();
                        }
                    }
                }, 1000));
    }

    @Override
    public void onDetailsFetchFinished() {
        Log.d(TAG, "onDetailsFetchFinished: ");

        // Also waits 1000 ms, then updates the button text on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run:<---Purchase onDetailsFetchFinished--->");
                        dismissLoader(InApp.this);
                        handleTextViews();
                    }
                });

            }
        }, 1000);

    }

    /**
     * Local copy of IAPCheckNew's connectivity test, logging instead of printing the exception.
     */
    private boolean isDeviceOnline() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager.getActiveNetworkInfo() != null) {
                Log.d(TAG, "isDeviceOnline:<--- Network Type --> " + connectivityManager.getActiveNetworkInfo().getType());

                return connectivityManager.getActiveNetworkInfo().isConnected();
            }

        } catch (Exception e) {
            Log.e(TAG, "isDeviceOnline:<---Exception---> " + e.getMessage());
        }
        return false;
    }

    private void startLoader(Activity activity) {
        // No dialog is shown for an activity that is going away. The transparent background leaves
        // only the loader layout visible.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        mLoader = new Loader(activity);
        mLoader.setCancelable(false);
        mLoader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoader.show();
    }

    private void dismissLoader(Activity activity) {
        // Checks both the passed activity and this one before touching the dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || InApp.this.isFinishing() || InApp.this.isDestroyed()) {
            return;
        }

        if (mLoader != null && mLoader.isShowing()) {
            mLoader.dismiss();
        }
    }

}
