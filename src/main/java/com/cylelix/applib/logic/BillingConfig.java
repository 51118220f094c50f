package com.cylelix.applib.logic;

import android.content.Context;

import com.cylelix.applib.R;

/**
 *	Google Play billing values of the library's one product, the ad block (res/values/applib.xml)
 */
public class BillingConfig {
	
	private final String adBlockSKU;
	private final String publicKey;
	private final int requestCode;
	
	/**
	 * READ ONCE HERE; AppLibConfig KEEPS ONE INSTANCE, SO RESOURCE VALUES ARE NOT RE-READ.
	 */
	public BillingConfig(Context context) {
		adBlockSKU = context.getString(R.string.applib_adblock_sku);
		publicKey = context.getString(R.string.applib_billing_public_key);
		// handleActivityResult IS GIVEN EVERY RESULT, SO THIS CODE MUST DIFFER FROM THE ACTIVITY'S
		// OTHER REQUEST CODES.
		requestCode = context.getResources().getInteger(R.integer.applib_billing_request_code);
	}
	
	//SAME SKU AS THE APP'S OWN SHOP
	public String getAdBlockSKU(){
		return adBlockSKU;
	}
	
	//STORE LICENCE KEY (A NAMED PLACEHOLDER IN THIS BUILD)
	public String getPublicKey(){
		return publicKey;
	}
	
	//REQUEST CODE OF THE PURCHASE FLOW (onActivityResult)
	public int getPurchaseRequestCode(){
		return requestCode;
	}
}
