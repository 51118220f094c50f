package com.cylelix.applib.logic;

import android.content.Context;
import android.util.Log;

import com.cylelix.applib.R;

/**
 *	Library configuration: every value comes from the application's resources (res/values/applib.xml)
 */
public class AppLibConfig {
	
	private static final String TAG = "AppLib";
	
	//STORE TYPES (integer applib_store_type)
	public static final byte GOOGLE_PLAY = 0;
	public static final byte SAMSUNG_APPS = 1;
	public static final byte AMAZON = 2;
	
	//ONE INSTANCE (PER APPLICATION CONTEXT)
	private static AppLibConfig instance;
	
	private final Context context;
	private boolean debug = false;
	private BillingConfig billingConfig;
	
	private AppLibConfig(Context context) {
		this.context = context;
	}
	
	public static synchronized AppLibConfig getInstance(Context context){
		// THE STATIC INSTANCE HOLDS THE APPLICATION CONTEXT, NOT THE CALLER'S, SO IT DOES NOT KEEP
		// AN ACTIVITY ALIVE; WITHOUT ONE THE GIVEN CONTEXT IS KEPT.
		Context app = context.getApplicationContext();
		if (app == null) app = context;
		//A NEW APPLICATION CONTEXT (e.g. PROCESS RESTARTED BY A TEST RUNNER) GETS A NEW INSTANCE
		if (instance == null || instance.context != app)
			instance = new AppLibConfig(app);
		return instance;
	}
	
	//0 GOOGLE PLAY, 1 SAMSUNG APPS, 2 AMAZON
	public byte getAppType(){
		// ONLY 1 AND 2 ARE TESTED BELOW; ANY OTHER VALUE COUNTS AS NEITHER SAMSUNG NOR AMAZON.
		return (byte)context.getResources().getInteger(R.integer.applib_store_type);
	}
	
	public boolean isSamsungApp(){
		return getAppType() == SAMSUNG_APPS;
	}
	
	public boolean isAmazonApp(){
		return getAppType() == AMAZON;
	}
	
	/**
	 * EVERY GETTER READS THE RESOURCES ON EACH CALL; ONLY billingConfig IS KEPT.
	 */
	public String getAdMobUnitID(){
		return context.getString(R.string.applib_admob_unit_id);
	}
	
	public String getInterstitialID(){
		return context.getString(R.string.interstitial);
	}
	
	//PUBLISHER'S PAGE IN THE STORE
	public String getMarketUri(){
		return context.getString(R.string.applib_market_uri);
	}
	
	//THIS APP'S PAGE IN THE STORE
	public String getMarketLink(){
		return context.getString(R.string.applib_market_link);
	}
	
	public String appName(){
		return context.getString(R.string.app_name);
	}
	
	//SHARE LINKS ("nolink" WHEN THE APP IS NOT IN THAT STORE)
	public String getGooglePlayLink(){
		return context.getString(R.string.applib_googleplay_link);
	}
	
	public String getSamsungAppsLink(){
		return context.getString(R.string.applib_samsungapps_link);
	}
	
	public String getWindowsPhoneLink(){
		return context.getString(R.string.applib_windowsphone_link);
	}
	
	public String getAppStoreLink(){
		return context.getString(R.string.applib_appstore_link);
	}
	
	//URL GIVEN TO THE PLUSONEBUTTON
	public String getGooglePlusLink(){
		return context.getString(R.string.applib_googleplus_link);
	}
	
	public String getSamsungAdblockGroupID(){
		return context.getString(R.string.applib_samsung_adblock_group_id);
	}
	
	public String getSamsungAdblockItemID(){
		return context.getString(R.string.applib_samsung_adblock_item_id);
	}
	
	public int getAppIconID(){
		return R.drawable.ic_launcher;
	}
	
	public int getBannerResID(){
		return R.drawable.banner;
	}
	
	public void setDebug(boolean debug){
		this.debug = debug;
	}
	
	/**
	 * STATIC, SO IT IS USABLE WHERE NO CONTEXT OR INSTANCE IS AT HAND.
	 */
	public static void logWarn(String msg){
		Log.w(TAG, msg);
	}
	
	/**
	 * BUILT ONCE PER INSTANCE; SYNCHRONIZED SO TWO THREADS CANNOT BUILD TWO. A NEW INSTANCE READS
	 * THE RESOURCES AGAIN.
	 */
	public synchronized BillingConfig getBillingConfig(){
		if (billingConfig == null)
			billingConfig = new BillingConfig(context);
		return billingConfig;
	}
	
	//A FRESH READ EACH CALL: A LIST JUST DOWNLOADED BY A4UDownloader SHOWS NEXT TIME
	public AppsForYouConfig getAppsForYouConfig(){
		return new AppsForYouConfig(context);
	}
}
