/*
 * Robolectric tests drive stub activities built on BaseActivity through ad-removal purchases and
 * the apps-for-you list download. Each test then checks the stored ad-block flag, the number of ad
 * views and the dialog titles shown. Ownership is switched per product id through static setOwned
 * hooks on the two billing helpers, and notOwned clears both after every test so purchase state
 * does not carry over. The main looper is idled after each start, restart or purchase so that
 * queued billing callbacks have run before anything is asserted.
 */
package com.cylelix.applib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cylelix.applib.a4u.A4UDownloader;
import com.cylelix.applib.activity.BaseActivity;
import com.cylelix.applib.logic.AppsForYouConfig;
import com.cylelix.applib.logic.Settings;
import com.cylelix.howtotieatie.utils.IabHelper;
import com.sec.android.iap.lib.helper.SamsungIapHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue "in-app purchase": removing ads through Google Play and Samsung Apps, and the apps-for-you update. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Product id handed to IabHelper.setOwned; the first test shows ownership of it turning ad
	 * blocking on and off across restarts.
	 */
	static final String SKU = "com.cylelix.howtotieatie.adblock";

	//THE APP'S MAIN SCREEN WITH BANNER AND IN-APP PURCHASE (GOOGLE PLAY)
	public static class P extends BaseActivity {
		/**
		 * Feature flags are combined bitwise; subclasses override f() to change the set onCreate
		 * passes, so Update starts with only the server update and no banner or purchase setup.
		 */
		int f() { return FEATURE_INIT_ADBANNER | FEATURE_IAP; }
		/**
		 * f() is dispatched dynamically here, so Samsung inherits the banner and purchase flags
		 * while Update uses its own.
		 */
		@Override protected void onCreate(Bundle b) { onCreate(b, f(), CLIENT_GAMES); setContentView(R.layout.main_layout); }
		@Override public void buyAdblock() { super.buyAdblock(); }
	}
	/**
	 * Returning 1 from getAppType is what sends this activity's restore and purchase through
	 * SamsungIapHelper, as the Samsung test shows.
	 */
	public static class Samsung extends P { @Override protected byte getAppType() { return 1; } }
	public static class Update extends P {
		int f() { return FEATURE_SERVER_UPDATE_A4U; }
		@Override public boolean updateA4U() { return super.updateA4U(); }
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Item id read from resources; it is the key SamsungIapHelper.setOwned is given for the
	 * Samsung path.
	 */
	final String item = RuntimeEnvironment.getApplication().getString(R.string.applib_samsung_adblock_item_id);

	/**
	 * Runs after every test, whether it passed or failed, so ownership set in one test never
	 * starts the next.
	 */
	@After
	public void notOwned() {
		IabHelper.setOwned(SKU, false);
		SamsungIapHelper.setOwned(item, false);
	}

	/**
	 * Runs every task queued on the main looper, including posted billing results, before
	 * returning.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * A null active network makes any later connectivity check in the activity report offline.
	 */
	void offline() { shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); }
	/**
	 * Reads the newest alert dialog; it fails with an exception if no alert has been shown yet.
	 */
	String title() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString(); }
	/**
	 * setup() runs create, start, resume and makes the window visible; idle() then flushes work
	 * those steps posted.
	 */
	static <T extends P> ActivityController<T> started(Class<T> c) { ActivityController<T> r = Robolectric.buildActivity(c).setup(); idle(); return r; }
	/**
	 * A full pause, stop, restart, resume cycle makes the activity read ownership again, which is
	 * how the first test clears the flag.
	 */
	static void restart(ActivityController<? extends P> c) { c.pause().stop().restart().resume(); idle(); }
	/**
	 * One child of the ad layout is not an ad, so it is subtracted: two children give 1 ad view,
	 * one child gives 0.
	 */
	static int adViews(BaseActivity a) { return ((ViewGroup) a.findViewById(R.id.ad_view_layout)).getChildCount() - 1; }
	static int exa(BaseActivity a) { return a.findViewById(R.id.ad_image_exa).getVisibility(); }

	@Test
	public void googlePlayInventorySetsAdBlockBothWaysAndBuyAdblockFlows() {
		// Owned before the activity starts, so the start-up inventory check alone must turn
		// blocking on.
		IabHelper.setOwned(SKU, true);
		ActivityController<P> c = started(P.class);
		P a = c.get();
		assertTrue(Settings.isAdBlocked(app));
		assertEquals(0, adViews(a));
		assertEquals(View.GONE, exa(a));
		// Buying when already owned only shows the already-purchased alert and starts no new
		// purchase.
		a.buyAdblock();
		assertEquals(app.getString(R.string.applib_billing_already_purchased_title), title());

		IabHelper.setOwned(SKU, false);
		restart(c);
		assertFalse(Settings.isAdBlocked(app));
		assertEquals(1, adViews(a));

		// The purchase result arrives through the looper, so idle() must run before the flag is
		// checked.
		IabHelper.setOwned(SKU, true);
		a.buyAdblock();
		idle();
		assertTrue(Settings.isAdBlocked(app));
		assertEquals(0, adViews(a));
		assertEquals(View.GONE, exa(a));

		// The flag is cleared first so the offline check, not the already-purchased alert, decides
		// the title.
		Settings.setAdBlocked(app, false);
		offline();
		a.buyAdblock();
		assertEquals(app.getString(R.string.applib_offline_title), title());
	}

	@Test
	public void googlePlayPurchaseBeforeConnectionWaitsWithDialogUntilConnectedOrLeft() {
		// Only created, not started, so buyAdblock runs before the billing connection is set up.
		ActivityController<P> c = Robolectric.buildActivity(P.class).create();
		P a = c.get();
		a.buyAdblock();
		Dialog left = ShadowDialog.getLatestDialog();
		// Stopping the activity must dismiss the dialog left by the first buy.
		c.start().stop();
		assertFalse(left.isShowing());
		a.buyAdblock();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		// At most 50 single tasks are run, so the loop ends even if the progress dialog never
		// closes.
		for (int i = 0; i < 50 && d.isShowing(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(d.isShowing());
		assertFalse(Settings.isAdBlocked(app));
		// Ownership is read by work still queued after the dialog closed, so setting it before
		// idle() is enough to block ads.
		IabHelper.setOwned(SKU, true);
		idle();
		assertTrue(Settings.isAdBlocked(app));
	}

	@Test
	public void samsungRestoresPurchasesOnceAndPaymentBlocksAds() {
		SamsungIapHelper.setOwned(item, true);
		ActivityController<Samsung> c = started(Samsung.class);
		Samsung a = c.get();
		assertTrue(Settings.isAdBlocked(app));
		// The restored flag is kept, so after the flag is cleared and the activity restarts, the
		// restore does not run again and blocking stays off.
		assertTrue(Settings.arePurchasesRestored(app));
		assertEquals(0, adViews(a));
		Settings.setAdBlocked(app, false);
		restart(c);
		assertFalse(Settings.isAdBlocked(app));
		a.buyAdblock();
		idle();
		assertTrue(Settings.isAdBlocked(app));
	}

	@Test
	public void a4uUpdateStartsOnceOnlineAndStoresOnlyAGoodDownload() throws Exception {
		File list = tmp.newFile("a4u_0.txt");
		// Four fields separated by "|"; the first is the name getAppsNames returns.
		Files.write(list.toPath(), "New App|Fresh|market://details?id=new.app|icon_wrap\n".getBytes("UTF-8"));
		// "{type}" in the stored URL is filled in to reach the file, which is named a4u_0.txt
		// here.
		Settings.getPrefs(app).edit().putString("a4u_url", tmp.getRoot().toURI() + "a4u_{type}.txt").commit();
		Update a = started(Update.class).get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(A4UDownloader.class.getName(), service.getComponent().getClassName());
		// A second start finds the update already started and queues no service.
		started(Update.class);
		assertNull(shadowOf(app).getNextStartedService());

		// Runs the intent service's work synchronously on the test thread with the intent the
		// activity queued.
		Robolectric.buildIntentService(A4UDownloader.class, service).create().handleIntent();
		assertArrayEquals(new String[] {"New App"}, new AppsForYouConfig(app).getAppsNames());
		// Unparsable content and then a missing file are both downloaded, and the list saved
		// earlier must survive both.
		Files.write(list.toPath(), "no app here".getBytes("UTF-8"));
		Robolectric.buildIntentService(A4UDownloader.class, service).create().handleIntent();
		Settings.getPrefs(app).edit().putString("a4u_url", tmp.getRoot().toURI() + "missing_{type}.txt").commit();
		Robolectric.buildIntentService(A4UDownloader.class, service).create().handleIntent();
		assertArrayEquals(new String[] {"New App"}, new AppsForYouConfig(app).getAppsNames());

		offline();
		// Offline, updateA4U returns false and starts no service.
		assertFalse(a.updateA4U());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
