/*
 * Checks Google Play Billing for the ad-removal purchase and loads product prices, sharing the
 * results through static fields. startIAPCheck connects a BillingClient and queries one-time
 * purchases, then subscriptions. Each unacknowledged purchase is acknowledged and the ad purchase
 * flag is set. When that chain ends or fails, the activity's IAPCheckCallback is notified through
 * dismissLoader. queryPurchaseDetails separately fetches details for inAppProductIds, then
 * subsProductIds, into productInfoMap and then notifies a DetailsFetchCallback.
 * handlePurchaseClickEvent reads that map to launch the purchase flow, so details must be fetched
 * before a click can succeed; purchase results come back through the listener built in
 * initPurchase.
 */
package com.nt.tvcastproj;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.nt.tvcastproj.IronSourceUtils.IronSourceAds;

import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IAPCheckNew {

    public static final String TAG = "IAPCheckTAG";

    /**
     * Shared client, replaced on every initPurchase call. All queries, acknowledgements and
     * launches in this class go through it, and InApp checks its readiness before asking for
     * prices.
     */
    static BillingClient billingClient;
    /**
     * Set on each purchase click. Cancel, failure and acknowledge outcomes log purchase events
     * only while it is true.
     */
    static boolean isFromPurchaseScreen;

    public static boolean isSplashComplete = false;
    /**
     * Becomes true once the product details are judged complete. handlePurchaseClickEvent rebuilds
     * the client while it is false, and InApp shows a price only when it is true.
     */
    public static boolean isInitPurchase = false;
    /**
     * Marks which purchase-query pass is running: false while the INAPP pass runs with SUBS still
     * to come, true during the SUBS pass.
     */
    public static boolean subChecked = false;
    public static boolean isFromSplash;
    /**
     * Both callbacks hold the activity passed to queryPurchaseDetails or startIAPCheck, cast to
     * the interface. That cast throws ClassCastException if the activity does not implement it.
     */
    public static DetailsFetchCallback detailsFetchCallback;
    public static IAPCheckCallback iapCheckCallback;

    /**
     * InApp clears this after it has shown a price once, so later opens use the cached
     * productInfoMap instead of querying again.
     */
    public static boolean isFirstTimePurchase = true;

    /**
     * Keyed by product id and filled by the details responses. getProductType also derives a
     * product's type from the entry stored here.
     */
    public static Map<String, ProductInfo> productInfoMap = new HashMap<>();

    /**
     * Set just before dismissLoader. dismissLoader fires the callback only while this is true and
     * then resets it, so each finished check produces one callback.
     */
    public static boolean iapFinished = false;
    /**
     * Plays the same role as subChecked for the details chain: false while the INAPP details pass
     * runs, true during the SUBS pass.
     */
    public static boolean subDetailsFetched = false;

    public static ArrayList<String> inAppProductIds = new ArrayList<>();
    /**
     * Starts empty. An empty list makes the subscription details pass end at once through the
     * empty branch of queryProductDetails.
     */
    public static ArrayList<String> subsProductIds = new ArrayList<>();

    /**
     * The ad flag is reset to not purchased before any query, so it turns true only when this
     * check finds or acknowledges a purchase.
     */
    public static void startIAPCheck(Activity context) {

        FirebaseConstants.initAnalytics(context);

        iapCheckCallback = (IAPCheckCallback) context;

        // Each call appends the id again. The contains checks still match, and queryProductDetails
        // issues one request per entry, duplicates included.
        inAppProductIds.add("com.nt.tvcastproj.removead");

        IronSourceAds.setPurchase(context, false);

        // With no network the check ends immediately. iapFinished is set so that dismissLoader
        // notifies the callback.
        if (isDeviceOnline(context)) {
            initPurchase(context);
        } else {
            FirebaseConstants.logIAPCheckEvents(4, context);
            iapFinished = true;
            dismissLoader();
        }
    }

    /**
     * Reads the active network. Returns false when there is none or when the lookup throws.
     */
    public static boolean isDeviceOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager.getActiveNetworkInfo() != null) {
                Log.d(TAG, "isDeviceOnlineInSplash: <-- Network Type --> " + connectivityManager.getActiveNetworkInfo().getType());

                return connectivityManager.getActiveNetworkInfo().isConnected();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a new client on each call, with pending one-time purchases enabled and a listener for
     * purchase results. The connection result either starts the purchase-query chain or ends the
     * check.
     */
    public static void initPurchase(Activity context) {

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // An OK result with a list sends each purchase to handlePurchase for
                // acknowledgement. ITEM_ALREADY_OWNED sets the flag and closes the paywall without
                // acknowledging anything. Cancel and other codes only log a failure event, and
                // only when the click came from the purchase screen.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.e(TAG, "purchaseUpdateListener-- purchases-- " + purchases.toString());
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase, context);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.e(TAG, "purchaseUpdateListener-- USER_CANCELED-- ");
                    if (isFromPurchaseScreen) {
                        FirebaseConstants.logPurchaseFailEvent(context);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.e(TAG, "purchaseUpdateListener-- ITEM_ALREADY_OWNED-- ");
                    IronSourceAds.setPurchase(context, true);
                    // The paywall is finished only while it is still alive.
                    if (InApp.InAppActivity != null && !InApp.InAppActivity.isFinishing() && !InApp.InAppActivity.isDestroyed()) {
                        InApp.InAppActivity.finish();
                    }
                } else {
                    Log.e(TAG, "purchaseUpdateListener-- OTHER-- " + billingResult.getResponseCode());
                    if (isFromPurchaseScreen) {
                        FirebaseConstants.logPurchaseFailEvent(context);
                    }
                }
            }
        };

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(purchaseUpdateListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished:Billing Setup Success");
                // An OK setup starts the INAPP-then-SUBS purchase queries. Any other code ends the
                // check at once so the caller is not left waiting.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isAlreadyPurchaseQuery(context);
                } else {
                    iapFinished = true;
                    dismissLoader();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected:Billing Service Disconnected");
                FirebaseConstants.logIAPCheckEvents(3, context);
                iapFinished = true;
                dismissLoader();
            }
        });
    }

    /**
     * Runs only when the client is ready; otherwise nothing is queried and no callback comes from
     * this path. Resetting subChecked makes the chain begin with the INAPP pass.
     */
    public static void isAlreadyPurchaseQuery(Activity context) {
        if (billingClient.isReady()) {
            subChecked = false;
            queryPurchases(BillingClient.ProductType.INAPP, context);
        }
    }

    /**
     * Handles one product type per call. Its listener calls this method again once for SUBS, and
     * the second response ends the check.
     */
    private static void queryPurchases(String productType, Activity context) {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                Log.d(TAG, "onQueryPurchasesResponse: <---Query Purchase Result---> " + list);

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    // Every returned purchase goes to handlePurchase for acknowledgement, whatever
                    // its id. The flag is set only when the first product id is in the matching
                    // list and the state is PURCHASED, so pending purchases do not count.
                    for (Purchase purchase : list) {
                        handlePurchase(purchase, context);
                        if (productType.equals(BillingClient.ProductType.INAPP) &&
                                inAppProductIds.contains(purchase.getProducts().get(0)) &&
                                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            IronSourceAds.setPurchase(context, true);
                            FirebaseConstants.logIAPCheckEvents(1, context);
                            Log.d(TAG, "onQueryPurchasesResponse: <---Query Purchase Result---> One-Time Purchased");

                        } else if (productType.equals(BillingClient.ProductType.SUBS) &&
                                subsProductIds.contains(purchase.getProducts().get(0)) &&
                                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                            IronSourceAds.setPurchase(context, true);
                            FirebaseConstants.logIAPCheckEvents(1, context);
                            Log.d(TAG, "onQueryPurchasesResponse: <---Query Purchase Result---> Subscribed");
                        }
                    }

                }

                // Both branches test the same flag, so this fires whenever no pass so far has set
                // it. Example: the INAPP pass finds the removead purchase and sets the flag, so a
                // SUBS pass with an empty list skips this block.
                if ((productType.equals(BillingClient.ProductType.INAPP) && !IronSourceAds.isPurchased(context)) ||
                        (productType.equals(BillingClient.ProductType.SUBS) && !IronSourceAds.isPurchased(context))) {

                    IronSourceAds.setPurchase(context, false);
                    FirebaseConstants.logIAPCheckEvents(2, context);
                    Log.d(TAG, "onQueryPurchasesResponse: <---Query Purchase Result---> Not purchased");
                }

                // The first response flips subChecked and starts the SUBS pass; the second
                // response finishes the check.
                if (!subChecked) {
                    subChecked = true;
                    queryPurchases(BillingClient.ProductType.SUBS, context);

                } else {
                    iapFinished = true;
                    dismissLoader();
                }
            }
        };

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build(),
                listener);
    }

    /**
     * Resets subDetailsFetched so the INAPP pass runs first and the SUBS pass follows it.
     */
    public static void queryPurchaseDetails(Activity context) {
        detailsFetchCallback = (DetailsFetchCallback) context;

        subDetailsFetched = false;
        queryProductDetails(inAppProductIds, BillingClient.ProductType.INAPP);
    }

    private static void queryProductDetails(ArrayList<String> productIds, String productType) {
        // An empty id list sends no request and moves straight to the next stage, so an empty
        // subsProductIds ends the chain immediately.
        if (productIds.isEmpty()) {
            if (!subDetailsFetched) {
                subDetailsFetched = true;
                queryProductDetails(subsProductIds, BillingClient.ProductType.SUBS);
            } else {
                onProductDetailsQueryFinished();
            }
            return;
        }

        // Sends one async request per id. Only the response carrying the last index advances the
        // chain; the others only fill the map. Example: with two ids, the callback with finalI 1
        // starts the SUBS pass or finishes.
        for (int i = 0; i < productIds.size(); i++) {
            ImmutableList.Builder<QueryProductDetailsParams.Product> productList = ImmutableList.builder();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productIds.get(i))
                            .setProductType(productType)
                            .build()
            );

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList.build())
                            .build();

            int finalI = i;
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                             @NonNull List<ProductDetails> productDetailsList) {
                            // A failed or empty response stores no entry but still advances the
                            // chain. onProductDetailsQueryFinished then decides whether the
                            // callback fires.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                                for (ProductDetails productDetails : productDetailsList) {
                                    ProductInfo productInfo = new ProductInfo(productDetails);

                                    if (productType.equals(BillingClient.ProductType.INAPP)) {
                                        // One-time products take their price from the one-time
                                        // offer. requireNonNull throws NullPointerException if
                                        // that offer is absent.
                                        productInfo.price = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice();

                                    } else if (productType.equals(BillingClient.ProductType.SUBS)) {
                                        processSubscriptionDetails(productDetails, productInfo);
                                    }

                                    productInfoMap.put(productDetails.getProductId(), productInfo);
                                }
                            }

                            Log.d(TAG, "onProductDetailsResponse: <---All Details fetched for: " + productType + " --->");

                            if (finalI == productIds.size() - 1) {
                                if (!subDetailsFetched) {
                                    subDetailsFetched = true;
                                    queryProductDetails(subsProductIds, BillingClient.ProductType.SUBS);
                                } else {
                                    onProductDetailsQueryFinished();
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Uses only the first offer's pricing phases. Example: phases P1W (one FINITE_RECURRING cycle)
     * then P1M give trialDays "7", with price and period "1" taken from the second phase. A trial
     * with no second phase leaves price and period unset. If there are no offers, nothing is set.
     */
    private static void processSubscriptionDetails(ProductDetails productDetails, ProductInfo productInfo) {
        if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            List<ProductDetails.PricingPhase> pricingPhaseList = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            if (!pricingPhaseList.isEmpty()) {
                // Handle both free trials and discounted prices
                ProductDetails.PricingPhase pricingPhase = pricingPhaseList.get(0);
                String billingPeriod = pricingPhase.getBillingPeriod();
                int billingCycleCount = pricingPhase.getBillingCycleCount();
                int recurrenceMode = pricingPhase.getRecurrenceMode();

                // Check if it's a free trial (billingCycleCount == 1 and recurrenceMode == FINITE_RECURRING)
                if (billingCycleCount == 1 && recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                    productInfo.trialDays = parsePeriodToDays(billingPeriod);
                    if (pricingPhaseList.size() > 1) {
                        ProductDetails.PricingPhase nextPricingPhase = pricingPhaseList.get(1);
                        productInfo.price = nextPricingPhase.getFormattedPrice();
                        productInfo.period = parseBillingPeriod(nextPricingPhase.getBillingPeriod());
                    }
                } else {
                    // Handle non-trial subscription
                    productInfo.price = pricingPhase.getFormattedPrice();
                    productInfo.period = parseBillingPeriod(billingPeriod);
                }
            }
        }
    }

    /**
     * Uses java.time on API 26 and above, and the ThreeTen backport below that. Only the days
     * field is returned: "P7D" and "P1W" both give "7". Malformed text throws.
     */
    private static String parsePeriodToDays(String period) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Period parsedPeriod = Period.parse(period);
            return String.valueOf(parsedPeriod.getDays());
        } else {
            org.threeten.bp.Period parsedPeriod = org.threeten.bp.Period.parse(period);
            return String.valueOf(parsedPeriod.getDays());
        }
    }

    /**
     * Returns only the months field: "P3M" gives "3", while "P1Y" gives "0" because years are not
     * converted.
     */
    private static String parseBillingPeriod(String period) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Period parsedPeriod = Period.parse(period);
            return String.valueOf(parsedPeriod.getMonths());
        } else {
            org.threeten.bp.Period parsedPeriod = org.threeten.bp.Period.parse(period);
            return String.valueOf(parsedPeriod.getMonths());
        }
    }

    /**
     * Fires the callback only if every id of at least one list has a map entry. An empty
     * subsProductIds passes containsAll on its own, so the callback then fires even when no
     * one-time details arrived. Otherwise nothing fires and isInitPurchase stays as it was.
     */
    private static void onProductDetailsQueryFinished() {
        if (productInfoMap.keySet().containsAll(inAppProductIds) ||
                productInfoMap.keySet().containsAll(subsProductIds)) {

            Log.d(TAG, "onProductDetailsQueryFinished: <--- got details --->");
            isInitPurchase = true;
            detailsFetchCallback.onDetailsFetchFinished();
        }
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged; pending or already
     * acknowledged ones trigger no call. On an OK acknowledgement it sets the flag, logs success
     * for purchase-screen clicks and closes the paywall. Other codes are only logged.
     */
    private static void handlePurchase(Purchase purchase, Activity context) {

        FirebaseConstants.initAnalytics(context);

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "onAcknowledgePurchaseResponse-- Success-- ");
                    IronSourceAds.setPurchase(context, true);

                    if (isFromPurchaseScreen) {
                        FirebaseConstants.logPurchaseSuccessEvent(context);
                    }

                    if (InApp.InAppActivity != null && !InApp.InAppActivity.isFinishing() && !InApp.InAppActivity.isDestroyed()) {
                        InApp.InAppActivity.finish();
                    }
                }

                Log.d(TAG, "onAcknowledgePurchaseResponse-- code-- " + billingResult.getResponseCode());
            }
        };

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Offline shows a toast. Online, the product must already have an entry in productInfoMap. A
     * missing entry, missing details or unknown type shows a toast and returns before any billing
     * call.
     */
    public static void handlePurchaseClickEvent(Activity context, boolean isFromPurchase, String productId) {
        isFromPurchaseScreen = isFromPurchase;

        if (isDeviceOnline(context)) {
            // While the details are not marked complete, a new client is built and its connection
            // started. The launch below then uses that static client straight away.
            if (!isInitPurchase) {
                initPurchase(context);
            }

            ProductInfo productInfo = productInfoMap.get(productId);
            if (productInfo == null || productInfo.productDetails == null) {
                Toast.makeText(context, context.getResources().getString(R.string.product_not_found), Toast.LENGTH_SHORT).show();
                return;
            }

            String productType = getProductType(productId);
            if (productType == null) {
                Toast.makeText(context, context.getResources().getString(R.string.product_not_found), Toast.LENGTH_SHORT).show();
                return;
            }

            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = null;

            // Subscriptions also need an offer token; one-time products are launched with their
            // details alone.
            if (productType.equals(BillingClient.ProductType.INAPP)) {
                productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productInfo.productDetails)
                                .build()
                );
            } else if (productType.equals(BillingClient.ProductType.SUBS)) {
                productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productInfo.productDetails)
                                .setOfferToken(getOfferTokenForSubscription(productInfo.productDetails))
                                .build()
                );
            }

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            billingClient.launchBillingFlow(context, billingFlowParams);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first offer's token, the same offer whose phases processSubscriptionDetails
     * reads for prices. Falls back to an empty string when there are no offers.
     */
    private static String getOfferTokenForSubscription(ProductDetails productDetails) {
        if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            return productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        }
        return "";
    }

    /**
     * Infers the type from the map entry: an entry with neither trialDays nor period is INAPP,
     * otherwise SUBS. Returns null for an id with no entry. A subscription whose details left both
     * fields unset is therefore reported as INAPP.
     */
    public static String getProductType(String productId) {
        ProductInfo productInfo = productInfoMap.get(productId);
        if (productInfo != null) {
            return productInfo.trialDays == null && productInfo.period == null
                    ? BillingClient.ProductType.INAPP
                    : BillingClient.ProductType.SUBS;
        }
        return null;
    }

    /**
     * Fires the callback once per finished check and then clears the flag, so calls made while the
     * flag is false do nothing.
     */
    public static void dismissLoader() {
        if (iapFinished) {
            iapCheckCallback.onIAPCheckEnd();
            iapFinished = false;
        }
    }

    /**
     * Holds the details used to launch the flow, plus display strings. price is set for both
     * types; trialDays and period are set only for subscriptions, and getProductType relies on
     * that difference.
     */
    public static class ProductInfo {
        public ProductDetails productDetails;
        public String price;
        public String trialDays;
        public String period;

        public ProductInfo(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }
    }

    interface ProductDetailsCallback {
        void onResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface DetailsFetchCallback {
        void onDetailsFetchFinished();
    }

    public interface IAPCheckCallback {
        void onIAPCheckEnd();
    }
}
