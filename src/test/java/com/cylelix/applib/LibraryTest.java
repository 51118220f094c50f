/*
 * Robolectric tests that start small subclasses of BaseActivity on the app's main layout, most
 * switching on one feature through f(), and check what the user meets: alerts, opened links, ad
 * views, sound players and tracker log lines. The helpers drive the main looper, read the next
 * started intent and the latest alert, and click dialog buttons. The last three tests check
 * Settings.countingTrigger, AppsForYouConfig parsing and the ad block flag shared between Settings
 * and the app's shop helper directly.
 */
package com.cylelix.applib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelix.applib.activity.BaseActivity;
import com.cylelix.applib.activity.IBackgroundSoundActivity;
import com.cylelix.applib.logic.AppsForYouConfig;
import com.cylelix.applib.logic.Settings;
import com.cylelix.games.basegameutils.GameHelper;
import com.cylelix.howtotieatie.billing.BillingHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Issue "library logic": BaseActivity's features on the app's main layout, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Link the tests expect from the house banner and from otherApps.
	 */
	static final String PUB = "market://search?q=pub:Example Studio";

	//THE APP'S MAIN SCREEN WITH THE FEATURES OF f()
	public static class A extends BaseActivity {
		/**
		 * Subclasses override this to choose the feature flags onCreate passes on.
		 */
		int f() { return FEATURE_INIT_ADBANNER; }
		@Override protected void onCreate(Bundle b) { onCreate(b, f(), CLIENT_GAMES); setContentView(R.layout.main_layout); }
		/**
		 * Expose both interstitial variants, one with a listener and one with 5000L, so tests can
		 * call them.
		 */
		public boolean inter(int n, AdListener l) { return interstitial(n, true, l); }
		public boolean timed(int n) { return interstitial(n, true, 5000L); }
		/**
		 * These overrides only widen the protected actions for the tests.
		 */
		@Override public void otherApps() { super.otherApps(); }
		@Override public void share() { super.share(); }
		@Override public void fblike() { super.fblike(); }
		@Override public void setAnalytics(boolean on) { super.setAnalytics(on); }
	}
	/**
	 * buyAdblock is counted instead of buying, so the buy click can be checked by the count.
	 */
	public static class Ads extends A { int buys; int f() { return FEATURE_REMOVE_ADS_ALERT; } @Override protected void buyAdblock() { buys++; } }
	public static class Rate extends A { int f() { return FEATURE_RATE_US_ALERT; } }
	public static class A4u extends A { int f() { return FEATURE_A4U_ALERT; } }
	/**
	 * Any resource id serves as the sound, since the test gives the shadow player media info for
	 * every data source.
	 */
	public static class Snd extends A implements IBackgroundSoundActivity { int f() { return 0; } public int getBackgroundSoundID() { return R.drawable.banner; } }
	/**
	 * Counts the sign-in failures the game helper reports.
	 */
	public static class Games extends A implements GameHelper.GameHelperListener { int fails; public void onSignInFailed() { fails++; } public void onSignInSucceeded() {} }
	public static class Plus extends BaseActivity {
		/**
		 * Its own layout holds a PlusOneButton and a hidden spare button under the ids the Google+
		 * test looks up.
		 */
		@Override protected void onCreate(Bundle b) {
			onCreate(b, FEATURE_GOOGLE_PLUS, CLIENT_GAMES);
			LinearLayout l = new LinearLayout(this);
			View p = new PlusOneButton(this), s = new Button(this);
			p.setId(R.id.plus_one_button); s.setId(R.id.plusOne); s.setVisibility(View.GONE);
			l.addView(p); l.addView(s);
			setContentView(l);
		}
	}

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task posted to the main looper, so posted work and dialog changes happen before
	 * the asserts.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * setup() takes the screen through create, start and resume; the idle then runs what those
	 * steps posted.
	 */
	static <T extends A> T start(Class<T> c) { T a = Robolectric.buildActivity(c).setup().get(); idle(); return a; }
	/**
	 * No active network makes Settings.isOnline return false.
	 */
	void offline() { shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); }
	/**
	 * Takes the next started activity intent off the queue and returns its data URI.
	 */
	String opened() { return shadowOf(app).getNextStartedActivity().getDataString(); }
	static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }
	String title() { return shadowOf(alert()).getTitle().toString(); }
	String s(int id) { return app.getString(id); }
	/**
	 * The idle lets a broadcast sent by the button reach its receiver before the asserts.
	 */
	static void click(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }
	static int adViews(BaseActivity a) {
		ViewGroup g = a.findViewById(R.id.ad_view_layout);
		// Counts the layout's children after its first one.
		return g.getChildCount() - 1;
	}

	@Test
	public void bannerLoadsOnlineShowsHouseBannerOfflineAndNothingWhenBlocked() {
		// Only created, without idling, so the AdView is still the second child of the ad layout.
		A a = Robolectric.buildActivity(A.class).create().get();
		View exa = a.findViewById(R.id.ad_image_exa);
		assertTrue(((ViewGroup) a.findViewById(R.id.ad_view_layout)).getChildAt(1) instanceof AdView);
		assertEquals(View.VISIBLE, exa.getVisibility());
		exa.performClick();
		assertEquals(PUB, opened());
		// From here only resolvable intents start, so the next click opens nothing.
		shadowOf(app).checkActivities(true);
		exa.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Offline, the click shows the offline alert, and after idling the house banner is hidden.
		offline();
		exa.performClick();
		assertEquals(s(R.string.applib_offline_title), title());
		idle();
		assertEquals(View.GONE, exa.getVisibility());

		// A fully started and idled screen keeps no ad view but shows the house banner; with the
		// ad block owned it hides that too.
		a = start(A.class);
		assertEquals(0, adViews(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad_image_exa).getVisibility());
		Settings.setAdBlocked(app, true);
		a = start(A.class);
		assertEquals(0, adViews(a));
		assertEquals(View.GONE, a.findViewById(R.id.ad_image_exa).getVisibility());
	}

	@Test
	public void interstitialOnEveryNthCallNeverBlockedOrOffline() {
		A a = start(A.class);
		StringBuilder log = new StringBuilder();
		AdListener l = new AdListener() {
			@Override public void onAdLoaded() { log.append("loaded "); }
			@Override public void onAdClosed() { log.append("closed "); }
			@Override public void onAdFailedToLoad(int e) { log.append("failed" + e + " "); }
		};
		// Blocked calls return false, yet after the 11 s wait the listener hears one failure, with
		// the code the test expects.
		Settings.setAdBlocked(app, true);
		assertFalse(a.inter(2, l));
		assertFalse(a.inter(2, l));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("failed7864 ", log.toString());
		Settings.setAdBlocked(app, false);
		// With n = 2 the calls alternate false then true.
		assertFalse(a.inter(2, l));
		assertTrue(a.inter(2, l));
		// A loading dialog is up while the interstitial loads and is gone once the looper runs.
		Dialog loader = ShadowDialog.getLatestDialog();
		assertTrue(loader.isShowing());
		idle();
		assertFalse(loader.isShowing());
		assertEquals("failed7864 loaded closed ", log.toString());
		// The 5000L variant follows the same every-second-call rule.
		assertFalse(a.timed(2));
		assertTrue(a.timed(2));
		idle();
		// A load that fails before the timeout is told once; a later offline call is told at its timeout.
		assertFalse(a.inter(2, l));
		assertTrue(a.inter(2, l));
		offline();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("failed7864 loaded closed failed2 ", log.toString());
		// Offline calls return false and, at the timeout, report the same code as the blocked
		// case.
		assertFalse(a.inter(2, l));
		assertFalse(a.inter(2, l));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("failed7864 loaded closed failed2 failed7864 ", log.toString());
	}

	@Test
	public void removeAdsAlertEveryThirdCreateAndBuyReachesBuyAdblock() {
		Ads a = null;
		// Only the third start of the screen shows an alert, as the counter fires every third
		// call.
		for (int i = 1; i <= 3; i++) {
			a = start(Ads.class);
			assertEquals(i == 3, alert() != null);
		}
		assertEquals(s(R.string.applib_remove_ads_title), title());
		// The buy button's broadcast reaches buyAdblock exactly once.
		click(alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, a.buys);
	}

	@Test
	public void rateUsOnBackUntilRatedAndFinishes() {
		Rate a = start(Rate.class);
		a.onBackPressed();
		assertEquals(s(R.string.applib_rate_title), title());
		// Later only finishes and writes no flag, so the next back asks again.
		click(alert(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(a.isFinishing());
		a = start(Rate.class);
		a.onBackPressed();
		AlertDialog d = alert();
		// Rate opens the app's store page, sets the rated flag and finishes.
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.cylelix.howtotieatie", opened());
		assertTrue(a.isFinishing());
		a = start(Rate.class);
		a.onBackPressed();
		// The same dialog as before proves no new alert came; the screen finishes straight away.
		assertSame(d, alert());
		assertTrue(a.isFinishing());
	}

	@Test
	public void appsForYouOnBackListsOpensAndExits() {
		A4u a = start(A4u.class);
		a.onBackPressed();
		ListView lv = alert().getListView();
		// Two rows, from the default list in the resources.
		assertEquals(2, lv.getCount());
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
		// A row holds the icon at child 0 and the text column at child 1, whose first child is the
		// name.
		assertEquals("Sleep Sheep", ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
		// Opening an app keeps the screen; only the exit button finishes it.
		lv.performItemClick(row, 1, 1);
		assertEquals("market://details?id=com.cylelix.sleepsheep", opened());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		click(alert(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void backgroundSoundLoopsWhileFocusedAndStopsOnPause() {
		List<MediaPlayer> players = new ArrayList<>();
		// Every data source reports a 1000 ms length and no preparation delay, so the shadow
		// player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(p));
		ActivityController<Snd> c = Robolectric.buildActivity(Snd.class).setup();
		// The sound starts on window focus, not on resume.
		c.get().onWindowFocusChanged(true);
		MediaPlayer p = players.get(0);
		assertEquals(1, players.size());
		assertTrue(p.isPlaying() && p.isLooping());
		// Pausing stops and releases the player, leaving it in END state.
		c.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		// Resuming without focus creates no new player.
		c.get().onWindowFocusChanged(false);
		c.resume();
		assertEquals(1, players.size());
		// With the sound switch off, regaining focus starts nothing.
		Settings.getPrefs(app).edit().putBoolean("applib_sound_on", false).commit();
		c.get().onWindowFocusChanged(true);
		assertEquals(1, players.size());
	}

	@Test
	public void googlePlusSpareButtonWithoutPlayServicesElsePlusOneInitialised() {
		Plus a = Robolectric.buildActivity(Plus.class).setup().get();
		// Without Play services the PlusOneButton is hidden and the spare button opens the
		// fallback link.
		assertEquals(View.GONE, a.findViewById(R.id.plus_one_button).getVisibility());
		a.findViewById(R.id.plusOne).performClick();
		assertEquals(s(R.string.applib_exa_gplink), opened());

		// Installing a package under the Play services name is enough for
		// isGooglePlayServicesAvailable.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		a = Robolectric.buildActivity(Plus.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PlusOneButton b = a.findViewById(R.id.plus_one_button);
		assertEquals(View.VISIBLE, b.getVisibility());
		assertEquals(s(R.string.applib_googleplus_link), b.getUrl());
	}

	@Test
	public void playGamesConnectsOnStartOnlyWhenLoggedInAndSavesStateOnStop() {
		// A stored logged-in flag makes the game helper connect on start, which this test expects
		// to fail once.
		SharedPreferences p = app.getSharedPreferences("APPLIB_PREFS", 0);
		p.edit().putBoolean("GooglePlusLoggedIN", true).commit();
		ActivityController<Games> c = Robolectric.buildActivity(Games.class).setup();
		assertEquals(1, c.get().fails);
		// Stopping stores the logged-out state, so the next start does not connect and reports no
		// failure.
		c.pause().stop();
		assertFalse(p.getBoolean("GooglePlusLoggedIN", true));
		assertEquals(0, start(Games.class).fails);
	}

	@Test
	public void analyticsFollowsActivityAndReportsSwitchOff() {
		ActivityController<A> c = Robolectric.buildActivity(A.class).setup();
		c.get().setAnalytics(false);
		// Expected: one start, a stop, the switch-off event, then a second stop; the restart and
		// resume add no start.
		c.pause().stop().restart().resume().pause().stop();
		StringBuilder log = new StringBuilder();
		// The send carrying AnalyticsOFF is cut to OFF so the expected string does not depend on
		// its other parameters.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("EasyTracker"))
			log.append(i.msg.replaceAll("send \\{.*AnalyticsOFF.*\\}", "OFF")).append(';');
		assertEquals("activityStart A;activityStop A;OFF;activityStop A;", log.toString());
	}

	@Test
	public void otherAppsShareAndLikeOpenLinksOrOfflineAlert() {
		A a = start(A.class);
		a.otherApps();
		assertEquals(PUB, opened());
		a.fblike();
		assertEquals(s(R.string.applib_exa_fblink), opened());
		a.share();
		// share starts a chooser, and the ACTION_SEND intent is its EXTRA_INTENT.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the app name and the Google Play link are expected, so the other three share links
		// must be skipped.
		assertEquals("How to Tie a Tie\nhttps://play.google.com/store/apps/details?id=com.cylelix.howtotieatie",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// With no app able to open the store link, otherApps shows an alert with the failure
		// message.
		shadowOf(app).checkActivities(true);
		a.otherApps();
		assertEquals(s(R.string.other_apps_failed_gplay), shadowOf(alert()).getMessage().toString());
		offline();
		a.fblike();
		assertEquals(s(R.string.applib_offline_title), title());
	}

	@Test
	public void countingTriggerTrueOnEveryNthCallOfEachName() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++)
			s.append(Settings.countingTrigger(app, "a", 3) ? 'A' : '-').append(Settings.countingTrigger(app, "b", 2) ? 'B' : '-');
		// Trace: a fires on calls 3 and 6, b on 2, 4 and 6, written a then b each round, giving
		// ---BA--B--AB; n = 0 never fires.
		assertEquals("---BA--B--AB", s.toString());
		assertFalse(Settings.countingTrigger(app, "c", 0));
	}

	@Test
	public void appsListTakesStoredValidLinesElseDefault() {
		SharedPreferences p = Settings.getPrefs(app);
		AppsForYouConfig c = new AppsForYouConfig(app);
		assertArrayEquals(new String[] {"Twin Camera", "Sleep Sheep"}, c.getAppsNames());
		assertArrayEquals(new int[] {R.drawable.icon_wrap, R.drawable.icon_sleep}, c.getAppsIconIDs());
		// Of the four lines only New passes: junk has one field, the second has an empty name, and
		// Few has three fields.
		p.edit().putString(AppsForYouConfig.A4U_LIST_KEY, "junk\n|no name|http://n|\nNew|Desc|http://x|icon_sleep\nFew|x|y").commit();
		c = new AppsForYouConfig(app);
		assertArrayEquals(new String[] {"New"}, c.getAppsNames());
		assertArrayEquals(new String[] {"Desc"}, c.getAppsDescriptions());
		assertArrayEquals(new String[] {"http://x"}, c.getAppsLinks());
		assertArrayEquals(new int[] {R.drawable.icon_sleep}, c.getAppsIconIDs());
		// A stored list without a valid line falls back to the two default apps.
		p.edit().putString(AppsForYouConfig.A4U_LIST_KEY, "junk").commit();
		assertEquals(2, new AppsForYouConfig(app).getAppsNames().length);
	}

	@Test
	public void adBlockFlagSharedWithTheAppsShop() {
		// The shop's saved state and Settings' ad block flag are checked to read as one value in
		// both directions.
		BillingHelper shop = new BillingHelper(app, "com.cylelix.howtotieatie.adblock", 10001, "k", "PrefFile", "T");
		shop.savePurchaseState(true);
		assertTrue(Settings.isAdBlocked(app));
		shop.savePurchaseState(false);
		assertFalse(Settings.isAdBlocked(app));
		Settings.setAdBlocked(app, true);
		assertTrue(shop.checkIfAppPurchased());
	}
}
