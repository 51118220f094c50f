package com.cylelix.applib.billing;

import android.app.Activity;
import android.content.Intent;

import com.cylelix.applib.logic.AppLibConfig;
import com.cylelix.applib.logic.BillingConfig;
import com.cylelix.howtotieatie.utils.IabHelper;
import com.cylelix.howtotieatie.utils.IabResult;
import com.cylelix.howtotieatie.utils.Inventory;
import com.cylelix.howtotieatie.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 *	Google Play billing of the ad block SKU (BillingConfig) over IabHelper
 *	
 *	CONNECTED = SETUP DONE AND INVENTORY QUERIED; A PURCHASE ASKED BEFORE WAITS FOR THE CONNECTION
 */
public class BillingHelper {
	
	public interface BillingListener {
		//A PURCHASE WAS ASKED WITHOUT CONNECTION: THE LISTENER SHOULD CALL bindService()
		void onRequestSynchronousConnection();
		//STATE OF AN ITEM (INVENTORY OR NEW PURCHASE)
		void onPurchaseStateChange(String sku, boolean status);
		//THE CONNECTION A PURCHASE WAITED FOR IS DONE (OR FAILED)
		void onFinishSynchronousConnection(boolean isConnected);
	}
	
	/**
	 * FIXED DEVELOPER PAYLOAD PASSED WITH EVERY PURCHASE FLOW.
	 */
	private static final String PAYLOAD = "applib_adblock";
	
	private final Activity activity;
	private final BillingConfig config;
	private final BillingListener listener;
	
	private IabHelper iabHelper;
	private boolean connected = false;
	private boolean purchaseWaiting = false;
	
	public BillingHelper(Activity activity, BillingConfig config, BillingListener listener) {
		this.activity = activity;
		this.config = config;
		this.listener = listener;
	}
	
	//CONNECT (NOTHING IF ALREADY CONNECTED OR CONNECTING)
	public void bindService(){
		if (iabHelper != null) return;
		final IabHelper helper = new IabHelper(activity, config.getPublicKey());
		// THE CALLBACKS COMPARE THEIR OWN helper WITH iabHelper, SO LATE ANSWERS OF A HELPER
		// DISPOSED BY unbindService() OR REPLACED BY A NEW bindService() ARE IGNORED.
		iabHelper = helper;
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (helper != iabHelper) return;		//UNBOUND MEANWHILE
				if (!result.isSuccess()){
					AppLibConfig.logWarn("In-app billing setup failed: " + result);
					// CLEARS iabHelper SO A LATER bindService() TRIES AGAIN, AND TELLS A WAITING
					// PURCHASE ITS CONNECTION FAILED.
					unbindService();
					return;
				}
				List<String> skus = new ArrayList<String>();
				skus.add(config.getAdBlockSKU());
				helper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (helper != iabHelper) return;
						// CONNECTED EVEN WHEN THE QUERY FAILED: SETUP WORKED, SO A PURCHASE CAN
						// STILL START; THE LISTENER THEN HEARS NO ITEM STATE.
						connected = true;
						String sku = config.getAdBlockSKU();
						boolean owned = false;
						// ON A FAILED QUERY owned STAYS FALSE, SO A WAITING PURCHASE STILL GOES
						// AHEAD.
						if (result.isSuccess() && inv != null){
							owned = inv.hasPurchase(sku);
							listener.onPurchaseStateChange(sku, owned);
						}
						else
							AppLibConfig.logWarn("In-app billing inventory failed: " + result);
						if (purchaseWaiting){
							// CLEARED BEFORE CALLING OUT, SO AN unbindService() FROM THE LISTENER
							// DOES NOT ALSO REPORT THIS CONNECTION AS FAILED.
							purchaseWaiting = false;
							listener.onFinishSynchronousConnection(true);
							//NO PURCHASE OF AN ITEM ALREADY OWNED
							if (!owned) launchPurchaseFlow();
						}
					}
				});
			}
		});
	}
	
	//DISCONNECT; A WAITING PURCHASE IS DROPPED AND ITS CONNECTION TOLD FAILED
	public void unbindService(){
		if (iabHelper != null) iabHelper.dispose();
		iabHelper = null;
		connected = false;
		if (purchaseWaiting){
			purchaseWaiting = false;
			listener.onFinishSynchronousConnection(false);
		}
	}
	
	public void flagEndAsync(){
		if (iabHelper != null) iabHelper.flagEndAsync();
	}
	
	//BUY THE AD BLOCK: NOW WHEN CONNECTED, ELSE ONCE CONNECTED
	public void launchPurchaseFlow(){
		// iabHelper SET BUT NOT connected MEANS SETUP OR INVENTORY IS STILL RUNNING; bindService()
		// THEN RETURNS AT ONCE AND THE INVENTORY CALLBACK STARTS THE PURCHASE.
		if (!connected || iabHelper == null){
			purchaseWaiting = true;
			listener.onRequestSynchronousConnection();
			return;
		}
		final String sku = config.getAdBlockSKU();
		iabHelper.launchPurchaseFlow(activity, sku, config.getPurchaseRequestCode(),
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						// A RESULT FOR ANOTHER SKU IS NOT TAKEN AS THE AD BLOCK.
						if (result.isSuccess() && info != null && sku.equals(info.getSku()))
							listener.onPurchaseStateChange(sku, true);
						else
							AppLibConfig.logWarn("Purchase not done: " + result);
					}
				}, PAYLOAD);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		// FALSE WHILE UNBOUND, SO THE ACTIVITY HANDLES THE RESULT ITSELF.
		return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
