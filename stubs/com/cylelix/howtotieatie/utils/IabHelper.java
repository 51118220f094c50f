// Stand-in for the In-app Billing v3 sample's IabHelper (no Play billing, nothing is paid here):
// answers on the main looper from a static set of owned SKUs that only setOwned() changes.
package com.cylelix.howtotieatie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static final Set<String> OWNED = new HashSet<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    // The purchase flow still waiting for its answer, if any.
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;
    private String purchaseSku;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public static synchronized void setOwned(String sku, boolean owned) {
        if (owned) {
            OWNED.add(sku);
        } else {
            OWNED.remove(sku);
        }
    }

    private static synchronized boolean isOwned(String sku) {
        return OWNED.contains(sku);
    }

    private static synchronized List<String> ownedSkus() {
        return new ArrayList<>(OWNED);
    }

    /**
     * Used after dispose(), the sample's helper throws IllegalStateException; here the posted
     * answer is just dropped.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        handler.post(() -> {
            if (disposed) {
                return;
            }
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        handler.post(() -> {
            if (disposed) {
                return;
            }
            Inventory inventory = new Inventory();
            for (String sku : ownedSkus()) {
                inventory.addPurchase(new Purchase(sku));
            }
            listener.onQueryInventoryFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // A second launch before the first ends simply replaces the pending flow; the sample's
        // helper throws IllegalStateException while another async operation is in progress.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        purchaseSku = sku;
        handler.post(() -> {
            if (disposed || purchaseListener != listener) {
                return;
            }
            finishPurchase();
        });
    }

    /**
     * Ignores resultCode and data; the outcome comes from the owned set, where the sample reads
     * the purchase from the returned intent.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed || purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        finishPurchase();
        return true;
    }

    private void finishPurchase() {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        String sku = purchaseSku;
        purchaseListener = null;
        purchaseSku = null;
        if (isOwned(sku)) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled."), null);
        }
    }

    // Nothing to clear: the stand-in keeps no "operation in progress" state.
    public void flagEndAsync() {
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
        purchaseSku = null;
    }
}
