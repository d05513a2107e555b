/*
 * Billing stand-in: takes the place of the app's client of the store's billing service, which is
 * not rebuilt. Answers come on the main thread after the call returns. It answers unpaid: the
 * inventory holds details of its own small product list and no purchase, and every purchase flow
 * fails. Only a test's own call to setTestState records owned SKUs or makes setup fail.
 */
package net.bralalio.wordbomb.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bralalio.wordbomb.inapp.OnInAppReadyAction;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";

    /**
     * SKU, title and price of each product the store sells.
     */
    private static final String[][] PRODUCTS = {
            {"ad_free", "Remove Ads", "$0.99"},
            {"bundle1", "Bundle 1: three letters", "$0.99"},
            {"bundle2", "Bundle 2: four letters", "$0.99"},
            {"bundle_all", "All Bundles", "$1.49"},
            {"all", "Everything", "$1.99"}};

    private static List<String> sOwnedSkus = new ArrayList<>();
    private static boolean sSetupFails = false;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnInAppReadyAction> mReadyActions = new ArrayList<>();
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    /**
     * For tests only: the SKUs the user owns, and whether billing setup fails.
     */
    public static void setTestState(boolean setupFails, String... ownedSkus) {
        sSetupFails = setupFails;
        sOwnedSkus = new ArrayList<>(Arrays.asList(ownedSkus));
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = !sSetupFails;
                listener.onIabSetupFinished(mSetupDone
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service unavailable."));
                if (mSetupDone) {
                    for (OnInAppReadyAction action : mReadyActions) {
                        action.run(IabHelper.this);
                    }
                    mReadyActions.clear();
                }
            }
        });
    }

    /**
     * Runs the action once setup has succeeded, at once if it already has.
     */
    public void addOnInAppReadyAction(OnInAppReadyAction action) {
        if (mSetupDone) {
            action.run(this);
        } else {
            mReadyActions.add(action);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                String appName = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
                for (String[] product : PRODUCTS) {
                    if (querySkuDetails && moreSkus.contains(product[0])) {
                        inventory.addSkuDetails(product[0], new SkuDetails(product[1] + " (" + appName + ")", product[2]));
                    }
                    if (sOwnedSkus.contains(product[0])) {
                        inventory.addPurchase(new Purchase(product[0]));
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, String itemType,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                        "Purchase of " + sku + " not completed: no payment was made."), null);
            }
        });
    }

    /**
     * No purchase flow starts an activity here, so no result is the helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consume(Purchase purchase) throws IabException {
        if (!sOwnedSkus.remove(purchase.getSku())) {
            throw new IabException("Item not owned: " + purchase.getSku());
        }
    }

    public void dispose() {
        mDisposed = true;
        mReadyActions.clear();
    }

    /**
     * A disposed helper delivers no more answers.
     */
    private void post(final Runnable answer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    if (mDebugLog) {
                        Log.d(TAG, "Answering on the main thread.");
                    }
                    answer.run();
                }
            }
        });
    }
}
