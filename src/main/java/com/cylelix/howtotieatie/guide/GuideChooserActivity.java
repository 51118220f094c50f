/*
 * Lists seven tie guides and sends each tap to the matching screen. onCreate inflates the layout,
 * and then initializeButtons measures the display, sizes the logo, arrow buttons and per-tie
 * images as shares of the screen width through fitView, and registers this activity as the click
 * listener. setFonts then gives titles a bold typeface and descriptions a regular one. onClick
 * maps the tapped view id to a "tie_type" string and starts GuideActivity, or ZoomImageActivity
 * for tie images, with that extra. screenWidth and screenHeight are shared state filled by
 * getDisplaySize and read by the sizing code, so it must run first.
 */
package com.cylelix.howtotieatie.guide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.cylelix.applib.activity.ParentActivity;
import com.cylelix.howtotieatie.BillingConfiguration;
import com.cylelix.howtotieatie.R;
import com.cylelix.howtotieatie.billing.BillingHelper;
import com.cylelix.howtotieatie.dialog.ZoomImageActivity;
import com.cylelix.howtotieatie.lib.Lib;

public class GuideChooserActivity extends ParentActivity implements OnClickListener {
	private BillingHelper billingHelper;
	private AdView bottomAdvert;
	/**
	 * Row containers for each tie; the same views are looked up again as locals when their
	 * listeners are set.
	 */
	private LinearLayout halfWindsor, windsor, pratt, fourHand, nicky, bowTie, scarf;
	private ImageButton halfWindsorButton, windsorButton, prattButton, fourHandButton, nickyButton, bowTieButton, scarfButton;
	private ImageView halfWindsorLogo, windsorLogo, prattLogo, fourHandLogo, nickyLogo, bowTieLogo, scarfLogo, appLogo;
	/**
	 * Display size in raw pixels, filled by getDisplaySize; both stay 0 until it runs, and fitView
	 * would then compute zero sizes.
	 */
	private int screenWidth, screenHeight;

	/**
	 * Get width and height of the display
	 */
	private void getDisplaySize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Fills the metrics from the default display; widthPixels and heightPixels are pixels, not
		// density-independent units.
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

	/**
	 * Proportionally resize a view to a share of the screen width, keeping the aspect ratio of the drawable
	 */
	public void fitView(View view, double ptgSize, int id, boolean fitHeightOnly, boolean fitWidthOnly, boolean originalSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds the decode only writes the drawable's dimensions into outWidth
		// and outHeight and allocates no bitmap, so sizing stays cheap.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, opt);
		LayoutParams params = view.getLayoutParams();
		int width = opt.outWidth;
		int height = opt.outHeight;
		// The factor maps the drawable's width onto ptgSize of the screen width and scales the
		// height by the same amount to keep the aspect ratio. Example: a 100x50 drawable with
		// screenWidth 1080 and ptgSize 0.14 gives aspect 1.512, height (int) 75.6 = 75 and width
		// (int) 151.2 = 151.
		double aspect = screenWidth * ptgSize / width;
		height = (int) (height * aspect);
		// With fitHeightOnly the width spans the whole screen while the height stays scaled by
		// ptgSize, so the aspect ratio is not kept in that case.
		if (!fitHeightOnly) {
			width = (int) (screenWidth * ptgSize);
		} else {
			width = screenWidth;
		}
		// With originalSize, a drawable narrower than the computed width keeps its native size.
		if (opt.outWidth < width && originalSize) {
			params.height = opt.outHeight;
			params.width = opt.outWidth;
		} else {
			params.height = height;
			params.width = width;
		}
		// Setting the params back is what applies the new size to the view.
		view.setLayoutParams(params);
	}

