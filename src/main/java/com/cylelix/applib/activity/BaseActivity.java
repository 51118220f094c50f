/*
 * Base Activity that subclasses start through one of the onCreate overloads, passing a bitmask of
 * features and a mask of game-service clients; that mask then gates most lifecycle steps. onCreate
 * loads the AppLibConfig, sets up GameHelper sign-in, may start an A4U update, initializes billing
 * by app type (0 for Google Play, 1 for Samsung) and registers a broadcast receiver, and each
 * setContentView overload then sets up the AdMob banner or its offline placeholder image. onStart
 * and onStop bind and unbind billing, start and stop analytics and save the sign-in state, while
 * the shared stop_sound flag decides whether onPause, onStop and onDestroy stop background sound,
 * so dialogs and shares can keep it playing. Buying the ad-block item from either store marks ads
 * blocked in Settings and removes the banner, and the interstitial overloads wrap a single
 * interstitial load in counting triggers and a timeout.
 */
package com.cylelix.applib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusOneButton;
import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.PurchaseVo;
import com.cylelix.applib.R;
import com.cylelix.applib.a4u.A4UDownloader;
import com.cylelix.applib.billing.BillingHelper;
import com.cylelix.applib.logic.AppLibConfig;
import com.cylelix.applib.logic.AppLibTracker;
import com.cylelix.applib.logic.AppsForYouConfig;
import com.cylelix.applib.logic.BillingConfig;
import com.cylelix.applib.logic.Settings;
import com.cylelix.games.basegameutils.GameHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 *		
 *	BaseActivity should be extended by Application's activity instead of Activity
 *	
 *
 */


public class BaseActivity extends Activity {		
	
	//---------------------------------------------------------------------------------------------
	//FINAL
	protected static final String TAG = "Applib BaseActivity ";
	/**
	 * Compared against the milliseconds elapsed since the time stored under A4U_LAST_UPDATE_TIME
	 * to decide whether onCreate starts a new A4U download.
	 */
	private static final long DEFAULT_A4U_UPDATE_DELAY = 8640000L;		// 2.4 hours
	/**
	 * Default trigger name used by the interstitial overloads that take no trigger name.
	 */
	private static final String INTERSTITIAL_TAG = "APPLIB_INTERSTITIAL_TRIGGER";
	
	//---------------------------------------------------------------------------------------------
	//FEATURES
	protected static final int FEATURE_INIT_ADBANNER = 1;
	/**
	 * Feature flags are bits that are combined into features and tested with isFeatureEnabled,
	 * which requires every bit of the given mask to be set.
	 */
	protected static final int FEATURE_GOOGLE_PLUS = 1<<1;
	protected static final int FEATURE_IAP = 1<<2;
	/**
	 * Holds bits 2 and 3, so it includes the FEATURE_IAP bit: enabling it also turns billing on,
	 * and it tests true only when billing is enabled too.
	 */
	protected static final int FEATURE_REMOVE_ADS_ALERT = (1<<2) + (1<<3);
	protected static final int FEATURE_RATE_US_ALERT = 1<<4;
	protected static final int FEATURE_A4U_ALERT = 1<<5;
	protected static final int FEATURE_SERVER_UPDATE_A4U = 1<<6;
	/**
	 * The flags occupy distinct bits, so the sum is the same as OR-ing them; bit 3 is not
	 * included, so the remove-ads alert stays off under this mask.
	 */
	protected static final int FEATURE_ALL_A = FEATURE_INIT_ADBANNER+FEATURE_GOOGLE_PLUS+
											   FEATURE_IAP+FEATURE_RATE_US_ALERT+
											   FEATURE_A4U_ALERT+FEATURE_SERVER_UPDATE_A4U;
	
	//---------------------------------------------------------------------------------------------
	//SERVICES BIT ENABLER TO MANAGE ONLY THE SERVICES YOU NEED
	public static final int CLIENT_GAMES = 			1;
	public static final int CLIENT_PLUS = 			2;
	public static final int CLIENT_APPSTATE = 		4;
	/**
	 * Equal to CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE (1 + 2 + 4).
	 */
	public static final int CLIENT_ALL = 			7;
		
	//---------------------------------------------------------------------------------------------
	//Action for Receiver
	public class BaseActivityReceiver extends BroadcastReceiver{
		/**
		 * Handles only the two actions registered in onCreate: FINISH_REQUEST closes this activity
		 * and BUY_ADBLOCK starts the purchase flow.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cylelix.applib.activity.AlertActivity.FINISH_REQUEST"))
				finish();
			else
				if (intent.getAction().equals("com.cylelix.applib.activity.AlertActivity.BUY_ADBLOCK")) 
					buyAdblock();	
		}
	}
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BaseActivityReceiver receiver;
	
	//---------------------------------------------------------------------------------------------
	//Activity variable
	protected boolean debug = false;
	
	private AppLibConfig config;
	/**
	 * Timeout in milliseconds for interstitial loads; it starts at 10000 and is overwritten by
	 * every call that passes an explicit timeout.
	 */
	private long def_timeout = 10000;
	/**
	 * Time at which the current interstitial request was queued; onAdLoaded uses it to decide
	 * whether the ad arrived within def_timeout.
	 */
	private long ads_start_time = 0;  
	/**
	 * When true, onPause, onStop and onDestroy stop background sound; flows that open dialogs or
	 * leave the screen clear it, and onRestart, onStart and onResume set it back to true.
	 */
	protected boolean stop_sound = true;
	/**
	 * Last window focus state; onResume restarts background sound only while it is true.
	 */
	protected boolean has_focus = true;
	/**
	 * Set once an interstitial load succeeds or fails, so the timeout runnable can tell whether a
	 * result has already been reported.
	 */
	protected boolean interstitial_done = false;
	/**
	 * Read in onStart, so a change made through setAnalytics takes effect at the next start.
	 */
	private boolean analytics = true;
	
	private AppLibTracker tracker; 
	
	/**
	 * Bitmask of enabled FEATURE_ flags; onCreate replaces it, and enableFeature and
	 * disableFeature change it afterwards.
	 */
	private int features = FEATURE_INIT_ADBANNER;
	protected boolean showRemoveAds = false; 
	
