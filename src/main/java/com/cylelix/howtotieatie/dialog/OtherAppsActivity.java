/*
 * Presents a dialog that offers the publisher's store listings and reports through result codes
 * how it was closed. Every button and container goes to onClick, which either sets result 2 and
 * finishes or passes a view intent to openStore. openStore starts the store for a result, so
 * coming back from it lands in onActivityResult, which also finishes with result 2 on a canceled
 * return. Back finishes with result 5 instead, so the caller can tell the two cases apart.
 */
package com.cylelix.howtotieatie.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylelix.howtotieatie.R;

public class OtherAppsActivity extends Activity implements View.OnClickListener {
    private Button yesButton, noButton, wrapButton, sleepButton;

    private LinearLayout wrapLayout, sleepLayout;

    /**
     * Inserted into the publisher search query of the yes button's store link.
     */
    private String publisher = "Example Studio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_dialog_layout);

        initializeElements();

    }

    private void initializeElements() {
        yesButton = (Button) findViewById(R.id.apps_dialog_yes_button);
        // The activity itself listens to all six views, so onClick dispatches every click by view
        // id.
        yesButton.setOnClickListener(OtherAppsActivity.this);

        noButton = (Button) findViewById(R.id.apps_dialog_no_button);
        noButton.setOnClickListener(OtherAppsActivity.this);

        wrapButton = (Button) findViewById(R.id.apps_dialog_wrap_icon);
        wrapButton.setOnClickListener(OtherAppsActivity.this);

        sleepButton = (Button) findViewById(R.id.apps_dialog_sleep_icon);
        sleepButton.setOnClickListener(OtherAppsActivity.this);

        wrapLayout = (LinearLayout) findViewById(R.id.apps_dialog_wrap_container);
        wrapLayout.setOnClickListener(OtherAppsActivity.this);

        sleepLayout = (LinearLayout) findViewById(R.id.apps_dialog_sleep_container);
        sleepLayout.setOnClickListener(OtherAppsActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.apps_dialog_yes_button:
                // The market: scheme needs a store app to handle it; without one the dialog
                // says so and stays open.
                Intent publisherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher));
                openStore(publisherIntent);
                break;

            // Result 2 is the same code the store return path uses, so the caller sees declining
            // and visiting a listing the same way.
            case R.id.apps_dialog_no_button:
                setResult(2);
                finish();
                break;

            // Each icon and its container open the same listing, so either one can be tapped; the
            // wrap listing uses an https link, while the sleep ones use the market: scheme.
            case R.id.apps_dialog_wrap_icon:
                Intent wrapIntent = new Intent(Intent.ACTION_VIEW);
                wrapIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.viviphotos.twincamera"));
                openStore(wrapIntent);
                break;

            case R.id.apps_dialog_sleep_icon:
                Intent sleepIntent = new Intent(Intent.ACTION_VIEW);
                sleepIntent.setData(Uri.parse("market://details?id=com.cylelix.sleepsheep"));
                openStore(sleepIntent);
                break;

            case R.id.apps_dialog_wrap_container:
                Intent wrapIntentC = new Intent(Intent.ACTION_VIEW);
                wrapIntentC.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.viviphotos.twincamera"));
                openStore(wrapIntentC);
                break;

            case R.id.apps_dialog_sleep_container:
                Intent sleepIntentC = new Intent(Intent.ACTION_VIEW);
                sleepIntentC.setData(Uri.parse("market://details?id=com.cylelix.sleepsheep"));
                openStore(sleepIntentC);
                break;

            default:
                break;
        }

    }

    /** Opens a store listing for a result; without an app to show it, a toast says so and the dialog stays. */
    private void openStore(Intent intent) {
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.other_apps_failed_gplay, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 5 differs from the 2 used elsewhere and marks a dismissal by Back.
        setResult(5);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from any store intent (request 0), RESULT_CANCELED (what view intents
        // normally return) closes this dialog with result 2.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            setResult(2);
            finish();
        }
    }
}
