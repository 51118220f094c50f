/*
 * Tracks whether the remove-ads item has been bought and runs the in-app billing flow through
 * IabHelper. initGooglePlayBillingService creates the helper and starts setup. When setup
 * succeeds, the callback queries the inventory for the one SKU, and queryFinishedListener saves
 * the outcome with savePurchaseState and raises the static isQueryInventoryFinished flag.
 * launchPurchaseFlow only runs after that flag is set, and purchaseFinishedListener saves a
 * successful purchase the same way. The purchase state is kept as three boolean keys copied into
 * both the named preferences file and the default shared preferences, which checkIfAppPurchased
 * reads back.
 */
package com.cylelix.howtotieatie.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.cylelix.howtotieatie.utils.IabHelper;
import com.cylelix.howtotieatie.utils.IabResult;
import com.cylelix.howtotieatie.utils.Inventory;
import com.cylelix.howtotieatie.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    /**
     * Key in the named preferences file that checkIfFirstLaunch treats as true when absent and
     * then sets to false.
     */
    private static final String PREFS_FIRST_LAUNCH = "first_launch";

    private Context context;
    private String TAG;
    private View view;

    private String skuRemoveAds;
    private int marketRequest;
    private String publicKey;
    private String prefsName;

    /**
     * Starts true and only turns false when setup reports failure; unbindFromGooglePlay calls
     * dispose only while it is true, including before setup has finished.
     */
    private boolean isSetup = true;

    /**
     * Static, so every BillingHelper instance in the process shares it, and nothing here resets
     * it; once any inventory query succeeds, launchPurchaseFlow is allowed on every instance.
     */
    public static boolean isQueryInventoryFinished;

    private IabHelper iabHelper;

    /**
     * IabHelper calls this after queryInventoryAsync; a failed query leaves both the stored state
     * and the static flag unchanged.
     */
    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.d(TAG, "Query iventory failed");
            } else {
                // A successful query overwrites the stored state in both cases, so an item missing
                // from the inventory clears true values that were saved earlier.
                if (inventory.hasPurchase(skuRemoveAds)) {
                    Log.d(TAG, "query inventory has purchase");
                    savePurchaseState(true);
                } else {
                    Log.d(TAG, "Don't have item");
                    savePurchaseState(false);
                }

                // Set only on success; this is what gates launchPurchaseFlow and the shop's buy
                // button.
                isQueryInventoryFinished = true;

                Log.d(TAG, "query inventory finished");
            }
        }
    };

    /**
     * IabHelper calls this when the flow started by launchPurchaseFlow ends; only a successful
     * result for skuRemoveAds is saved, and failures store nothing, so an earlier true state
     * stays.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error while purchasing");
            } else {
                if (purchase.getSku().equals(skuRemoveAds)) {
                    savePurchaseState(true);
                    Log.d(TAG, "The item is successfully purchased");
                } else {
                    Log.d(TAG, "query inventory failed");
                }
            }
        }
    };

    /**
     * Only stores the configuration, so no billing connection exists until
     * initGooglePlayBillingService runs; context must be an Activity, because initAds and
     * launchPurchaseFlow cast it.
     */
    public BillingHelper(Context context, String skuRemoveAds, int marketRequest, String publicKey, String prefsName, String tagName) {
        this.TAG = tagName;
        this.context = context;
        this.skuRemoveAds = skuRemoveAds;
        this.marketRequest = marketRequest;
        this.publicKey = publicKey;
        this.prefsName = prefsName;
        Log.d(TAG, "Billing helper initialized");
    }

    public View initAds(int resId) {
        Log.d(TAG, "Initializating ads");
        view = ((Activity) context).findViewById(resId);
        return view;
    }

    public void removeAds(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Returns true when any of the three keys is true in either preferences store, and false only
     * when all six are false or absent; app_purchased in the named file is checked first just to
     * choose the log message.
     */
    public boolean checkIfAppPurchased() {
        boolean purchased = true;

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences prefsSec = PreferenceManager.getDefaultSharedPreferences(context);

        if (prefs.getBoolean("app_purchased", false)) {
            Log.d("DATABASE_STATE", "App purchased");
        } else if (!prefs.getBoolean("ad_block_purchased", false)
                && !prefs.getBoolean("isAdblockPurchased", false)
                && !prefsSec.getBoolean("app_purchased", false)
                && !prefsSec.getBoolean("ad_block_purchased", false)
                && !prefsSec.getBoolean("isAdblockPurchased", false)) {
            purchased = false;
            Log.d("DATABASE_STATE", "App not purchased");
        }

        return purchased;
    }

    /**
     * Writes the same value to all three keys in both stores so that checkIfAppPurchased gets a
     * consistent answer; commit writes synchronously, the named file first.
     */
    public void savePurchaseState(boolean purchase) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        SharedPreferences prefsSec = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefsSec.edit();

        if (purchase) {
            edit.putBoolean("app_purchased", true);
            edit.putBoolean("ad_block_purchased", true);
            edit.putBoolean("isAdblockPurchased", true);
            ed.putBoolean("app_purchased", true);
            ed.putBoolean("ad_block_purchased", true);
            ed.putBoolean("isAdblockPurchased", true);
            Log.d("DATABASE_STATE", "saving app purchased");
        } else {
            edit.putBoolean("app_purchased", false);
            edit.putBoolean("ad_block_purchased", false);
            edit.putBoolean("isAdblockPurchased", false);
            ed.putBoolean("app_purchased", false);
            ed.putBoolean("ad_block_purchased", false);
            ed.putBoolean("isAdblockPurchased", false);
            Log.d("DATABASE_STATE", "saving app not purchased");
        }


        edit.commit();
        ed.commit();
    }

    /**
     * Returns true only the first time it runs for a given preferences file, because it writes
     * false back straight away; every later call returns false.
     */
    private boolean checkIfFirstLaunch() {
        boolean firstLaunch = true;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (prefs.getBoolean(PREFS_FIRST_LAUNCH, true)) {
            Log.d(TAG, "application first launch");
            editor.putBoolean(PREFS_FIRST_LAUNCH, false);
            editor.commit();
        } else {
            Log.d(TAG, "application not first launch");
            firstLaunch = false;
        }

        return firstLaunch;
    }

    public IabHelper getIABHelper() {
        return this.iabHelper;
    }

    /**
     * Each call replaces iabHelper with a new instance; setup and the query are asynchronous, so
     * isQueryInventoryFinished only becomes true later, through queryFinishedListener.
     */
    public void initGooglePlayBillingService() {
        Log.d(TAG, "InitGooglePlayBillingService()");
        iabHelper = new IabHelper(context, publicKey);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    isSetup = false;
                } else {
                    // unbindFromGooglePlay can clear the field, so it is checked before querying.
                    if (iabHelper != null) {
                        try {
                            List<String> additionalSkuList = new ArrayList<String>();
                            additionalSkuList.add(skuRemoveAds);
                            // Any exception thrown while starting the query is printed and
                            // swallowed, leaving the flag false.
                            iabHelper.queryInventoryAsync(true, additionalSkuList, queryFinishedListener);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless setup has created the helper and an inventory query has succeeded; the
     * outcome arrives in purchaseFinishedListener, and marketRequest is the request code the
     * purchase result comes back under.
     */
    public void launchPurchaseFlow() {
        if (iabHelper != null && isQueryInventoryFinished) {
            iabHelper.launchPurchaseFlow((Activity) context, skuRemoveAds, marketRequest, purchaseFinishedListener, "kjghuig");
        }
    }

    /**
     * Disposes only when setup did not report failure, then always clears the field so later
     * launchPurchaseFlow calls are ignored.
     */
    public void unbindFromGooglePlay() {
        if (iabHelper != null && isSetup) {
            iabHelper.dispose();
        }

        iabHelper = null;
    }
}