	//----------------------------------------------------------------------------------------------
	//BILLING
	private BillingHelper billing_helper;			// MAIN Google Play BILLING Helper  
	private SamsungIapHelper mIapHelper = null;		// SAMSUNG Apps Billing Helper    
	
 	//----------------------------------------------------------------------------------------------
	//AdMob variables
	private ImageView exa;
	/**
	 * Created lazily by initAdMob and set back to null whenever the banner is torn down, so every
	 * use checks it for null first.
	 */
	private AdView adview;			
	protected AdRequest re;
	private InterstitialAd interstitial;
	/**
	 * Tells the placeholder click handler whether a real ad is showing.
	 */
	private boolean ads_loaded;
	/**
	 * Progress dialog shown while Google Play billing connects on demand; dismissed when the
	 * connection finishes.
	 */
	private ProgressDialog pDialog;
	/**
	 * Full-screen loader dialog for interstitials; hideLoader dismisses it and clears the
	 * reference.
	 */
	private Dialog loaderDialog;
	
	//----------------------------------------------------------------------------------------------
	//GameHelper Client connected to services - default is client games
	protected int mRequestedClients = CLIENT_GAMES;
	//----------------------------------------------------------------------------------------------
	//GOOGLEPLUS and BUTTONS
	protected GameHelper mGameHelper;
	/**
	 * Fallback plus-one Button used when Google Play services are unavailable.
	 */
	private Button mPlusButton;
	protected PlusOneButton mPlusOneButton;
	
	//----------------------------------------------------------------------------------------------
	//A4U
	private static final String A4U_LAST_UPDATE_TIME = "a4uUptime";
	
	
	//CLIENT ACTIVITY DEFAULT FUNCTION
	//----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	
	//AppLib main onCreate function
	protected void onCreate(Bundle savedInstanceState,int features,int clients){
		//SET VARIABLES
		super.onCreate(savedInstanceState);
		// The features are stored before any isFeatureEnabled check below; the shorter onCreate
		// overloads pass their defaults through here.
		this.features = features;
		// The getters below return built-in defaults whenever config is null.
		this.config = AppLibConfig.getInstance(getApplicationContext());
		
		//SETTINGS MANAGE - SOUND ID
		if (this instanceof IBackgroundSoundActivity)
			Settings.setSoundId(((IBackgroundSoundActivity)this).getBackgroundSoundID());
		
		//CAN STOP SOUND BETWEEN ONSTOP AND ONDESTRY (option in BACKPRESSED)
		stop_sound = true;
		
		//GOOGLE PLUS LOGIN INIT
		if (this instanceof GameHelper.GameHelperListener){
			// The client mask has to be set before getGameHelper creates the helper, because the
			// GameHelper constructor receives it.
			setRequestedClients(clients);
			if (mGameHelper == null) getGameHelper();
			//CONNECT LOGIN
			SharedPreferences prefs = getSharedPreferences("APPLIB_PREFS", Context.MODE_PRIVATE);
			// Connects automatically on start only if the user was signed in at the last onStop,
			// which saves this flag.
			mGameHelper.setConnectOnStart(prefs.getBoolean("GooglePlusLoggedIN", false));
			mGameHelper.setup((GameHelper.GameHelperListener)this);
		}
		
		// A4U - If server update is enabled and time since last update is greater than DEFAULT_A4U_UPDATE_DELAY
		if (isFeatureEnabled(FEATURE_SERVER_UPDATE_A4U) && getAppType() < 2 ){
			// Only app types 0 and 1 get here; a missing timestamp reads as 0, so the first launch
			// always passes the delay check and requests an update.
			long lastUp = Settings.getPrefs(this).getLong(A4U_LAST_UPDATE_TIME, 0);
			if ((System.currentTimeMillis()-lastUp)>DEFAULT_A4U_UPDATE_DELAY){
				updateA4U();
				// The timestamp is written whether or not updateA4U started the service, so an
				// offline launch waits another full delay before trying again.
				SharedPreferences.Editor e = Settings.getPrefs(this).edit();
				e.putLong(A4U_LAST_UPDATE_TIME, System.currentTimeMillis());
				e.apply();	
			}
		}
		
		//GOOGLE/SAMSUNG PLAY IAP INIT
		if (isFeatureEnabled(FEATURE_IAP)){
			// Billing is set up before the remove-ads alert is shown, and that alert needs both
			// the IAP bit and bit 3.
			initBilling();
			//IAP SHOW REMOVE ADS ALERT
			if (isFeatureEnabled(FEATURE_REMOVE_ADS_ALERT))
				showRemoveAdsAlert();
		}
		//INIT RECEIVER
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cylelix.applib.activity.AlertActivity.FINISH_REQUEST");
		filter.addAction("com.cylelix.applib.activity.AlertActivity.BUY_ADBLOCK");
		receiver = new BaseActivityReceiver();
		// Lets AlertActivity broadcasts close this activity or start the ad-block purchase.
		registerReceiver(receiver, filter);
	}
	
	protected void onCreate(Bundle savedInstanceState,int features) {
		onCreate(savedInstanceState,features,CLIENT_GAMES);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState,FEATURE_INIT_ADBANNER,CLIENT_GAMES);
	}
	
