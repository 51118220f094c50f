/*
 * Robolectric tests drive the tie guide's screens by clicking views, reading the intent each click
 * started and building the next activity from it. Each then checks texts, layout widths, result
 * codes and the preferences written. Billing is stubbed through IabHelper.setOwned, and
 * resetBilling clears both ownership and BillingHelper's static inventory-finished flag after each
 * test so a purchase in one test does not leak into the next.
 */
package com.cylelix.howtotieatie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cylelix.howtotieatie.billing.BillingHelper;
import com.cylelix.howtotieatie.dialog.AboutUsActivity;
import com.cylelix.howtotieatie.dialog.OtherAppsActivity;
import com.cylelix.howtotieatie.dialog.RateAppActivity;
import com.cylelix.howtotieatie.dialog.ShopActivity;
import com.cylelix.howtotieatie.dialog.ZoomImageActivity;
import com.cylelix.howtotieatie.guide.GuideActivity;
import com.cylelix.howtotieatie.guide.GuideChooserActivity;
import com.cylelix.howtotieatie.utils.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String SKU = BillingConfiguration.getSkuRemoveAds();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetBilling() {
        // isQueryInventoryFinished is static, so without this reset a finished query in one test
        // would let the next test's shop buy at once.
        IabHelper.setOwned(SKU, false);
        BillingHelper.isQueryInventoryFinished = false;
    }

    /** Clicks a view of the caller and builds the screen its next started intent names. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns; if the click started nothing, the
        // next line throws before any screen is built.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static GuideChooserActivity chooser() {
        // A new MainActivity is set up on every call, so each test opens the chooser from a fresh
        // main screen.
        return open(Robolectric.setupActivity(MainActivity.class), R.id.main_guides_button, GuideChooserActivity.class);
    }

    private int id(String name) {
        // Resolves an id by its resource name; an unknown name gives 0, findViewById then returns
        // null and the click throws.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chooserOpensEachKnotsGuideAndZoomAndAnswersSixOnBack() {
        GuideChooserActivity chooser = chooser();
        // The first entry is both the view-name prefix and the expected tie_type extra; the second
        // is the difficulty view's prefix, which differs for two knots, e.g. half_windsor uses
        // half_dificulty.
        String[][] knots = {{"half_windsor", "half"}, {"windsor", "windsor"}, {"pratt", "pratt"}, {"four_hand", "four"},
                {"nicky", "nicky"}, {"bow_tie", "bow_tie"}, {"scarf", "scarf"}};
        for (String[] knot : knots) {
            String k = knot[0];
            // Five views per knot must each open GuideActivity with the same tie_type, 35 clicks
            // over the seven knots; the view name labels any failing assertion.
            for (String part : new String[]{"area_" + k, k + "_title", k + "_description", k + "_button", knot[1] + "_dificulty"}) {
                chooser.findViewById(id(part)).performClick();
                Intent intent = shadowOf(chooser).getNextStartedActivity();
                assertEquals(part, GuideActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(part, k, intent.getStringExtra("tie_type"));
            }
            // The logo instead opens the zoom screen with the same extra.
            chooser.findViewById(id(k + "_logo")).performClick();
            Intent zoom = shadowOf(chooser).getNextStartedActivity();
            assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
            assertEquals(k, zoom.getStringExtra("tie_type"));
        }
        // Arrow buttons take 14% of the screen width, though their picture is narrower.
        int width = chooser.getResources().getDisplayMetrics().widthPixels;
        // Example: a width of 480 px gives (int) 67.2 = 67 px.
        assertEquals((int) (width * 0.14), chooser.findViewById(R.id.windsor_button).getLayoutParams().width);
        chooser.onBackPressed();
        // Back on the chooser answers result code 6 to its caller and finishes.
        assertEquals(6, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void guideWalksTheStepsWithinTheirBoundsAndLeaves() {
        GuideActivity guide = open(chooser(), R.id.windsor_button, GuideActivity.class);
        View prev = guide.findViewById(R.id.prev_button), next = guide.findViewById(R.id.next_button);
        assertEquals(guide.getString(R.string.windsor_step_1), text(guide, R.id.guide_description));
        assertEquals(View.INVISIBLE, prev.getVisibility());

        // On the first step the previous button is hidden and a click on it leaves the guide at
        // step 1.
        prev.performClick();
        assertEquals(guide.getString(R.string.windsor_step_1), text(guide, R.id.guide_description));
        // Eight clicks are more than the six moves from step 1 to step 7, so the extra clicks must
        // stop at the last step.
        for (int i = 0; i < 8; i++) {
            next.performClick();
        }
        assertEquals(guide.getString(R.string.windsor_step_7), text(guide, R.id.guide_description));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());

        // A swipe to the right steps back, to the left forward; short moves do nothing.
        View switcher = guide.findViewById(R.id.guide_picture_switch);
        // A 150 px move to the right goes back one step, while the 50 px move below is too short
        // to change it.
        swipe(switcher, 50, 200);
        assertEquals(guide.getString(R.string.windsor_step_6), text(guide, R.id.guide_description));
        assertEquals(View.VISIBLE, next.getVisibility());
        swipe(switcher, 100, 150);
        assertEquals(guide.getString(R.string.windsor_step_6), text(guide, R.id.guide_description));
        swipe(switcher, 200, 50);
        assertEquals(guide.getString(R.string.windsor_step_7), text(guide, R.id.guide_description));

        guide.findViewById(R.id.back_button).performClick();
        assertTrue(guide.isFinishing());
    }

    private static void swipe(View view, float fromX, float toX) {
        // Both events use y 10 and are 10 ms apart, so only the horizontal distance changes
        // between swipes.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void guideAsksForTheInterstitialOnlyWhileAdsAreNotBought() throws Exception {
        GuideChooserActivity chooser = chooser();
        // The field is read by reflection because the test has no other access to whether an
        // interstitial was requested.
        Field interstitial = GuideActivity.class.getDeclaredField("interstitial");
        interstitial.setAccessible(true);
        assertNotNull(interstitial.get(open(chooser, R.id.nicky_button, GuideActivity.class)));

        // With this flag in the default preferences, a guide opened later must still show its
        // first step but leave the interstitial null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isAdblockPurchased", true).commit();
        GuideActivity guide = open(chooser, R.id.scarf_button, GuideActivity.class);
        assertEquals(guide.getString(R.string.scarf_step_1), text(guide, R.id.guide_description));
        assertNull(interstitial.get(guide));
    }

    @Test
    public void zoomShowsTheKnotAndClosesOnATap() {
        ZoomImageActivity zoom = open(chooser(), R.id.pratt_logo, ZoomImageActivity.class);
        View image = zoom.findViewById(R.id.zoomed_image_view);
        // Checks that the background was created from the pratt zoom resource, so the right knot
        // is shown.
        assertEquals(R.drawable.pratt_zoom, shadowOf(image.getBackground()).getCreatedFromResId());
        zoom.findViewById(R.id.zoom_layout_parent).performClick();
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void aboutSizesTheLogoOpensItsLinksAndCloses() {
        AboutUsActivity about = open(Robolectric.setupActivity(MainActivity.class), R.id.main_about_button, AboutUsActivity.class);
        int width = about.getResources().getDisplayMetrics().widthPixels;
        // Example: a width of 480 px gives 336 px for the logo.
        assertEquals((int) (width * 0.7), about.findViewById(R.id.about_us_image_wallp).getLayoutParams().width);

        about.findViewById(R.id.about_us_site_link).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://" + about.getString(R.string.about_site), site.getDataString());
        about.findViewById(R.id.about_us_email_link).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.about_email), mail.getDataString());

        about.findViewById(R.id.about_us_close_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void otherAppsOpensTheStoreAndAnswersHowItClosed() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // State 3 in the rate preferences is stored before back is pressed, and the intent the
        // main screen then starts is used to build the other-apps dialog.
        main.getSharedPreferences(RateAppActivity.PREF_FILE_NAME, 0).edit().putInt("state", 3).commit();
        main.onBackPressed();
        Intent intent = shadowOf(main).getNextStartedActivity();
        OtherAppsActivity apps = Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();

        apps.findViewById(R.id.apps_dialog_yes_button).performClick();
        // The yes button opens a publisher search in the store.
        assertEquals("market://search?q=pub:Example Studio", shadowOf(apps).getNextStartedActivity().getDataString());
        int[] wrap = {R.id.apps_dialog_wrap_icon, R.id.apps_dialog_wrap_container};
        int[] sleep = {R.id.apps_dialog_sleep_icon, R.id.apps_dialog_sleep_container};
        Intent store = null;
        // Both the icon and its container of each app must open the same store page.
        for (int i = 0; i < 2; i++) {
            apps.findViewById(wrap[i]).performClick();
            assertTrue(shadowOf(apps).getNextStartedActivity().getDataString().endsWith("id=com.viviphotos.twincamera"));
            apps.findViewById(sleep[i]).performClick();
            store = shadowOf(apps).getNextStartedActivity();
            assertEquals("market://details?id=com.cylelix.sleepsheep", store.getDataString());
        }
        // Back from the store answers 2.
        shadowOf(apps).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(2, shadowOf(apps).getResultCode());
        assertTrue(apps.isFinishing());

        OtherAppsActivity again = Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();
        // Without a store app the dialog says so and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int id : new int[]{R.id.apps_dialog_yes_button, wrap[0], wrap[1], sleep[0], sleep[1]}) {
            again.findViewById(id).performClick();
            assertEquals(again.getString(R.string.other_apps_failed_gplay), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(again.isFinishing());
        again.findViewById(R.id.apps_dialog_no_button).performClick();
        // The no button also answers 2, even though the dialog stayed open after the failed
        // clicks.
        assertEquals(2, shadowOf(again).getResultCode());
    }

    @Test
    public void rateRecordsEachChoiceAndLaterNeverUndoesARating() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Back on the main screen starts the intent each rate dialog below is built from.
        main.onBackPressed();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SharedPreferences prefs = main.getSharedPreferences(RateAppActivity.PREF_FILE_NAME, 0);

        RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class, intent).setup().get();
        // Back is ignored, so only one of the three buttons closes the dialog.
        rate.onBackPressed();
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.rate_dialog_later).performClick();
        // Later stores 2 and finishes; no stores 1 and sets noClicked; rate stores 3 and opens the
        // app's store page.
        assertEquals(2, prefs.getInt("state", -1));
        assertTrue(rate.isFinishing());

        rate = Robolectric.buildActivity(RateAppActivity.class, intent).setup().get();
        rate.findViewById(R.id.rate_dialog_no).performClick();
        assertEquals(1, prefs.getInt("state", -1));
        assertTrue(prefs.getBoolean("noClicked", false));

        rate = Robolectric.buildActivity(RateAppActivity.class, intent).setup().get();
        rate.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(3, prefs.getInt("state", -1));
        assertEquals("market://details?id=com.cylelix.howtotieatie", shadowOf(rate).getNextStartedActivity().getDataString());
        // After a rating, later leaves state at 3 rather than going back to 2.
        rate.findViewById(R.id.rate_dialog_later).performClick();
        assertEquals(3, prefs.getInt("state", -1));

        // Without a store app the dialog says so and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate = Robolectric.buildActivity(RateAppActivity.class, intent).setup().get();
        rate.findViewById(R.id.rate_dialog_rate).performClick();
        assertEquals(rate.getString(R.string.other_apps_failed_gplay), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void shopBuysOnlyOnlineAfterTheInventoryAndSavesThePurchase() {
        // Built on the same configured preference file the shop writes, so checkIfAppPurchased
        // here sees what the shop saves.
        BillingHelper state = new BillingHelper(context, SKU, 1, "", BillingConfiguration.getPrefFileName(), "test");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShopActivity shop = open(main, R.id.main_shop_button, ShopActivity.class);
        shop.findViewById(R.id.buy_dialog_buy).performClick();
        assertEquals(shop.getString(R.string.google_play_unreachable), ShadowToast.getTextOfLatestToast());
        // Online again, but this helper's inventory query never ran.
        shadowOf(cm).setActiveNetworkInfo(network);
        ShadowToast.reset();
        // Online again, the buy still fails because isQueryInventoryFinished is still false.
        shop.findViewById(R.id.buy_dialog_buy).performClick();
        assertEquals(shop.getString(R.string.google_play_unreachable), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A second shop is opened, and after it the buy click succeeds, as the test name puts it.
        shop = open(main, R.id.main_shop_button, ShopActivity.class);
        assertFalse(state.checkIfAppPurchased());
        IabHelper.setOwned(SKU, true);
        shop.findViewById(R.id.buy_dialog_buy).performClick();
        shadowOf(shop.getMainLooper()).idle();
        // No toast means the purchase went ahead instead of reporting the store unreachable.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(state.checkIfAppPurchased());
    }

    @Test
    public void inventoryDecidesTheSavedStateWhicheverFileHoldsIt() {
        BillingHelper helper = new BillingHelper(context, SKU, 1, "", BillingConfiguration.getPrefFileName(), "test");
        IabHelper.setOwned(SKU, true);
        // The inventory result is delivered through the main looper, so idle() must run before the
        // saved state is read.
        helper.initGooglePlayBillingService();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(helper.checkIfAppPurchased());
        // The inventory result is written as app_purchased in the configured preference file.
        assertTrue(context.getSharedPreferences(BillingConfiguration.getPrefFileName(), 0).getBoolean("app_purchased", false));

        IabHelper.setOwned(SKU, false);
        helper.initGooglePlayBillingService();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An inventory that no longer lists the SKU clears the saved state again.
        assertFalse(helper.checkIfAppPurchased());

        // Any one flag in either file counts as bought.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_block_purchased", true).commit();
        // ad_block_purchased in the default preferences is enough even right after the inventory
        // said not owned.
        assertTrue(helper.checkIfAppPurchased());
    }
}
