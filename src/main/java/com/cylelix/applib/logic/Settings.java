/*
 * Static helpers over the default shared preferences: flags for the ad block, restored purchases
 * and analytics, per-name call counters that fire every n-th call, and the alerts built on them
 * (remove ads, rate us, apps for you, offline). Alert buttons write a flag, open a link with
 * ACTION_VIEW, or send a broadcast limited to this package with one of the two actions below. One
 * shared looping MediaPlayer plays the background sound; its start and stop are synchronized on
 * the class, so calls from different screens run one at a time.
 */
package com.cylelix.applib.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylelix.applib.R;

/**
 *	Library settings (default shared preferences), alerts and background sound
 */
public class Settings {
	
	//BROADCASTS HANDLED BY BaseActivity's RECEIVER
	public static final String ACTION_FINISH_REQUEST = "com.cylelix.applib.activity.AlertActivity.FINISH_REQUEST";
	/**
	 * Sent by the buy button of the remove ads alert; the alert itself buys nothing.
	 */
	public static final String ACTION_BUY_ADBLOCK = "com.cylelix.applib.activity.AlertActivity.BUY_ADBLOCK";
	
	//PREFS KEYS ("isAdblockPurchased" IS ALSO WRITTEN BY THE APP'S OWN BillingHelper)
	private static final String KEY_ADBLOCK = "isAdblockPurchased";
	/**
	 * Private, so read and written only through arePurchasesRestored and setPurchasesRestored.
	 */
	private static final String KEY_RESTORED = "applib_purchases_restored";
	private static final String KEY_ANALYTICS = "applib_analytics_on";
	private static final String KEY_RATED = "applib_rated";
	private static final String KEY_RATE_REFUSED = "applib_rate_refused";
	private static final String KEY_SOUND = "applib_sound_on";
	/**
	 * Each counter name gets its own int preference, e.g. the name "a" is stored under
	 * applib_trigger_a.
	 */
	private static final String TRIGGER_PREFIX = "applib_trigger_";
	/**
	 * The remove ads alert is counted under this name and comes on calls 3, 6, 9 and so on.
	 */
	private static final String AD_ALERT_TRIGGER = "APPLIB_AD_ALERT_TRIGGER";
	private static final int AD_ALERT_EVERY = 3;
	
	//BACKGROUND SOUND
	private static MediaPlayer player;
	/**
	 * Sound id the current player was created for, compared so a sound already playing is not
	 * restarted.
	 */
	private static int playerSoundId;
	/**
	 * Fallback id set by setSoundId, used when startSoundBGIfIsON is given 0.
	 */
	private static int soundId;
	
	/**
	 * Only static members; never instantiated.
	 */
	private Settings() {
	}
	
