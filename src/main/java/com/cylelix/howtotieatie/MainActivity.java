package com.cylelix.howtotieatie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.cylelix.applib.activity.ParentActivity;
import com.cylelix.howtotieatie.dialog.AboutUsActivity;
import com.cylelix.howtotieatie.dialog.OtherAppsActivity;
import com.cylelix.howtotieatie.dialog.RateAppActivity;
import com.cylelix.howtotieatie.dialog.ShopActivity;
import com.cylelix.howtotieatie.guide.GuideChooserActivity;

/**
 * Start screen: opens the knot chooser, the shop and the About screen; back runs the exit dialogs.
 */
public class MainActivity extends ParentActivity implements View.OnClickListener {

    /**
     * One request code for both exit dialogs, so onActivityResult handles them the same way.
     */
    private static final int EXIT_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        findViewById(R.id.main_guides_button).setOnClickListener(this);
        findViewById(R.id.main_shop_button).setOnClickListener(this);
        findViewById(R.id.main_about_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.main_guides_button:
                startActivity(new Intent(this, GuideChooserActivity.class));
                break;
            case R.id.main_shop_button:
                startActivity(new Intent(this, ShopActivity.class));
                break;
            case R.id.main_about_button:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The rate prompt comes first until the user rated (state 3) or refused; then the other apps.
     */
    @Override
    public void onBackPressed() {
        // The rate dialog's own preferences file, not the default preferences the library's
        // Settings uses.
        SharedPreferences preferences = getSharedPreferences(RateAppActivity.PREF_FILE_NAME, MODE_PRIVATE);
        // A missing "state" reads as -1, so on first run the rate prompt comes first.
        if (preferences.getInt("state", -1) != 3 && !preferences.getBoolean("noClicked", false)) {
            // super.onBackPressed() is not called: back alone never closes this screen; only a
            // dialog result of 2 does.
            startActivityForResult(new Intent(this, RateAppActivity.class), EXIT_REQUEST);
        } else {
            startActivityForResult(new Intent(this, OtherAppsActivity.class), EXIT_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2: the dialog closed by a choice or after the store, so the app closes; 5 (back) stays.
        if (requestCode == EXIT_REQUEST && resultCode == 2) {
            finish();
        }
    }
}
