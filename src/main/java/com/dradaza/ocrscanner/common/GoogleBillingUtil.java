/*
 * One shared instance holds the billing client, the cached subscription details and the owned
 * purchases, plus one listener of each kind, which the setters replace. Callers run build and wait
 * for onSetupSuccess before queryInventorySubs or purchaseSubs; before then, both report an error
 * without calling the store. Purchase results from every client arrive in
 * mPurchasesUpdatedListener, which adds each PURCHASED entry to the owned list, acknowledges it
 * and reports success. All store callbacks arrive asynchronously, so the shared lists can be
 * replaced between a caller's calls.
 */
package com.dradaza.ocrscanner.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Google Play subscription client. build connects and reports through the setup listener;
 * queryInventorySubs reads the subscription details and the owned subscriptions before reporting
 * through the query listener; purchaseSubs runs the store's purchase flow. Only purchases the
 * store reports as PURCHASED count as owned.
 */
public class GoogleBillingUtil {

    private static final String TAG = "GoogleBillingUtil";
    /**
     * These two products are the ones queryInventorySubs asks the store about.
     */
    private static final List<String> SUBS_SKUS = Arrays.asList("ocr_lite_month", "ocr_lite_year");

    /**
     * Created eagerly, so every caller shares the same client, caches and listeners.
     */
    private static final GoogleBillingUtil mInstance = new GoogleBillingUtil();

