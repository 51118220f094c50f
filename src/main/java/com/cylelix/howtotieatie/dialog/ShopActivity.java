/*
 * Shows the remove-ads purchase dialog and keeps a BillingHelper for its lifetime. onResume builds
 * a new helper from BillingConfiguration and, when a network is active or connecting, starts
 * billing setup, which later sets the shared inventory flag. The buy button launches the purchase
 * only when online and that flag is set, and shows a toast otherwise. onDestroy unbinds the helper
 * while online, and Back is swallowed, so the dialog only closes through its close button.
 */
package com.cylelix.howtotieatie.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelix.howtotieatie.BillingConfiguration;
import com.cylelix.howtotieatie.R;
import com.cylelix.howtotieatie.billing.BillingHelper;

public class ShopActivity extends Activity implements View.OnClickListener {

    private Button closeButton, removeAdsButton;

    private String revDomain = "com.cylelix.howtotieatie.";
    private String adBlock = "adblock";

    private int screenWidth, screenHeight;

    private RelativeLayout layout;
    private TextView title;

    /**
     * Recreated on every onResume; clicks and onDestroy act on the latest instance.
     */
    public BillingHelper billingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buy_dialog_layout);

        this.initializeButtons();

    }

    private void initializeButtons() {
        title = (TextView) findViewById(R.id.buy_dialog_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));

        closeButton = (Button) findViewById(R.id.buy_dialog_close);

        removeAdsButton = (Button) findViewById(R.id.buy_dialog_buy);
        removeAdsButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));

        closeButton.setOnClickListener(this);
        removeAdsButton.setOnClickListener(this);

    }

    /**
     * Uses the deprecated Display width/height.
     */
    private void getDisplaySize() {
        // Fills the fields that fitView reads right after calling this.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        Log.d("SCREEN_WIDTH", "" + screenWidth);
        Log.d("SCREEN_HEIGHT", "" + screenHeight);
    }

    private BitmapFactory.Options getBitmapOptions(int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, opt);

        return opt;
    }

    /**
     * Refreshes the display size, then scales the same way as the rate dialog's version: the width
     * becomes ptg of the screen width with the height following the aspect, unless originalSize
     * keeps a bitmap that is narrower than that target at its own size.
     */
    public void fitView(View view, double ptg, int id, boolean heightOnly, boolean originalSize) {

        getDisplaySize();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = 0, height = 0;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(getResources(), id, opt);

        width = opt.outWidth;
        height = opt.outHeight;

        double aspect = screenWidth * ptg / width;

        height = (int) (height * aspect);

        if (!heightOnly) {
            width = (int) (screenWidth * ptg);
        } else {
            width = screenWidth;
        }

        if ((opt.outWidth < width) && originalSize) {
            params.height = opt.outHeight;
            params.width = opt.outWidth;
        } else {
            params.height = height;
            params.width = width;
        }

        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {

            case R.id.buy_dialog_buy:
                // The static flag is set by any BillingHelper's successful inventory query;
                // without it, or without a network, the user gets the unreachable toast instead of
                // a purchase.
                if (this.isOnline() && BillingHelper.isQueryInventoryFinished) {
                    billingHelper.launchPurchaseFlow();
                } else {
                    String noInternet = getString(R.string.google_play_unreachable);
                    Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.buy_dialog_close:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * A network that is still connecting counts as online; no active network means offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The last argument becomes the helper's log tag.
        billingHelper = new BillingHelper(this, BillingConfiguration.getSkuRemoveAds(),
                BillingConfiguration.getMarketRequest(),
                BillingConfiguration.getPublicKey(),
                BillingConfiguration.getPrefFileName(),
                "TieATie");

        // When offline, the helper is created but setup never starts, so its IabHelper stays null
        // and launchPurchaseFlow does nothing.
        if (this.isOnline()) {
            billingHelper.initGooglePlayBillingService();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only while online, the same condition under which onResume started setup.
        if (billingHelper != null && this.isOnline()) {
            billingHelper.unbindFromGooglePlay();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