	/**
	 * Fit text size to screen size
	 */
	private void fitTextSize(TextView title, TextView description, boolean invisiblePrevButton) {
		// Reads the current size itself, so it does not depend on an earlier getDisplaySize call.
		getDisplaySize();
		// Pixel-width bands, each with an inclusive lower bound. For example, 720 gives a title of
		// 26 and a description of 16 dip, and 480 gives 17 and 11. Widths of 800 or more match no
		// band and keep their current text sizes.
		if (screenWidth < 800 && screenWidth >= 700) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		if (screenWidth < 700 && screenWidth >= 600) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		if (screenWidth < 600 && screenWidth >= 480) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		}
		if (screenWidth < 480) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		}
	}

	// Fonts
	private TextView hwTitle, hwDescr, pTitle, pDescr, fhTitle, fhDescr, wTitle, wDescr, nTitle, nDescr, bTitle, bDescr, sTitle, sDescr;

	/**
	 * Looks up each title and description and makes it clickable, so that onClick treats it like
	 * the tie's arrow button. Titles get the bold face and descriptions the regular one.
	 */
	private void setFonts() {

		hwTitle = (TextView) findViewById(R.id.half_windsor_title);
		hwDescr = (TextView) findViewById(R.id.half_windsor_description);
		pTitle = (TextView) findViewById(R.id.pratt_title);
		pDescr = (TextView) findViewById(R.id.pratt_description);
		fhTitle = (TextView) findViewById(R.id.four_hand_title);
		fhDescr = (TextView) findViewById(R.id.four_hand_description);
		wTitle = (TextView) findViewById(R.id.windsor_title);
		wDescr = (TextView) findViewById(R.id.windsor_description);
		nTitle = (TextView) findViewById(R.id.nicky_title);
		nDescr = (TextView) findViewById(R.id.nicky_description);
		bTitle = (TextView) findViewById(R.id.bow_tie_title);
		bDescr = (TextView) findViewById(R.id.bow_tie_description);
		sTitle = (TextView) findViewById(R.id.scarf_title);
		sDescr = (TextView) findViewById(R.id.scarf_description);

		hwTitle.setOnClickListener(this);
		hwDescr.setOnClickListener(this);
		pTitle.setOnClickListener(this);
		pDescr.setOnClickListener(this);
		fhTitle.setOnClickListener(this);
		fhDescr.setOnClickListener(this);
		wTitle.setOnClickListener(this);
		wDescr.setOnClickListener(this);
		nTitle.setOnClickListener(this);
		nDescr.setOnClickListener(this);
		bTitle.setOnClickListener(this);
		bDescr.setOnClickListener(this);
		sTitle.setOnClickListener(this);
		sDescr.setOnClickListener(this);

		// tf serves only the first title; each later line creates its own Typeface from the same
		// two asset paths, so every title uses timesbd.ttf and every description uses times.ttf.
		final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf");
		hwTitle.setTypeface(tf);
		hwDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		pTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		pDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		fhTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		fhDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		wTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		wDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		nTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		nDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		bTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		bDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
		sTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf"));
		sDescr.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/times.ttf"));
	}

	/**
	 * Initialize buttons
	 */
	private void initializeButtons() {
		// Must run before the aspect test and every fitView call, since they read screenWidth and
		// screenHeight.
		getDisplaySize();
		// Lib receives the measured width and height; no reference to the instance is kept here.
		new Lib(screenWidth, screenHeight);
		double ptgLogo = 0, ptgMiniLogo = 0;
		// Screens narrower than 0.7 of their height get larger shares. 1080x1920 gives aspect
		// 0.5625, so the mini logo takes 0.3 and each tie image 0.23 of the width. 1200x1600 gives
		// 0.75, so the shares are 0.2 and 0.166. The two tests are complementary, so the zero
		// defaults are replaced.
		double aspect = (double) screenWidth / screenHeight;
		if (aspect < 0.7) {
			ptgMiniLogo = 0.3;
			ptgLogo = 0.23;
		}
		if (aspect >= 0.7) {
			ptgMiniLogo = 0.2;
			ptgLogo = 0.166;
		}
		// Logo icon
		appLogo = (ImageView) findViewById(R.id.chooser_logo);
		fitView(appLogo, ptgMiniLogo, R.drawable.logo_mini, false, false, false);
		halfWindsor = (LinearLayout) findViewById(R.id.area_half_windsor);
		pratt = (LinearLayout) findViewById(R.id.area_pratt);
		fourHand = (LinearLayout) findViewById(R.id.area_four_hand);
		windsor = (LinearLayout) findViewById(R.id.area_windsor);
		nicky = (LinearLayout) findViewById(R.id.area_nicky);
		bowTie = (LinearLayout) findViewById(R.id.area_bow_tie);
		scarf = (LinearLayout) findViewById(R.id.area_scarf);

		halfWindsorButton = (ImageButton) findViewById(R.id.half_windsor_button);
		// Every arrow button takes 0.14 of the screen width whatever the aspect, using the
		// proportions of arrow_right_1.
		fitView(halfWindsorButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		halfWindsorButton.setOnClickListener(this);

		windsorButton = (ImageButton) findViewById(R.id.windsor_button);
		fitView(windsorButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		windsorButton.setOnClickListener(this);

		prattButton = (ImageButton) findViewById(R.id.pratt_button);
		fitView(prattButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		prattButton.setOnClickListener(this);

		fourHandButton = (ImageButton) findViewById(R.id.four_hand_button);
		fitView(fourHandButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		fourHandButton.setOnClickListener(this);

		nickyButton = (ImageButton) findViewById(R.id.nicky_button);
		fitView(nickyButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		nickyButton.setOnClickListener(this);

		bowTieButton = (ImageButton) findViewById(R.id.bow_tie_button);
		fitView(bowTieButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		bowTieButton.setOnClickListener(this);

		scarfButton = (ImageButton) findViewById(R.id.scarf_button);
		fitView(scarfButton, 0.14, R.drawable.arrow_right_1, false, false, false);
		scarfButton.setOnClickListener(this);

		halfWindsorLogo = (ImageView) findViewById(R.id.half_windsor_logo);
		// Tie images are sized from the same drawables that ZoomImageActivity shows for the
		// matching tie_type, so the thumbnail and the zoomed view share one aspect ratio.
		fitView(halfWindsorLogo, ptgLogo, R.drawable.half_windsor_zoom, false, false, false);
		halfWindsorLogo.setOnClickListener(this);

		prattLogo = (ImageView) findViewById(R.id.pratt_logo);
		fitView(prattLogo, ptgLogo, R.drawable.pratt_zoom, false, false, false);
		prattLogo.setOnClickListener(this);

		windsorLogo = (ImageView) findViewById(R.id.windsor_logo);
		windsorLogo.setOnClickListener(this);
		fitView(windsorLogo, ptgLogo, R.drawable.windsor_zoom, false, false, false);

		fourHandLogo = (ImageView) findViewById(R.id.four_hand_logo);
		fourHandLogo.setOnClickListener(this);
		fitView(fourHandLogo, ptgLogo, R.drawable.four_hand_zoom, false, false, false);

		nickyLogo = (ImageView) findViewById(R.id.nicky_logo);
		nickyLogo.setOnClickListener(this);
		fitView(nickyLogo, ptgLogo, R.drawable.nick_ph, false, false, false);

		bowTieLogo = (ImageView) findViewById(R.id.bow_tie_logo);
		bowTieLogo.setOnClickListener(this);
		fitView(bowTieLogo, ptgLogo, R.drawable.bow_tie_ph, false, false, false);

		scarfLogo = (ImageView) findViewById(R.id.scarf_logo);
		scarfLogo.setOnClickListener(this);
		fitView(scarfLogo, ptgLogo, R.drawable.scarf_ph, false, false, false);

		// These ids point at the same row areas already held in the fields above; the listeners
		// are set through these locals.
		LinearLayout area_windsor = (LinearLayout) findViewById(R.id.area_windsor);
		area_windsor.setOnClickListener(this);
		LinearLayout area_half = (LinearLayout) findViewById(R.id.area_half_windsor);
		area_half.setOnClickListener(this);
		LinearLayout area_pratt = (LinearLayout) findViewById(R.id.area_pratt);
		area_pratt.setOnClickListener(this);
		LinearLayout area_four = (LinearLayout) findViewById(R.id.area_four_hand);
		area_four.setOnClickListener(this);
		LinearLayout area_nicky = (LinearLayout) findViewById(R.id.area_nicky);
		area_nicky.setOnClickListener(this);
		LinearLayout area_bow_tie = (LinearLayout) findViewById(R.id.area_bow_tie);
		area_bow_tie.setOnClickListener(this);
		LinearLayout area_scarf = (LinearLayout) findViewById(R.id.area_scarf);
		area_scarf.setOnClickListener(this);
		// These ids are spelled "dificulty", and onClick compares against the same constants.
		ImageView half_difficulty = (ImageView) findViewById(R.id.half_dificulty);
		ImageView windsor_difficulty = (ImageView) findViewById(R.id.windsor_dificulty);
		ImageView pratt_difficulty = (ImageView) findViewById(R.id.pratt_dificulty);
		ImageView four_difficulty = (ImageView) findViewById(R.id.four_dificulty);
		ImageView nicky_difficulty = (ImageView) findViewById(R.id.nicky_dificulty);
		ImageView bow_tie_difficulty = (ImageView) findViewById(R.id.bow_tie_dificulty);
		ImageView scarf_difficulty = (ImageView) findViewById(R.id.scarf_dificulty);

		half_difficulty.setOnClickListener(this);
		windsor_difficulty.setOnClickListener(this);
		pratt_difficulty.setOnClickListener(this);
		four_difficulty.setOnClickListener(this);
		nicky_difficulty.setOnClickListener(this);
		bow_tie_difficulty.setOnClickListener(this);
		scarf_difficulty.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because the helpers below find their views with
		// findViewById.
		setContentView(R.layout.guide_chooser_layout);

		// Only initializeButtons is timed; the elapsed milliseconds go to the debug log under a
		// fixed tag.
		long start = System.currentTimeMillis();
		initializeButtons();
		long end = System.currentTimeMillis();
		long diff = end - start;
		Log.d("TIME DIFFERENCE fullInit - CHOOSER", "" + diff);
		// Runs after the layout is set, and also makes the title and description views clickable.
		setFonts();
	}

	@Override
	public void onClick(View button) {

		// Each tie has five entry points: arrow button, difficulty image, description, title and
		// whole area. All five open GuideActivity with the same tie_type. The id sets of all
		// fourteen blocks do not overlap, so at most one activity starts per tap.
		if (button.getId() == R.id.half_windsor_button || button.getId() == R.id.half_dificulty || button.getId() == R.id.half_windsor_description || button.getId() == R.id.half_windsor_title || button.getId() == R.id.area_half_windsor) {
			Intent halfWindsorIntent = new Intent(this, GuideActivity.class);
			halfWindsorIntent.putExtra("tie_type", "half_windsor");
			startActivity(halfWindsorIntent);
		}

		if (button.getId() == R.id.windsor_button || button.getId() == R.id.windsor_dificulty || button.getId() == R.id.windsor_description || button.getId() == R.id.windsor_title || button.getId() == R.id.area_windsor) {
			Intent windsorIntent = new Intent(this, GuideActivity.class);
			windsorIntent.putExtra("tie_type", "windsor");
			startActivity(windsorIntent);
		}

		if (button.getId() == R.id.pratt_button || button.getId() == R.id.pratt_dificulty || button.getId() == R.id.pratt_description || button.getId() == R.id.pratt_title || button.getId() == R.id.area_pratt) {
			Intent prattIntent = new Intent(this, GuideActivity.class);
			prattIntent.putExtra("tie_type", "pratt");
			startActivity(prattIntent);
		}

		if (button.getId() == R.id.four_hand_button || button.getId() == R.id.four_dificulty || button.getId() == R.id.four_hand_description || button.getId() == R.id.four_hand_title || button.getId() == R.id.area_four_hand) {
			Intent fourHandIntent = new Intent(this, GuideActivity.class);
			fourHandIntent.putExtra("tie_type", "four_hand");
			startActivity(fourHandIntent);
		}

		if (button.getId() == R.id.nicky_button || button.getId() == R.id.nicky_dificulty || button.getId() == R.id.nicky_description || button.getId() == R.id.nicky_title || button.getId() == R.id.area_nicky) {
			Intent nickyIntent = new Intent(this, GuideActivity.class);
			nickyIntent.putExtra("tie_type", "nicky");
			startActivity(nickyIntent);
		}

		if (button.getId() == R.id.bow_tie_button || button.getId() == R.id.bow_tie_dificulty || button.getId() == R.id.bow_tie_description || button.getId() == R.id.bow_tie_title || button.getId() == R.id.area_bow_tie) {
			Intent bowTieIntent = new Intent(this, GuideActivity.class);
			bowTieIntent.putExtra("tie_type", "bow_tie");
			startActivity(bowTieIntent);
		}

		if (button.getId() == R.id.scarf_button || button.getId() == R.id.scarf_dificulty || button.getId() == R.id.scarf_description || button.getId() == R.id.scarf_title || button.getId() == R.id.area_scarf) {
			Intent scarfIntent = new Intent(this, GuideActivity.class);
			scarfIntent.putExtra("tie_type", "scarf");
			startActivity(scarfIntent);
		}

		// A tap on a tie image opens ZoomImageActivity instead, with the same tie_type keys that
		// it compares against.
		if (button.getId() == R.id.half_windsor_logo) {
			Intent halfWindsorZoomIntent = new Intent(this, ZoomImageActivity.class);
			halfWindsorZoomIntent.putExtra("tie_type", "half_windsor");
			startActivity(halfWindsorZoomIntent);
		}

		if (button.getId() == R.id.windsor_logo) {
			Intent windsorZoomIntent = new Intent(this, ZoomImageActivity.class);
			windsorZoomIntent.putExtra("tie_type", "windsor");
			startActivity(windsorZoomIntent);
		}

		if (button.getId() == R.id.pratt_logo) {
			Intent prattZoomIntent = new Intent(this, ZoomImageActivity.class);
			prattZoomIntent.putExtra("tie_type", "pratt");
			startActivity(prattZoomIntent);
		}

		if (button.getId() == R.id.four_hand_logo) {
			Intent fourHandZoomIntent = new Intent(this, ZoomImageActivity.class);
			fourHandZoomIntent.putExtra("tie_type", "four_hand");
			startActivity(fourHandZoomIntent);
		}

		if (button.getId() == R.id.nicky_logo) {
			Intent nickyZoomIntent = new Intent(this, ZoomImageActivity.class);
			nickyZoomIntent.putExtra("tie_type", "nicky");
			startActivity(nickyZoomIntent);
		}

		if (button.getId() == R.id.bow_tie_logo) {
			Intent bowTieZoomIntent = new Intent(this, ZoomImageActivity.class);
			bowTieZoomIntent.putExtra("tie_type", "bow_tie");
			startActivity(bowTieZoomIntent);
		}

		if (button.getId() == R.id.scarf_logo) {
			Intent scarfZoomIntent = new Intent(this, ZoomImageActivity.class);
			scarfZoomIntent.putExtra("tie_type", "scarf");
			startActivity(scarfZoomIntent);
		}
	}

	@Override
	protected void onResume() {
		// A new BillingHelper is built on every resume from the BillingConfiguration values plus
		// the fixed name "TieATie", replacing the one held before.
		billingHelper = new BillingHelper(getApplicationContext(), BillingConfiguration.getSkuRemoveAds(), BillingConfiguration.getMarketRequest(), BillingConfiguration.getPublicKey(), BillingConfiguration.getPrefFileName(),
				"TieATie");
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back sets result code 6 before finishing, so an activity that started this one for a
		// result receives that code.
		setResult(6);
		finish();
	}
}
