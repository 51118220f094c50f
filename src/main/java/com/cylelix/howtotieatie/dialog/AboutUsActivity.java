/*
 * Shows an about screen without a title bar, scales the logo to a share of the screen width and
 * turns the site and email text views into links. onCreate sets the layout and then wires the
 * views. fitView reads the display size and the drawable's pixel bounds itself, so it needs
 * nothing set up beforehand. onClick either closes the screen or starts an external view or
 * send-to activity built from the text currently shown.
 */
package com.cylelix.howtotieatie.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylelix.howtotieatie.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private TextView exaHomeSite, exaEmail;
    private ImageButton closeButton;

    private ImageView logo;

    private RelativeLayout layout;

    private int screenHeight, screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_us_layout);

        this.initializeButtons();
    }

    private void initializeButtons() {
        logo = (ImageView) findViewById(R.id.about_us_image_wallp);
        // The logo is sized to 70% of the screen width, with its height scaled by the same factor.
        fitView(logo, 0.7, R.drawable.logo, false, false);

        exaHomeSite = (TextView) findViewById(R.id.about_us_site_link);
        exaEmail = (TextView) findViewById(R.id.about_us_email_link);

        closeButton = (ImageButton) findViewById(R.id.about_us_close_button);

        closeButton.setOnClickListener(this);
        exaHomeSite.setOnClickListener(this);
        exaEmail.setOnClickListener(this);
    }

    /**
     * Stores the display's pixel size in fields that fitView reads right after calling this.
     */
    private void getDisplaySize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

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
     * Scales the drawable's pixel size so its width becomes ptg of the screen width while keeping
     * the aspect ratio; for example, a 400x200 image with ptg 0.7 on a 1080-pixel screen gets
     * factor 1.89, height 378 and width 756. With heightOnly the height is still scaled this way,
     * but the width fills the screen; customPTG is not read.
     */
    public void fitView(View view, double ptg, int id, boolean heightOnly, boolean customPTG) {
        getDisplaySize();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = 0, height = 0;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and allocates no
        // bitmap.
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

        params.height = height;
        params.width = width;

        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.about_us_close_button:
                finish();
                break;
            // The links open what their views show: the site in a browser, a new email to the address.
            case R.id.about_us_site_link:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + exaHomeSite.getText())));
                break;
            case R.id.about_us_email_link:
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + exaEmail.getText())));
                break;
            default:
                break;
        }

    }
}