	//OVERRIDE SETCONTENTVIEW CALLBACKS TO AVOID NULL SITUATIONS 
	//LIKE LAYOUT_NOT_INFLATED etc.
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs only after the layout is attached, so the findViewById calls in
		// onPostSetContentView can find the banner views.
		onPostSetContentView();
	}
	
	//OVERRIDE SETCONTENTVIEW CALLBACKS TO AVOID NULL SITUATIONS 
	//LIKE LAYOUT_NOT_INFLATED etc.
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onPostSetContentView();
	}
	
	//OVERRIDE SETCONTENTVIEW CALLBACKS TO AVOID NULL SITUATIONS 
	//LIKE LAYOUT_NOT_INFLATED etc.
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onPostSetContentView();
	}
	
	//TO DEFINE WHAT YOU WANT THE SPECIFIC XML LOADED
	protected void onPostSetContentView() {
		//INIT ADVERTS CODE IF FOUND IN LAYOUT
		if (isFeatureEnabled(FEATURE_INIT_ADBANNER)){
			
			// Online, initAdMob builds the banner; offline, only the placeholder image is handled:
			// it is hidden if the ad-block item is owned, and otherwise app types above 0 get the
			// configured banner image.
			if (isOnline()){
				initAdMob();
			}
			else {
				// The layout must contain ad_image_exa, because exa is used here without a null
				// check.
				exa = (ImageView)findViewById(R.id.ad_image_exa);
				if (isAdBlocked()){
					exa.setVisibility(View.GONE);
				}
				else	
				if (getAppType()>0)
					exa.setImageResource(getBannerResID());
			}
		}
	}

	/**
	 * Coming back from another activity checks the remove-ads alert again and resets stop_sound,
	 * which the previous screen's dialogs may have cleared.
	 */
	@Override
	protected void onRestart() {
		if (isFeatureEnabled(FEATURE_REMOVE_ADS_ALERT))
			showRemoveAdsAlert();
		// Set after showRemoveAdsAlert, so the alert's clearing of stop_sound is overwritten here.
		stop_sound = true;
		super.onRestart();
	}

	@Override
	protected void onStart() {
		
		// bindBillingService binds only when the device is online.
		if (isFeatureEnabled(FEATURE_IAP)) bindBillingService();
		if (mGameHelper != null) mGameHelper.onStart(this);
		
		stop_sound = true;
		// The analytics choice is saved to Settings before the tracker starts, and the tracker is
		// only fetched and started when analytics is on.
		Settings.setAnalyticsOn(this, analytics);
		if (analytics){
			tracker = AppLibTracker.getInstance(this);
			tracker.activityStart(this);
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The plus-one button is looked up on every resume because the layout may have changed
		// since the last one.
		if (isFeatureEnabled(FEATURE_GOOGLE_PLUS)){
			mPlusOneButton = (PlusOneButton)findViewById(R.id.plus_one_button);

			// Without Play services the real PlusOneButton is hidden and the spare plusOne Button
			// is shown, drawn normal or gray by connectivity; a tap opens the Google+ link in a
			// browser when online.
			if (!Settings.isGooglePlayServicesAvailable(getApplicationContext())){
				if (mPlusOneButton != null)
					mPlusOneButton.setVisibility(View.GONE);
				else
					AppLibConfig.logWarn("Google PlusOneButton not found in layout");
					
				mPlusButton = (Button)findViewById(R.id.plusOne);
				if (mPlusButton == null)
					AppLibConfig.logWarn("Spare PlusOneButton not found in layout");
				else {
					mPlusButton.setVisibility(View.VISIBLE);
					if (isOnline())
						mPlusButton.setBackgroundResource(R.drawable.plus_one_normal);
					else
						mPlusButton.setBackgroundResource(R.drawable.plus_one_gray);
					
					 // Connectivity is checked again at tap time and the drawable refreshed,
					 // because it may have changed since onResume.
					 mPlusButton.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								if (isOnline()){
									mPlusButton.setBackgroundResource(R.drawable.plus_one_normal);
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.applib_exa_gplink)));
									startActivity(browserIntent);
								}
								else {
									mPlusButton.setBackgroundResource(R.drawable.plus_one_gray);
									showAlertOffline();
								}
							}
						});	
				}
			}
			else{
				//Dao spazio al layout per essere creato dopo aver chiamato onResume()
				//e cos√¨ poterne provare il settaggio se presente un google plus button inflated
				Thread runnable = new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Waits 1000 ms so the inflated layout is in place before the
									// decor view is searched for a PlusOneButton.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											if (!searchForGooglePlus(getWindow().getDecorView()))
												AppLibConfig.logWarn("Google PlusOneButton not found in layout");
										}}, 1000);
								}
							});
				// run() is called directly rather than start(), so the Runnable runs on the UI
				// thread and its Handler attaches to the main looper.
				runnable.run();
			}
		}
		// REINIT ADBANNER IF FOUND
		if (isFeatureEnabled(FEATURE_INIT_ADBANNER)&&adview!=null){
			// Resumes the banner that onPause paused.
			adview.resume();
		}
		
		//REPLAY SOUND
		if (has_focus&&this instanceof IBackgroundSoundActivity){
			// Background sound restarts only while the window has focus; otherwise
			// onWindowFocusChanged restarts it when focus returns.
			Settings.startSoundBGIfIsON(getApplicationContext(),((IBackgroundSoundActivity)this).getBackgroundSoundID());
		}
		// Resets stop_sound so a later pause stops the sound unless another flow clears it again.
		stop_sound = true;
	}

	@Override
	protected void onPause() {
		if (isFeatureEnabled(FEATURE_INIT_ADBANNER)&&adview!=null)
			adview.pause();
		// stop_sound is false when a dialog, share or back-press flow caused the pause, so
		// background sound keeps playing.
		if (stop_sound){
			Settings.stopSoundBG();
			logDebug("onStop - Sound");
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Releases the billing connection made in onStart.
		if (isFeatureEnabled(FEATURE_IAP)){
			unbindBillingService();
		}
		if (stop_sound){
			Settings.stopSoundBG();
			logDebug("onStop - Sound");
		}
		//GOOGLE PLUS LOGIN STATE SAVE
		if (mGameHelper != null){
			// Saves whether the user is signed in, which the next onCreate passes to
			// setConnectOnStart.
			SharedPreferences.Editor edit = getSharedPreferences("APPLIB_PREFS", Context.MODE_PRIVATE).edit();
			edit.putBoolean("GooglePlusLoggedIN", mGameHelper.isSignedIn());
			edit.apply();
			mGameHelper.onStop();
		}
		//ANALYTICS
		if (tracker != null){
			//IF ANALYTICS TURNED OFF SEND EVENT
			if (!Settings.isAnalyticsOn(this,true)){
				// When analytics has been switched off in Settings, one final AnalyticsOFF event
				// is sent before the tracker stops.
				Map<String, String> map = MapBuilder.createEvent("ui_action", "AnalyticsOFF", "TurnedOFF", null).build();
				tracker.send(map);
			}
			tracker.activityStop(this); 
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);	//DEREGISTER RECEIVER
		if (stop_sound) Settings.stopSoundBG();
		// The banner is destroyed, removed from ad_view_layout and set to null so that later null
		// checks skip it.
		if (isFeatureEnabled(FEATURE_INIT_ADBANNER)&&adview!=null){
			adview.destroy();
			((RelativeLayout)findViewById(R.id.ad_view_layout)).removeView(adview);
			adview = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stored for onResume, which restarts sound only while focused.
		has_focus = hasFocus;
		if (has_focus&&this instanceof IBackgroundSoundActivity)
			Settings.startSoundBGIfIsON(getApplicationContext(),((IBackgroundSoundActivity)this).getBackgroundSoundID());
			
		super.onWindowFocusChanged(hasFocus);
	}

	//CALLBACK BILLING SERVICE
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);   
	    // GameHelper receives every activity result; the billing helper gets one only for app type
	    // 0, and only when data is not null.
	    if (mGameHelper != null)
	    	mGameHelper.onActivityResult(requestCode, resultCode, data);
	    // GOOGLE PLAY IAP REQUESTCODE!!!!
	    if (getAppType() == 0 && billing_helper!=null && data != null){
	    	billing_helper.handleActivityResult(requestCode, resultCode, data);}
    }  
	
	//BACKPRESSED DEFAULT THIS WAY
	@Override
	public void onBackPressed() {
		// Clearing stop_sound keeps music playing while the rate or A4U dialog is shown; if
		// neither is due or enabled, the activity exits normally.
		stop_sound = false;
		//RATE ALERT
		if (isFeatureEnabled(FEATURE_RATE_US_ALERT) && Settings.showRateAlert(getApplicationContext()))
			Settings.rateUs(this,getMarketLink(),getAppIconID());
		//A4U ALERT
		else if (isFeatureEnabled(FEATURE_A4U_ALERT)){
			// Reached when the rate alert is disabled or not due; getAppsForYouConfig uses config
			// directly, so onCreate must have run.
			AppsForYouConfig c = getAppsForYouConfig();
			Settings.freeAppsAsync(this,c.getAppsNames(),c.getAppsDescriptions(),c.getAppsLinks(),c.getAppsIconIDs(),getAppType());
		}
		//EXIT
		else
			super.onBackPressed();
	}

	
	//********************************************************************************************
    //********************************************************************************************
	//********************************************************************************************
	
	//PUBLIC UTILITY FUNCTION
	protected void enableFeature (int feature){
		// OR-ing sets every bit of the mask, so enabling FEATURE_REMOVE_ADS_ALERT (12) also sets
		// FEATURE_IAP (4).
		this.features|=feature;
	}
	
	protected void disableFeature (int feature){
		// Clearing FEATURE_REMOVE_ADS_ALERT also clears the IAP bit, which turns billing off.
		this.features&=~feature;
	}
	
	protected boolean isFeatureEnabled(int feature){
		// True only when every bit of the mask is set: with features = 4 (IAP only), checking
		// FEATURE_REMOVE_ADS_ALERT gives 4 & 12 = 4, which is not 12, so the result is false.
		return ((features & feature)==feature);
	}

	//GETTER AND SETTER	
	protected byte getAppType(){
		// 0 selects Google Play billing and 1 Samsung billing; 2 and above skip billing and the
		// A4U update, and any value above 0 uses the configured banner image.
		return (config == null ? 0 : config.getAppType());
	}
	
	protected int getAppIconID(){
		return (config == null ? R.drawable.ic_launcher : config.getAppIconID());
	}
	
	protected int getBannerResID(){
		return (config == null ? R.drawable.banner: config.getBannerResID());
	}
	
	/**
	 * Without config the AdMob and interstitial unit IDs fall back to "0".
	 */
	protected String getAdMobUnitID(){
		return (config == null ? "0" : config.getAdMobUnitID());
	}
	
	protected String getInterstitialID(){
		return (config == null ? "0" : config.getInterstitialID());
	}
	
	protected String getMarketUri(){
		return (config == null ? getString(R.string.applib_exa_marketlink) : config.getMarketUri());
	}
	
	protected String appName(){
		return (config == null ? "examplestudio" : config.appName());
	}
	
	/**
	 * Store links fall back to "nolink", and share passes that value on unchanged.
	 */
	protected String getGooglePlayLink(){
		return (config == null ? "nolink" : config.getGooglePlayLink());
	}
	
	protected String getSamsungAppsLink(){
		return (config == null ? "nolink" : config.getSamsungAppsLink());
	}
	
	protected String getWindowsPhoneLink(){
		return (config == null ? "nolink" : config.getWindowsPhoneLink());
	}
	
	protected String getAppStoreLink(){
		return (config == null ? "nolink" : config.getAppStoreLink());
	}
	
	protected String getGooglePlusLink(){
		return (config == null ? getString(R.string.applib_exa_gplink) : config.getGooglePlusLink());
	}
	
	protected String getMarketLink(){
		return (config == null ? getString(R.string.applib_exa_marketlink) : config.getMarketLink());
	}
	
	/**
	 * Samsung item IDs fall back to an empty string, and purchaseSamsung refuses to pay when
	 * either ID is empty.
	 */
	protected String getSamsungAdblockGroupID(){
		return (config == null ? "" : config.getSamsungAdblockGroupID());
	}
	
	protected String getSamsungAdblockItemID(){
		return (config == null ? "" : config.getSamsungAdblockItemID());
	}
	
	public BillingConfig getBillingConfig(){
		// Unlike the getters above, this has no fallback and needs config to have been set by
		// onCreate.
		return config.getBillingConfig();
	}
	
	protected AppsForYouConfig getAppsForYouConfig(){
		return config.getAppsForYouConfig();
	}
	
	protected void setDebug(boolean debug){
		// Also passed on to config so that its logging follows the same flag.
		this.debug = debug;
		if (config != null)
			config.setDebug(debug);
	}
	
	protected boolean isSamsungApp(){
		return (config != null ? config.isSamsungApp() : false);
	}
	
	protected boolean isAmazonApp(){
		return (config != null ? config.isAmazonApp() : false);
	}
	
	//UTILITY INTERNALS
	protected void logDebug(String msg){
		// Writes output only while debug is set through setDebug or enableDebugLog.
		if (debug)
			Log.d(TAG, msg);
	}
	
	/**
	 * Static and unconditional, unlike logDebug.
	 */
	protected static void logWarn(String msg){
		Log.w(TAG, "AppLib Warning: "+msg);
	}
	
	
	//********************************************************************************************
    //********************************************************************************************
	//********************************************************************************************
	
	
	//SHOW THE REMOVE ADS ALERT IF DUE, KEEPING THE SOUND ON
	protected boolean showRemoveAdsAlert(){
		// Returns true only when Settings reports the alert is due and it was shown; stop_sound is
		// cleared first so that showing the alert does not stop background sound.
		boolean out = false;
		if (Settings.showAdAlert(getApplicationContext())) {
			stop_sound = false;
			Settings.removeAds(this);
			out = true;
		}
		return out;
	}
	
	//CALL THE MAIN CHOICE TO INIT BILLING
	protected void initBilling(){
		// App types other than 0 and 1 set up no billing helper.
		switch (getAppType()) {
		case 0:
			initGooglePlayBilling();
			break;
		case 1:
			initSamsungAppsBilling();
			break;			
		}
	}
	
	//CALL THE MAIN CHOICE TO BIND BILLING
	protected void bindBillingService(){
		// Binding happens only when online, while unbindBillingService runs unconditionally so a
		// helper bound earlier is always released.
		if (isOnline()){
			switch (getAppType()) {
			case 0:
				bindGooglePlayIAP();
				break;
			case 1:
				bindSamsungIAP();
				break;			
			}
		}
	}
	
	//CALL THE MAIN CHOICE TO UNBIND BILLING
	protected void unbindBillingService(){
		switch (getAppType()) {
		case 0:
			unbindGooglePlayIAP();
			break;
		case 1:
			unbindSamsungIAP();
			break;			
		}
	}
	
	//CALL THE MAIN STARTPURCHASE FLOW
	protected void buyAdblock(){
		//CONTROLLO ONLINE
		if (!isOnline())
			showAlertOffline();
		else
		//CONTROLLO GIA' ACQUISTATO
		if (Settings.isAdBlocked(getApplicationContext())){
			// The ad-block item is already owned, so a dialog is shown instead of starting a
			// second purchase.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.applib_billing_already_purchased_title);
			alertDialog.setMessage(getResources().getString(R.string.applib_billing_already_purchased_message));
			alertDialog.show();
		}
		else
		//ACQUISTA
		{
			// Only app types 0 and 1 have a purchase flow; for other types nothing happens.
			switch (getAppType()) {
			case 0:
				purchaseGoogle();
				break;
			case 1:
				purchaseSamsung();
				break;			
			}
		}
	}
	
	
	
	//********************************************************************************************
    //*********************************GOOGLE IAP BILLING*************************************
	//********************************************************************************************
	
	
	
	private void initGooglePlayBilling(){
		// The listener links billing to the UI: a request made before the service is connected
		// shows a non-cancelable progress dialog and binds, and that dialog is dismissed when the
		// connection finishes.
		billing_helper  = new BillingHelper(BaseActivity.this, getBillingConfig(), new BillingHelper.BillingListener() {
			
			//MANAGE SYNCHRO CONNECTION (someting was requested but not yet connected)
			@Override
			public void onRequestSynchronousConnection() {
				//PROGRESSDIALOG INIT
		    	pDialog = new ProgressDialog(BaseActivity.this);
		    	pDialog.setMessage(getString(R.string.applib_alert_connecting_title));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
				//CHECK ONLINE
				if (isOnline())
					billing_helper.bindService();
				else{
					// When offline the dialog is cancelled immediately and the offline alert
					// shown, without binding.
					pDialog.cancel();
					showAlertOffline();
				}
			}
			
			//MANAGE CHANGE OF BUYING STATE OF AN ITEM
			@Override
			public void onPurchaseStateChange(String sku,boolean status) {
				//ADBLOCK or REMOVE ADVERTS
				if (sku.equals(getBillingConfig().getAdBlockSKU())){
					// Only the ad-block SKU is handled; its state is written to Settings before
					// the banner changes, so initAdMob reads the new value.
					Settings.setAdBlocked(getApplicationContext(), status);
					if (status){
						// On purchase a live banner is paused, destroyed and detached and the
						// placeholder hidden; if adview is already null nothing changes.
						if (adview!=null){
							Log.d("ADVIEW","purchased");
							adview.pause();
							adview.destroy();
							((RelativeLayout)findViewById(R.id.ad_view_layout)).removeView(adview);
							adview = null;
							exa.setVisibility(View.GONE);
						}
					}else{
						Log.d("ADVIEW","not purchased");
						// Losing the item rebuilds the banner through initAdMob, which now finds
						// ads not blocked.
						initAdMob();
					}
				}	
			}
			
			//MANAGE SYNCHRO CONNECTION
			@Override
			public void onFinishSynchronousConnection(boolean isConnected) {
				// The null check covers a connection that finishes without a progress dialog
				// having been shown.
				if (pDialog != null) pDialog.dismiss();
				
			}
		});
	}
	
	private void bindGooglePlayIAP(){
		if (billing_helper != null)
			billing_helper.bindService();
	}
	
	private void unbindGooglePlayIAP(){
		if (billing_helper != null)
			billing_helper.unbindService();
	}
	
	private void purchaseGoogle(){
		// Does nothing unless initGooglePlayBilling ran, which happens only for app type 0.
		if (billing_helper != null){
			//PREPARE THE onActivityResult callback setting asynchCall
			billing_helper.flagEndAsync();
			//LAUNCH THE PURCHASE FLOW
			billing_helper.launchPurchaseFlow();
		}
	}
	
	
	
		//********************************************************************************************
	    //******************************** SAMSUNG IAP BILLING ***************************************
		//********************************************************************************************
	
	
	
	private void initSamsungAppsBilling(){
		// Only obtains the helper; binding happens later in onStart through bindBillingService.
		mIapHelper = SamsungIapHelper.getInstance(this, 0);
	}
	
	private void bindSamsungIAP(){
	if(mIapHelper != null)
		mIapHelper.bindIapService(new OnIapBindListener()  {
	    	// After binding, purchases are restored once: the inbox is queried from a fixed start
	    	// date up to today, formatted yyyyMMdd in the default locale, and any entry with the
	    	// ad-block item ID marks ads blocked and calls initAdMob, which then removes the
	    	// banner.
	    	public void onBindIapFinished(int errorCode)  {
	    		if (!Settings.arePurchasesRestored(getApplicationContext())){
	    			//RESTORE PURCHASES CODE start
	    			 	final String GROUP_ID = getSamsungAdblockGroupID();
	    		        Date d = new Date();
			    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			    		String today = sdf.format(d);
	    		        mIapHelper.getItemInboxList(GROUP_ID, 1, 15, "20130101", today,
	    		                new OnGetInboxListener()  {
	    		                    @Override
	    		                    public void onGetItemInbox(ErrorVo _errorVO, ArrayList<InboxVo> _inboxList)  {
	    		                    	final String ITEM_ID = getSamsungAdblockItemID();
	    		                        // The restored flag is set only when the query returns
	    		                        // error code 0, so a failed query is retried at the next
	    		                        // bind.
	    		                        if (_errorVO.getErrorCode() == 0)  {
	    		                            
	    		                            for (InboxVo vo:_inboxList){
	    		                                if(vo.getItemId().equals(ITEM_ID)){
	    		                                	Settings.setAdBlocked(getApplicationContext(), true);
	    		                                	initAdMob();
	    		                                }
	    		                            }
	    		                            Settings.setPurchasesRestored(getApplicationContext(), true);
	    		                        } 
	    		                    }
	    		                });
	    			//RESTORE PURCHASES CODE end
	    			}
	    		}
	    });
	}
	
	private void unbindSamsungIAP(){
		// Releases the Samsung helper that onStop unbinds through unbindBillingService.
		if (mIapHelper != null)
			mIapHelper.dispose();	
	}
	
	private void purchaseSamsung(){
		if (mIapHelper != null){
			//ITEM PURCHASE socde start
			final String GROUP_ID = getSamsungAdblockGroupID();		//ENUM PREFERRED
			final String ITEM_ID = getSamsungAdblockItemID();
			Log.d("DUMP","buying: \n groupID:"+GROUP_ID+" \nItemID:"+ITEM_ID);
			// Payment starts only when both the group ID and the item ID are non-empty; otherwise
			// the call does nothing.
			if(!GROUP_ID.equals("") && !ITEM_ID.equals(""))    
		        mIapHelper.startPayment(GROUP_ID, ITEM_ID, true, new OnPaymentListener()  {
		            @Override    
		            public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO)  {
		                // On success ads are marked blocked first, so the following initAdMob call
		                // removes the banner.
		                if (_errorVO.getErrorCode() == 0)  {
		                	Settings.setAdBlocked(getApplicationContext(), true);
		                	initAdMob();
		                }
		            }
		        });    
	        //ITEM PURCHASE code en
		}
	}
	
	
	
	//********************************************************************************************
    //********************************************************************************************
	//********************************************************************************************
	
	
	
	protected void setRequestedClients(int clients){
		// Has effect only before getGameHelper first creates the helper; a helper that already
		// exists keeps its original client mask.
		mRequestedClients = clients;
	}
	
	public GameHelper getGameHelper() {
		GameHelper out = null;
		if (this instanceof GameHelper.GameHelperListener){
			if (mGameHelper == null){
				// Created once, with the client mask and debug flag current at that moment.
				mGameHelper = new GameHelper(this, mRequestedClients);
				mGameHelper.enableDebugLog(debug);
			}
			out = mGameHelper;
		}
		else {
			// Activities that do not implement GameHelperListener get null, and every wrapper
			// below then falls back to its default.
			logWarn("This Class is not implementing GameHelperListener the method getGameHelper will always return null");
		}
		
		

		return out;
	}

	/**
	 * API methods
	 */
	protected GoogleApiClient getApiClient() {
		// These wrappers pass calls to GameHelper and return neutral values (null, false or an
		// empty string) when no helper exists.
		return (mGameHelper == null) ? null : mGameHelper.getApiClient();
	}

	protected boolean isSignedIn() {
		return (mGameHelper == null) ? false : mGameHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		if (mGameHelper != null)
			mGameHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		if (mGameHelper != null)
			mGameHelper.signOut();
	}

	protected void showAlert(String message) {
		if (mGameHelper != null)
			mGameHelper.makeSimpleDialog(message).show();
	}

	protected void showAlert(String title, String message) {
		logDebug(title+" "+message);
		if (mGameHelper != null)
			mGameHelper.makeSimpleDialog(title, message).show();
	}

	protected void enableDebugLog(boolean enabled) {
		// Also sets the debug field, so logDebug follows the same switch.
		debug = enabled;
		if (mGameHelper != null)
			mGameHelper.enableDebugLog(enabled);
	}
	

	@Deprecated
	protected void enableDebugLog(boolean enabled,String tag) {
		// The tag argument is ignored; only the flag is passed on.
		Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. Use enableDebugLog(boolean)");
		enableDebugLog(enabled);
	}

	protected String getInvitationId() {
		return (mGameHelper == null) ? "" : mGameHelper.getInvitationId();
	}

	protected void reconnectClient() {
		if (mGameHelper != null)
			mGameHelper.reconnectClient();
	}

	protected boolean hasSignInError() {
		return (mGameHelper==null) ? false :mGameHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return (mGameHelper==null) ? null : mGameHelper.getSignInError();
	}
	
	//START A4U DOWNLOADER
	protected boolean updateA4U(){
		// Returns false without starting anything when offline; otherwise starts A4UDownloader
		// with the app type as its APP_TYPE extra and returns true.
		boolean out = true;
		//IF CONNECTED START UPDATE
		if (Settings.isOnline(this))
			startService(new Intent(this,A4UDownloader.class).putExtra("APP_TYPE", getAppType()));
		else out = false;
		return out;
	}
	
	
	//AdMob ADBANNERS START CODE
	//METHOD TO CALL TO START ADS IF ONLINE...THIS IS THE MAIN INIT ADS
	private void initAdMob(){
		// Can be called again and again: it creates and attaches an AdView only if none exists,
		// then either removes it when ads are blocked or shows it with the placeholder and
		// requests an ad.
		if (isFeatureEnabled(FEATURE_INIT_ADBANNER)){
			//(RE)INIT ADVIEW CHECK
			if (adview == null){
				adview = new AdView(this);
				adview.setAdUnitId(getAdMobUnitID());
				adview.setAdSize(AdSize.SMART_BANNER);
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.ad_view_layout);
				// Without ad_view_layout the new AdView is dropped and nothing else is set up; the
				// warning is logged only when config exists.
				if (rl == null){
					if (config!=null)
						AppLibConfig.logWarn("Applib layout for AdMob not found");
					adview = null;
					return;
				}
				rl.addView(adview);
			}
			//SET BANNER IMAGE
			exa = (ImageView)findViewById(R.id.ad_image_exa);
			// Only app types above 0 replace the placeholder's image with the configured banner.
			if (getAppType()>0)
				exa.setImageResource(getBannerResID());
			
			//ALREADY BOUGHT INTERNALS ADBLOCK
			if (isAdBlocked()){
				// Owning the ad-block item tears the banner down again right after creating or
				// reusing it, and hides the placeholder.
				adview.pause();
				adview.destroy();
				((RelativeLayout)findViewById(R.id.ad_view_layout)).removeView(adview);
				adview = null;
				exa.setVisibility(View.GONE);
			}
			//NORMAL BEHAVIOR START
			else {	
				//INIT POST-SET
				adview.setVisibility(View.VISIBLE);
				// The placeholder stays visible until an ad loads; the listener hides it on load
				// and shows it again on failure.
				exa.setVisibility(View.VISIBLE);
				//INIT LISTENER
				adview.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						ads_loaded = true;
						if (exa != null)
							exa.setVisibility(View.GONE);
						super.onAdLoaded();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						ads_loaded = false;
						logWarn("FAILED TO LOAD ADS: "+errorCode);
						if (exa != null)
							exa.setVisibility(View.VISIBLE);
						super.onAdFailedToLoad(errorCode);
					}
					
				});
				//INIT ONCLICK
				exa.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Before an ad has loaded, tapping the placeholder opens the market URI
						// when online; once an ad has loaded, a tap shows only the offline alert,
						// and only when offline.
						if (!ads_loaded){
							if (!Settings.isOnline(getApplicationContext()))
								Settings.showAlertOffline(BaseActivity.this);
							else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(getMarketUri()));
								try{
									startActivity(intent);
								}
								catch (ActivityNotFoundException e){
									// A device with no app that can open the URI gets a warning in
									// the log instead of a crash.
									logWarn("No store app for "+intent.getDataString());
								}
							}
						}
						else
							if (!Settings.isOnline(getApplicationContext())){
								// Cleared so the offline alert does not stop background sound when
								// it pauses the activity.
								stop_sound = false;
								Settings.showAlertOffline(BaseActivity.this);
							}
						
					}
				});
				//INTERNALS REQUEST CATCHER:OFFLINE, INTERNALS ERROR...
				try{
					// Any exception from building or loading the request is swallowed, and the
					// placeholder stays as the only banner content.
					re = new AdRequest.Builder().build();
					adview.loadAd(re);
				}
				catch (Exception e){}
			}
		}
	}
	
	//GOOGLEPLUS SEARCH LAYOUT RECURSIVE FUNCTION TO FIND PLUSONE BUTTON
	protected boolean searchForGooglePlus(View view){
		// Searches the view tree depth-first; every PlusOneButton found is initialized on the UI
		// thread, and the search goes through all children instead of stopping at the first match,
		// returning true if at least one was found.
		boolean out = false;
		if (view instanceof PlusOneButton){
			runOnUiThread(new InitGooglePlus((PlusOneButton)view));
			out = true;
		}
		else {
			if (view instanceof ViewGroup){
				ViewGroup group = (ViewGroup)view;
				int cnt = group.getChildCount();
				for (int i = 0; i<cnt; i++){
					if (searchForGooglePlus(group.getChildAt(i)))
						out = true;
				}
			}
		}
		return out;
	}
	
	//GOOGLEPLUS INIT CLASS INTERNALS
	private class InitGooglePlus implements Runnable {
		/**
		 * Holds the button until run() executes on the UI thread.
		 */
		PlusOneButton plus;
		public InitGooglePlus(PlusOneButton plus) {
			this.plus = plus;
		}
		
		@Override
		public void run() {
			// Points the button at the configured Google+ link, or at the built-in link when
			// config is null.
			if (plus != null)
				plus.initialize(getGooglePlusLink(), 0);
		}
	}
	
	/**
	 * Overloads without a trigger name use INTERSTITIAL_TAG, and those without a timeout use
	 * def_timeout, which holds the last timeout passed to the three-argument form.
	 */
	protected boolean interstitial(int afterWhichTime, boolean loader) {
		return interstitial(afterWhichTime, INTERSTITIAL_TAG, loader);
	}

	protected boolean interstitial(int afterWhichTime, boolean loader, long timeout) {		
		// Counts against INTERSTITIAL_TAG and passes the explicit timeout on, which also becomes
		// the new def_timeout.
		if (Settings.countingTrigger(getApplicationContext(), INTERSTITIAL_TAG, afterWhichTime)){
			return interstitial(loader,null,timeout);
		}
		return false;
	}
	
	protected boolean interstitial(int afterWhichTime) {
		return interstitial(afterWhichTime, INTERSTITIAL_TAG, false);
	}
	
	protected boolean interstitial(int afterWhichTime, String triggerName) {
		return interstitial(afterWhichTime, triggerName, false);
	}
	
	protected boolean interstitial(int afterWhichTime, String triggerName, boolean loader) {
		// Returns false unless Settings.countingTrigger returns true for this trigger name and
		// threshold.
		if (Settings.countingTrigger(getApplicationContext(), triggerName, afterWhichTime))
			return interstitial(loader);
		return false;
	}	

	protected boolean interstitial(boolean loader) {
		return interstitial(loader,null,def_timeout);
	}	

	protected boolean interstitial(int afterWhichTime, boolean loader, String triggerName, AdListener listener) {
		if (Settings.countingTrigger(getApplicationContext(), triggerName, afterWhichTime))
			return interstitial(loader,listener,def_timeout);
		return false;
	}

	protected boolean interstitial(int afterWhichTime, boolean loader, AdListener listener) {
		return interstitial(afterWhichTime, loader, INTERSTITIAL_TAG, listener);
	}

	protected boolean interstitial(final boolean loader, final AdListener listener, long timeout) {
		// Overwrites the shared def_timeout, so later calls without a timeout reuse this value,
		// and resets interstitial_done for this attempt.
		def_timeout = timeout;
		interstitial_done = false;
		//TIMEOUT: HIDE LOADER AND NOTIFY FAILURE (custom error code 7864) IF THE AD HAS NOT YET LOADED OR FAILED
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The timeout runnable is scheduled before the ad-block and online check, so it
				// fires even when this method returns false: the loader is hidden, and a non-null
				// listener gets 7864 unless a load result has already set interstitial_done.
				hideLoader();
				if (listener != null && !interstitial_done)
					listener.onAdFailedToLoad(7864);
			}
		}, timeout);
		
		// An ad is requested only when ads are not blocked and the device is online; otherwise
		// nothing is queued and false is returned.
		if (!Settings.isAdBlocked(getApplicationContext()) && isOnline()){
		
		if (loader) showLoader();
		// Recorded before the request is posted, so the time to load is measured from here.
		ads_start_time = System.currentTimeMillis();
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				// Built when the posted message runs, replacing any earlier interstitial instance.
				interstitial = new InterstitialAd(BaseActivity.this);
				interstitial.setAdUnitId(getInterstitialID());
				
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.setAdListener(new AdListener() {
						
						@Override
						public void onAdLoaded() {
							interstitial_done = true;
							// An ad that arrives within def_timeout is shown: with 10000 ms, a
							// load after 6000 ms is shown, while one after 12000 ms goes to
							// onAdFailedToLoad(7864) and is never shown.
							if ((System.currentTimeMillis() - ads_start_time)<def_timeout){
								interstitial.show();
								if (listener!=null)
									listener.onAdLoaded();
								hideLoader();
							}
							else{
								Log.w("Ads Failed","timeout: "+def_timeout);
								onAdFailedToLoad(7864);
							}
						}
						
						@Override
						public void onAdFailedToLoad(int errorCode) {
							// Marks the attempt as done so the timeout runnable does not report
							// 7864 again when it fires later.
							interstitial_done = true;
							logWarn("Interstitial Failed To Load ErrocCode:"+errorCode);
							if (listener!=null)
								listener.onAdFailedToLoad(errorCode);
							hideLoader();
						}
						
						@Override
						public void onAdLeftApplication() {
							logWarn("Interstitial Left Application");
							if (listener!=null)
								listener.onAdLeftApplication();
							hideLoader();
						}
						
						@Override
						public void onAdClosed() {
							logWarn("Interstitial Closed");
							if (listener!=null)
								listener.onAdClosed();
							hideLoader();
						}
					});
				interstitial.loadAd(adRequest);
			}
		});
			// True means a load was queued, not that an ad was shown.
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Uses no counting trigger, no loader and the current def_timeout.
	 */
	protected boolean interstitial(){
		return interstitial(false);
	}
	
	//START "MORE APPS" LINK ACTIVITY
	protected void otherApps(){
		// Opens the market URI when online and shows the offline alert otherwise.
		if (Settings.isOnline(getApplicationContext())){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getMarketUri()));
			try{
				startActivity(intent);
			}
			catch (Exception e){
				String msg = "" + e.getMessage();
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage(
						msg.contains("samsungapps") ? getString(R.string.other_apps_failed_samsung):
						msg.contains("amzn://") ? getString(R.string.other_apps_failed_amazon):
							getString(R.string.other_apps_failed_gplay));
				b.setTitle(R.string.other_apps_failed_title);
				b.setNeutralButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});
				b.setCancelable(false);
				b.show();
			}
		}
		else{
			Settings.showAlertOffline(this);
		}
	}	

	protected boolean isAdBlocked(){
		// Reads the value that billing callbacks and Samsung restores write through
		// Settings.setAdBlocked.
		return Settings.isAdBlocked(getApplicationContext());
	}
	
	
	protected void setAnalytics(boolean isOn){
		// Read in onStart, so the change applies from the next start on.
		analytics = isOn;
	}
	
	protected boolean isAnalyticsOn(){
		return analytics;
	}
	
	protected void share() {
		// Cleared so leaving for the share chooser does not stop background sound.
		stop_sound = false;
		String appName = appName();
		String GPlink = getGooglePlayLink();
		String SAlink = getSamsungAppsLink();
		String ASlink = getAppStoreLink();
		String WPlink = getWindowsPhoneLink();
		Settings.shareAll(this, appName, GPlink, SAlink, ASlink, WPlink);
	}

	protected void fblike() {
		// Offline, stop_sound is cleared before the alert so the dialog does not stop background
		// sound.
		if (isOnline()){
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.applib_exa_fblink)));
			startActivity(browserIntent);
		}
		else{
			stop_sound = false;
			showAlertOffline();
		}
			
	}
	
	protected boolean isOnline(){
		return Settings.isOnline(getApplicationContext());
	}
	
	protected void showAlertOffline(){
		// Cleared so the alert dialog pausing the activity does not stop background sound.
		stop_sound = false;
		Settings.showAlertOffline(this);
	}
	
	protected void showLoader(){
		// A transparent, full-screen, non-cancelable dialog, so the user cannot dismiss it; the
		// interstitial callbacks and the timeout runnable close it through hideLoader.
		loaderDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loaderDialog.setCancelable(false);
		loaderDialog.setContentView(R.layout.loader_layout);
		loaderDialog.show();
	}
	
	protected void hideLoader(){
		// The null check and the cleared reference make a second hide do nothing, which matters
		// because both a load result and the timeout call it.
		if (loaderDialog != null){
			loaderDialog.dismiss();
			loaderDialog=null;
		}
	}
}
