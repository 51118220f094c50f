/*
 * Drives MainActivity under Robolectric: each of three buttons must start its own screen, then
 * back presses on fresh MainActivity instances must open the rate prompt and later the other-apps
 * dialog, whose result codes decide whether the main screen finishes. The test plays both sides of
 * startActivityForResult, building each dialog from the captured intent and handing its code back
 * through the shadow.
 */
package com.cylelix.howtotieatie;

import android.app.Activity;
import android.content.Intent;

import com.cylelix.howtotieatie.dialog.AboutUsActivity;
import com.cylelix.howtotieatie.dialog.OtherAppsActivity;
import com.cylelix.howtotieatie.dialog.RateAppActivity;
import com.cylelix.howtotieatie.dialog.ShopActivity;
import com.cylelix.howtotieatie.guide.GuideChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void buttonsOpenTheirScreensAndBackRunsTheExitDialogs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        int[] buttons = {R.id.main_guides_button, R.id.main_shop_button, R.id.main_about_button};
        Class<?>[] screens = {GuideChooserActivity.class, ShopActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity pops intents oldest first, so each click must start exactly
            // one activity to keep buttons and screens paired by index.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }

        // First back: the rate prompt; "no" answers 2, which closes the app.
        main.onBackPressed();
        Intent rateIntent = shadow.getNextStartedActivity();
        assertEquals(RateAppActivity.class.getName(), rateIntent.getComponent().getClassName());
        RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class, rateIntent).setup().get();
        rate.findViewById(R.id.rate_dialog_no).performClick();
        // Robolectric does not pass the dialog's result back by itself; receiveResult delivers it
        // to main under rateIntent's request code.
        shadow.receiveResult(rateIntent, shadowOf(rate).getResultCode(), null);
        assertTrue(main.isFinishing());

        // After "no", back offers the other apps; their back answers 5, which keeps the app open.
        main = Robolectric.setupActivity(MainActivity.class);
        shadow = shadowOf(main);
        main.onBackPressed();
        Intent appsIntent = shadow.getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), appsIntent.getComponent().getClassName());
        Activity apps = Robolectric.buildActivity(OtherAppsActivity.class, appsIntent).setup().get();
        apps.onBackPressed();
        shadow.receiveResult(appsIntent, shadowOf(apps).getResultCode(), null);
        assertFalse(main.isFinishing());
        // Code 2 sent under the other-apps request also finishes main, so the exit follows the
        // code, not which dialog answered.
        shadow.receiveResult(appsIntent, 2, null);
        assertTrue(main.isFinishing());
    }
}
