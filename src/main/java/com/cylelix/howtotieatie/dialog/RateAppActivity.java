/*
 * Asks the user to rate the app and records the answer as an integer state in the PrefFile
 * preferences: 3 after choosing to rate, 1 for no, 2 for later. Rate opens the app's store listing
 * for a result, No and Later finish with result 2, and Back is swallowed, so the dialog only
 * closes through its buttons or the store round trip. fitView, fitTextSize and addMargins are
 * sizing helpers; initializeButtons calls getDisplaySize, which fills the screen fields they read,
 * but none of the three.
 */
package com.cylelix.howtotieatie.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelix.howtotieatie.R;

public class RateAppActivity extends Activity implements View.OnClickListener {

    private static final int CLOSE_APP_CODE = 0;
    private TextView title, question;
    private Button yesButton, noButton, laterButton;
    /**
     * Public so that other code can open the same file that holds state and noClicked.
     */
    public static final String PREF_FILE_NAME = "PrefFile";
    private SharedPreferences preferences;

    private String publisher = "Example Studio";

    /**
     * Filled by getDisplaySize; fitView uses them without refreshing, so it depends on
     * initializeButtons having run first.
     */
    private int screenWidth, screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rate_dialog_layout);

        initializeButtons();
    }

    @Override
    public void onClick(View button) {

        // Opened on each click because onCreate does not load it.
        preferences = getSharedPreferences(PREF_FILE_NAME, Activity.MODE_PRIVATE);

        switch (button.getId()) {
            case R.id.rate_dialog_rate:
                SharedPreferences.Editor editor = preferences.edit();
                // State 3 is saved before the store opens, so it holds even when no store app is
                // found and the dialog stays open.
                editor.putInt("state", 3);
                editor.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.cylelix.howtotieatie"));
                try {
                    startActivityForResult(intent, CLOSE_APP_CODE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.other_apps_failed_gplay, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.rate_dialog_no:
                SharedPreferences.Editor editorNo = preferences.edit();
                editorNo.putBoolean("noClicked", true);
                editorNo.putInt("state", 1);
                editorNo.commit();
                setResult(2);
                finish();
                break;

            case R.id.rate_dialog_later:
                // Later never overwrites state 3, so a user who chose to rate is not moved back to
                // 2; any other state, including none (-1), becomes 2 with noClicked false.
                if (preferences.getInt("state", -1) != 3) {
                    SharedPreferences.Editor editorLater = preferences.edit();
                    editorLater.putBoolean("noClicked", false);
                    editorLater.putInt("state", 2);
                    editorLater.commit();
                }
                setResult(2);
                finish();
                break;

            default:
                break;
        }


    }

    private void initializeButtons() {
        getDisplaySize();

        title = (TextView) findViewById(R.id.rate_dialog_title);
        // Each call loads the font asset again; the title and all three buttons get the same
        // typeface.
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));

        yesButton = (Button) findViewById(R.id.rate_dialog_rate);
        yesButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));

        noButton = (Button) findViewById(R.id.rate_dialog_no);
        noButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));
        laterButton = (Button) findViewById(R.id.rate_dialog_later);
        laterButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/vogue_bold.ttf"));

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CLOSE_APP_CODE is 0, which equals RESULT_CANCELED, so a canceled return from the store
        // listing finishes with result 2; other result codes leave the dialog open.
        if (requestCode == CLOSE_APP_CODE && resultCode == CLOSE_APP_CODE) {
            setResult(2);
            finish();
        }
    }

    /**
     * Unlike the other dialogs' fitView it does not read the display size itself. It aims the
     * width at ptg of the screen width with the height following the aspect, but with originalSize
     * a bitmap narrower than that target keeps its own size; for example, a 300-pixel-wide image
     * with ptg 0.5 on a 1080-pixel screen targets 540, so it stays at 300.
     */
    public void fitView(View view, double ptg, int id, boolean heightOnly, boolean originalSize) {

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

    private void getDisplaySize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
    }

    /**
     * Picks fixed dip sizes by screen width in pixel bands, from 30 and 20 for 800 to 899 down to
     * 16 and 10 below 480; widths of 900 or more leave the sizes unchanged, and onlyTitle is not
     * read. For example, a 720-pixel width falls in the 700 to 799 band and gets 26 and 16.
     */
    private void fitTextSize(TextView title, TextView description, boolean onlyTitle) {
        getDisplaySize();

        if ((screenWidth < 900) && (screenWidth >= 800)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        if ((screenWidth < 800) && (screenWidth >= 700)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        if ((screenWidth < 700) && (screenWidth >= 600)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        if ((screenWidth < 600) && (screenWidth >= 480)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        if ((screenWidth < 480)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    /**
     * Casts the existing params, so the view must sit in a RelativeLayout, or the cast throws
     * ClassCastException.
     */
    private void addMargins(View view, int left, int top, int right, int bottom) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();

        layoutParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(layoutParams);

    }

}