	/**
	 * Flags, counters, the sound switch and the downloaded apps list all live in this one default
	 * preferences file.
	 */
	public static SharedPreferences getPrefs(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	//----------------------------------------------------------------------------------------------
	//FLAGS
	public static boolean isAdBlocked(Context context){
		// False until a purchase is recorded, so ads show by default.
		return getPrefs(context).getBoolean(KEY_ADBLOCK, false);
	}
	
	public static void setAdBlocked(Context context, boolean blocked){
		// apply() writes to disk in the background, but the next read through getPrefs already
		// sees the new value.
		getPrefs(context).edit().putBoolean(KEY_ADBLOCK, blocked).apply();
	}
	
	public static boolean arePurchasesRestored(Context context){
		return getPrefs(context).getBoolean(KEY_RESTORED, false);
	}
	
	public static void setPurchasesRestored(Context context, boolean restored){
		getPrefs(context).edit().putBoolean(KEY_RESTORED, restored).apply();
	}
	
	public static boolean isAnalyticsOn(Context context, boolean def){
		// def is returned while the flag was never written, so each caller picks its own default.
		return getPrefs(context).getBoolean(KEY_ANALYTICS, def);
	}
	
	public static void setAnalyticsOn(Context context, boolean on){
		getPrefs(context).edit().putBoolean(KEY_ANALYTICS, on).apply();
	}
	
	//----------------------------------------------------------------------------------------------
	//NETWORK
	public static boolean isOnline(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no connectivity service, no active network, or the active one is not
		// connected.
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static void showAlertOffline(Activity activity){
		new AlertDialog.Builder(activity)
			.setTitle(R.string.applib_offline_title)
			.setMessage(R.string.applib_offline_message)
			.setNeutralButton(android.R.string.ok, null)
			.show();
	}
	
	public static boolean isGooglePlayServicesAvailable(Context context){
		try {
			// Checks only that a package under the Play services name is installed; flag 0 asks
			// for no extra package details.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	//----------------------------------------------------------------------------------------------
	//TRIGGER: COUNTS ITS CALLS UNDER name, TRUE ON EVERY n-TH CALL (n, 2n, ...); NEVER FOR n < 1
	public static boolean countingTrigger(Context context, String name, int n){
		SharedPreferences prefs = getPrefs(context);
		String key = TRIGGER_PREFIX + name;
		// The count is read, increased and stored on every call, even when n is below 1, so the
		// first call sees 1.
		int count = prefs.getInt(key, 0) + 1;
		prefs.edit().putInt(key, count).apply();
		// With n = 3 the calls give counts 1, 2, 3 and remainders 1, 2, 0, so only the third
		// returns true; n of 0 or less returns false before any division.
		return n > 0 && count % n == 0;
	}
	
	//----------------------------------------------------------------------------------------------
	//REMOVE ADS ALERT
	public static boolean showAdAlert(Context context){
		// The && stops before the counter while the ad block is owned, so blocked calls do not
		// advance the count.
		return !isAdBlocked(context) && countingTrigger(context, AD_ALERT_TRIGGER, AD_ALERT_EVERY);
	}
	
	public static void removeAds(final Activity activity){
		new AlertDialog.Builder(activity)
			.setTitle(R.string.applib_remove_ads_title)
			.setMessage(R.string.applib_remove_ads_message)
			.setPositiveButton(R.string.applib_remove_ads_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The purchase is left to whoever receives ACTION_BUY_ADBLOCK.
					broadcast(activity, ACTION_BUY_ADBLOCK);
				}
			})
			.setNegativeButton(R.string.applib_remove_ads_close, null)
			.show();
	}
	
	//----------------------------------------------------------------------------------------------
	//RATE ALERT: UNTIL RATED OR REFUSED
	public static boolean showRateAlert(Context context){
		SharedPreferences prefs = getPrefs(context);
		// Either flag ends the prompt for good; the later button writes neither, so the prompt
		// comes back next time.
		return !prefs.getBoolean(KEY_RATED, false) && !prefs.getBoolean(KEY_RATE_REFUSED, false);
	}
	
	public static void rateUs(final Activity activity, final String link, int iconId){
		new AlertDialog.Builder(activity)
			.setIcon(iconId)
			.setTitle(R.string.applib_rate_title)
			.setMessage(R.string.applib_rate_message)
			.setPositiveButton(R.string.applib_rate_rate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The flag is stored before the link opens, so the prompt stays gone even if
					// no app can open the link.
					getPrefs(activity).edit().putBoolean(KEY_RATED, true).apply();
					openLink(activity, link);
					// All three buttons end with the finish request, so any choice closes the
					// screen that asked.
					broadcast(activity, ACTION_FINISH_REQUEST);
				}
			})
			.setNegativeButton(R.string.applib_rate_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getPrefs(activity).edit().putBoolean(KEY_RATE_REFUSED, true).apply();
					broadcast(activity, ACTION_FINISH_REQUEST);
				}
			})
			.setNeutralButton(R.string.applib_rate_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					broadcast(activity, ACTION_FINISH_REQUEST);
				}
			})
			.show();
	}
	
	//----------------------------------------------------------------------------------------------
	//APPS FOR YOU ALERT (THE LINKS ARE ALREADY THOSE OF THE STORE appType: A4UDownloader GETS ONE LIST A STORE)
	public static void freeAppsAsync(final Activity activity, final String[] names, final String[] descriptions,
			final String[] links, final int[] iconIds, byte appType){
		// Rows are limited to the shorter of names and links, so every row has a link; e.g. 3
		// names and 2 links give 2 rows.
		final int count = Math.min(names.length, links.length);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}
			
			@Override
			public Object getItem(int position) {
				return names[position];
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Descriptions and icons may be null or shorter than the rows and fall back to
				// empty text and no icon; a new row view is built for each call.
				return appRow(activity, names[position],
						descriptions != null && position < descriptions.length ? descriptions[position] : "",
						iconIds != null && position < iconIds.length ? iconIds[position] : 0);
			}
		};
		new AlertDialog.Builder(activity)
			.setTitle(R.string.applib_a4u_title)
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Connectivity is checked at click time, so going offline after the list
					// opened shows the offline alert instead.
					if (isOnline(activity))
						openLink(activity, links[which]);
					else
						showAlertOffline(activity);
				}
			})
			.setNegativeButton(R.string.applib_a4u_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					broadcast(activity, ACTION_FINISH_REQUEST);
				}
			})
			.show();
	}
	
	//ONE ROW: ICON, NAME, DESCRIPTION
	private static View appRow(Context context, String name, String description, int iconId){
		// Padding is 8 dp in pixels; e.g. at density 2.0 pad is 16 px and the icon square is 96
		// px.
		int pad = (int)(8 * context.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		ImageView icon = new ImageView(context);
		// Id 0, as given for an unknown icon name, leaves the image empty but keeps its space.
		if (iconId != 0) icon.setImageResource(iconId);
		row.addView(icon, new LinearLayout.LayoutParams(6 * pad, 6 * pad));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		TextView title = new TextView(context);
		title.setText(name);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		TextView text = new TextView(context);
		text.setText(description);
		texts.addView(title);
		texts.addView(text);
		// Width 0 with weight 1 gives the text column all the width left after the icon.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}
	
	//----------------------------------------------------------------------------------------------
	//SHARE: NAME AND EVERY LINK THAT IS NOT "nolink"
	public static void shareAll(Activity activity, String appName, String googlePlay, String samsungApps,
			String appStore, String windowsPhone){
		// Null, empty and "nolink" links are skipped; e.g. a name with only a Google Play link
		// gives two lines of text.
		StringBuilder text = new StringBuilder(appName);
		for (String link : new String[]{googlePlay, samsungApps, appStore, windowsPhone})
			if (link != null && link.length() > 0 && !link.equals("nolink"))
				text.append('\n').append(link);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, appName);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.applib_share_title)));
	}
	
	//----------------------------------------------------------------------------------------------
	//BACKGROUND SOUND
	public static void setSoundId(int id){
		soundId = id;
	}
	
	public static synchronized void startSoundBGIfIsON(Context context, int id){
		if (!getPrefs(context).getBoolean(KEY_SOUND, true)) return;		//THE SOUND SETTING IS ON UNLESS SET OFF
		// 0 means the id last given to setSoundId.
		if (id == 0) id = soundId;
		//ALREADY PLAYING THIS SOUND: GO ON
		if (player != null && playerSoundId == id && player.isPlaying()) return;
		// Any other player is released before a new one is created, so at most one plays.
		stopSoundBG();
		player = MediaPlayer.create(context, id);
		// create returns null when the resource cannot be played; the old player is already
		// released, so nothing plays.
		if (player == null){
			AppLibConfig.logWarn("Background sound not playable: " + id);
			return;
		}
		// Stored only after a successful create, so a failed id is tried again on the next call.
		playerSoundId = id;
		player.setLooping(true);
		player.start();
	}
	
	public static synchronized void stopSoundBG(){
		if (player != null){
			try {
				// stop throws IllegalStateException in some player states; it is ignored so
				// release still runs.
				player.stop();
			}
			catch (IllegalStateException e){}
			player.release();
			// Cleared so the next start builds a new player and a second stop does nothing.
			player = null;
		}
	}
	
	//----------------------------------------------------------------------------------------------
	//INTERNALS
	private static void broadcast(Context context, String action){
		// setPackage keeps the broadcast inside this app.
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}
	
	private static void openLink(Activity activity, String link){
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
		catch (ActivityNotFoundException e){
			// Without an app for the link only a warning is logged; the user sees nothing.
			AppLibConfig.logWarn("No activity for " + link);
		}
	}
}