    private BillingClient mBillingClient;
    private OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    private OnQueryFinishedListener mOnQueryFinishedListener;
    private OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    private OnConsumeResponseListener mOnConsumeResponseListener;
    /**
     * Replaced by build and by each successful detail query, never edited in place.
     */
    private List<SkuDetails> mSkuDetailsSubs = new ArrayList<>();
    /**
     * Replaced by build and by each owned-purchase query; purchase updates add to it.
     */
    private List<Purchase> mPurchasesSubs = new ArrayList<>();

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return mInstance;
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        mOnPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        mOnQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        mOnStartSetupFinishedListener = listener;
        return this;
    }

    /**
     * Kept for the caller's interface. Subscriptions are never consumed, so nothing reports here.
     */
    public GoogleBillingUtil setOnConsumeResponseListener(OnConsumeResponseListener listener) {
        mOnConsumeResponseListener = listener;
        return this;
    }

    /**
     * Makes a new client for this context, dropping any earlier one, and connects it.
     */
    public GoogleBillingUtil build(Context context) {
        if (mBillingClient != null) {
            // The old client's connection is closed before its reference is dropped.
            mBillingClient.endConnection();
        }
        // Caches are cleared, so getPurchasesSizeSubs returns 0 until the new client's first
        // query.
        mSkuDetailsSubs = new ArrayList<>();
        mPurchasesSubs = new ArrayList<>();
        // The application context keeps the client from holding an activity, and every client
        // built here reports purchases to the same mPurchasesUpdatedListener.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "setup finished: " + billingResult.getResponseCode());
                // With no setup listener the result is only logged; nothing here retries the
                // connection.
                if (mOnStartSetupFinishedListener == null) {
                    return;
                }
                // Any code other than OK goes to onSetupFail with that code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mOnStartSetupFinishedListener.onSetupSuccess();
                } else {
                    mOnStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is tried here; onSetupError is the caller's cue to call build
                // again.
                Log.d(TAG, "service disconnected");
                if (mOnStartSetupFinishedListener != null) {
                    mOnStartSetupFinishedListener.onSetupError();
                }
            }
        });
        return this;
    }

    private boolean isReady() {
        // False before the first build and whenever the client is not connected.
        return mBillingClient != null && mBillingClient.isReady();
    }

    /**
     * Reads the details of the subscription SKUs, then the owned subscriptions, then reports
     * onQuerySuccess(SUBS, details). getPurchasesSizeSubs is up to date by then.
     */
    public void queryInventorySubs() {
        // The listener hears onQueryError without any call going to the store.
        if (!isReady()) {
            if (mOnQueryFinishedListener != null) {
                mOnQueryFinishedListener.onQueryError();
            }
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(SUBS_SKUS)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A failed detail query stops the chain, so the owned purchases are not read and
                // mPurchasesSubs keeps its old contents.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (mOnQueryFinishedListener != null) {
                        mOnQueryFinishedListener.onQueryFail(billingResult.getResponseCode());
                    }
                    return;
                }
                // A null list is treated as empty, so the success report never carries null.
                final List<SkuDetails> details = list == null ? new ArrayList<SkuDetails>() : list;
                // The details are cached before the owned query, so purchaseSubs can use them even
                // if that second step fails.
                mSkuDetailsSubs = details;
                queryOwnedSubs(details);
            }
        });
    }

    private void queryOwnedSubs(final List<SkuDetails> details) {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (mOnQueryFinishedListener != null) {
                        mOnQueryFinishedListener.onQueryFail(billingResult.getResponseCode());
                    }
                    return;
                }
                // The whole list is replaced with the PURCHASED entries only; pending ones are
                // left out of the count.
                mPurchasesSubs = purchased(list);
                if (mOnQueryFinishedListener != null) {
                    // Success is reported through the two-argument form, typed as SUBS, with the
                    // details from the first step.
                    mOnQueryFinishedListener.onQuerySuccess(BillingClient.SkuType.SUBS, details);
                }
            }
        });
    }

    /**
     * Number of subscriptions owned, as the last query or purchase reported them.
     */
    public int getPurchasesSizeSubs() {
        return mPurchasesSubs.size();
    }

    /**
     * Starts the store's purchase flow for the subscription sku. A client that is not connected,
     * or a sku the store does not know, ends in onPurchaseError.
     */
    public void purchaseSubs(final Activity activity, final String sku) {
        if (!isReady()) {
            purchaseError();
            return;
        }
        // Cached details are used when one matches the sku; otherwise the store is asked for this
        // sku alone.
        for (SkuDetails skuDetails : mSkuDetailsSubs) {
            if (skuDetails.getSku().equals(sku)) {
                launchBillingFlow(activity, skuDetails);
                return;
            }
        }
        // The details were not read yet: read this sku's, then buy.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null && !list.isEmpty()) {
                    // The first returned entry is bought; an empty or failed answer ends in
                    // onPurchaseError.
                    launchBillingFlow(activity, list.get(0));
                } else {
                    purchaseError();
                }
            }
        });
    }

    private void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The returned result covers only whether the flow opened; the outcome of the purchase
        // arrives later in mPurchasesUpdatedListener.
        BillingResult result = mBillingClient.launchBillingFlow(activity, flowParams);
        // When the flow does not open, onPurchaseFail carries the store's code.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                && mOnPurchaseFinishedListener != null) {
            mOnPurchaseFinishedListener.onPurchaseFail(result.getResponseCode());
        }
    }

    private void purchaseError() {
        if (mOnPurchaseFinishedListener != null) {
            mOnPurchaseFinishedListener.onPurchaseError();
        }
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Log.d(TAG, "purchases updated: " + billingResult.getResponseCode());
            // PURCHASED entries are kept and pending ones dropped, so a pending buy comes back OK
            // with an empty list and is reported as onPurchaseFail(0).
            List<Purchase> purchased = purchased(list);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && !purchased.isEmpty()) {
                for (Purchase purchase : purchased) {
                    // contains, as Purchase.equals decides, keeps a purchase the store reports
                    // twice from being counted twice.
                    if (!mPurchasesSubs.contains(purchase)) {
                        mPurchasesSubs.add(purchase);
                    }
                    // Success is reported without waiting for the acknowledgement, whose answer is
                    // only logged.
                    acknowledge(purchase);
                }
                if (mOnPurchaseFinishedListener != null) {
                    mOnPurchaseFinishedListener.onPurchaseSuccess(purchased);
                }
            } else if (mOnPurchaseFinishedListener != null) {
                // Cancelled, failed, or still pending: not bought.
                mOnPurchaseFinishedListener.onPurchaseFail(billingResult.getResponseCode());
            }
        }
    };

    /**
     * The store refunds a subscription that is not acknowledged within three days.
     */
    private void acknowledge(Purchase purchase) {
        // Already-acknowledged purchases are skipped; when the client is not connected the
        // purchase is left unacknowledged and nothing here tries again.
        if (purchase.isAcknowledged() || !isReady()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "acknowledge: " + billingResult.getResponseCode());
            }
        });
    }

    private static List<Purchase> purchased(List<Purchase> list) {
        // A fresh list is returned on each call, empty when the input is null.
        List<Purchase> purchased = new ArrayList<>();
        if (list != null) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased.add(purchase);
                }
            }
        }
        return purchased;
    }

    /**
     * onPurchaseFail carries the store's response code; onPurchaseError means no code was
     * available.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchasesList);

        void onPurchaseFail(int errorCode);

        void onPurchaseError();
    }

    /**
     * onQueryFail carries the store's code from either step; onQueryError means the client was not
     * connected.
     */
    public interface OnQueryFinishedListener {
        void onQuerySuccess(List<SkuDetails> skuDetailsList);

        void onQuerySuccess(String itemType, List<SkuDetails> skuDetailsList);

        void onQueryFail(int errorCode);

        void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int errorCode);

        void onSetupError();
    }

    public interface OnConsumeResponseListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int errorCode);
    }
}
