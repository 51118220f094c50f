/*
 * Runs a step-by-step picture guide for the one tie knot named by the "tie_type" intent extra.
 * Previous and next buttons, plus horizontal swipes on the picture area, move through matching
 * arrays of picture and text resource IDs. onCreate first sizes the views from the screen
 * dimensions and shows step one, then fills the arrays, then requests an interstitial ad unless a
 * purchase is recorded. Both navigation paths share the count and tableLength fields, and
 * changeView applies each picture-and-text pair to the screen.
 */
package com.cylelix.howtotieatie.guide;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cylelix.applib.activity.ParentActivity;
import com.cylelix.howtotieatie.BillingConfiguration;
import com.cylelix.howtotieatie.R;
import com.cylelix.howtotieatie.billing.BillingHelper;

public class GuideActivity extends ParentActivity implements View.OnClickListener {
	private ImageView logo;
	private RelativeLayout switcher;
	private ImageButton menuButton, prevButton, nextButton;
	private ImageView guideStep;
	/**
	 * Index of the step on screen, shared by button and swipe navigation; it stays between 0 and
	 * the last index of the current tie's arrays.
	 */
	private int count = 0;
	/**
	 * Last valid index of the current tie's arrays, set only when moving forward, so it stays 0
	 * until the first next press or left swipe.
	 */
	private int tableLength = 0;
	/**
	 * Display size in pixels, filled by getDisplaySize at the start of initializeButtons; fitView
	 * reads screenWidth, so the order matters.
	 */
	private int screenHeight, screenWidth;
	private AdView bottomAdvert;
	private InterstitialAd interstitial;
	/**
	 * Paired tables: entry i of each Pics array is the picture for the step whose text resource is
	 * entry i of the matching Strings array, so each pair must keep the same length.
	 */
	private int[] windsorPics = new int[7], windsorStrings = new int[7],
			halfWindsorPics = new int[8], halfWindsorStrings = new int[8],
			prattPics = new int[7], prattStrings = new int[7],
			fourHandPics = new int[6], fourHandStrings = new int[6],
			nickyStrings = new int[6], nickyPics = new int[6],
			bowTieStrings = new int[7], bowTiePics = new int[7],
			scarfStrings = new int[4], scarfPics = new int[4];
	private TextView stepDescription;
	/**
	 * X position of the last ACTION_DOWN on the picture area; the matching ACTION_UP compares
	 * against it to detect a swipe.
	 */
	float downXValue = 0;

	/**
	 * Replaced by a fresh helper in both loadInterstitialAd and onResume; only
	 * loadInterstitialAd's instance is queried in the shown code.
	 */
	private BillingHelper billingHelper;

	private String publisher = "Example Studio";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initializeButtons, because every findViewById there
		// looks up views in it.
		setContentView(R.layout.guide_layout);

		// check start and end time
		long start, end, diff;
		// Measures in milliseconds how long view setup takes and writes it to the debug log.
		start = System.currentTimeMillis();
		initializeButtons();
		end = System.currentTimeMillis();

		diff = end - start;

		Log.d("TIME DIFFERENCE fullInit - GUIDE", "" + diff);

		// The tables are filled after the first step is shown, which is fine because
		// initializeButtons sets step one from resource IDs directly and the arrays are only read
		// on user input.
		fillTiesTable();

		loadInterstitialAd();

	}

	@Override
	public void onClick(View button) {
		// Handles the back, previous and next buttons alike, since all three register this
		// activity as their listener.
		changeStepUsingButtonPress(button);
	}

	/**
	 * Hides the previous arrow at the first step and the next arrow at the last one. Because
	 * tableLength is 0 until a forward move, the next arrow is hidden only after it is set.
	 * Example: Windsor has 7 entries, so after six forward moves count equals tableLength 6 and
	 * next disappears.
	 */
	private void changeButtonsVisibility() {
		if (count != 0) {
			prevButton.setVisibility(View.VISIBLE);
		}
		if (count == 0) {
			prevButton.setVisibility(View.INVISIBLE);
		}
		if (count != tableLength) {
			nextButton.setVisibility(View.VISIBLE);
		}
		if (count == tableLength && count != 0) {
			nextButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method changes the picture and the guide step according to button
	 * clicked. The new picture and step description string are passed into
	 * changeView( int, int ) method.
	 * 
	 * @param button
	 *            - button clicked by the user.
	 */
	private void changeStepUsingButtonPress(View button) {
		// The intent must carry a "tie_type" string extra; each branch below reads it again and
		// compares it with one knot name, so at most one branch acts.
		Bundle b = getIntent().getExtras();
		// Uses the count from before this press; the call at the end of the method shows the state
		// after the move.
		changeButtonsVisibility();
		// In every knot branch, previous steps back but stops at 0, and next records the last
		// index in tableLength and steps forward until it reaches it. Either way the button image
		// is swapped to the second arrow drawable and the step at the new count is shown.
		if (b.getString("tie_type").equals("windsor")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(windsorPics[count], windsorStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				// Windsor has 7 entries, so tableLength becomes 6 and count can rise at most to 6.
				tableLength = windsorPics.length - 1;
				if (count != (windsorPics.length - 1)) {
					count++;
				}
				changeView(windsorPics[count], windsorStrings[count]);
				break;
			default:
				break;
			}
		}
		// Half Windsor has 8 entries, so next stops at index 7.
		if (b.getString("tie_type").equals("half_windsor")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(halfWindsorPics[count], halfWindsorStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = halfWindsorPics.length - 1;
				if (count != (halfWindsorPics.length - 1)) {
					count++;
				}
				changeView(halfWindsorPics[count], halfWindsorStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("pratt")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(prattPics[count], prattStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = prattPics.length - 1;
				if (count != (prattPics.length - 1)) {
					count++;
				}
				changeView(prattPics[count], prattStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("four_hand")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(fourHandPics[count], fourHandStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = fourHandPics.length - 1;
				if (count != (fourHandPics.length - 1)) {
					count++;
				}
				changeView(fourHandPics[count], fourHandStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("nicky")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(nickyPics[count], nickyStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = nickyPics.length - 1;
				if (count != (nickyPics.length - 1)) {
					count++;
				}
				changeView(nickyPics[count], nickyStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("bow_tie")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(bowTiePics[count], bowTieStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = bowTiePics.length - 1;
				if (count != (bowTiePics.length - 1)) {
					count++;
				}
				changeView(bowTiePics[count], bowTieStrings[count]);
				break;
			default:
				break;
			}
		}
		// The scarf has only 4 entries, so next stops at index 3 and tableLength becomes 3.
		if (b.getString("tie_type").equals("scarf")) {
			switch (button.getId()) {
			case R.id.prev_button:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count != 0) {
					count--;
				}
				changeView(scarfPics[count], scarfStrings[count]);
				break;
			case R.id.next_button:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = scarfPics.length - 1;
				if (count != (scarfPics.length - 1)) {
					count++;
				}
				changeView(scarfPics[count], scarfStrings[count]);
				break;
			default:
				break;
			}
		}
		// The back button matches none of the cases above, so it only closes the activity.
		if (button.getId() == R.id.back_button) {
			finish();
		}
		changeButtonsVisibility();
	}

	/**
	 * Swipe version of the button handler: flag 1 goes one step back, flag 2 one step forward, and
	 * any other value changes nothing. Unlike the button path, it never closes the activity.
	 */
	private void changeStepUsingFingerDrag(int flag) {
		Bundle b = getIntent().getExtras();
		changeButtonsVisibility();
		if (b.getString("tie_type").equals("windsor")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(windsorPics[count], windsorStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = windsorPics.length - 1;
				if (count != (windsorPics.length - 1)) {
					count++;
				}
				changeView(windsorPics[count], windsorStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("half_windsor")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(halfWindsorPics[count], halfWindsorStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = halfWindsorPics.length - 1;
				if (count != (halfWindsorPics.length - 1)) {
					count++;
				}
				changeView(halfWindsorPics[count], halfWindsorStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("pratt")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(prattPics[count], prattStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = prattPics.length - 1;
				if (count != (prattPics.length - 1)) {
					count++;
				}
				changeView(prattPics[count], prattStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("four_hand")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(fourHandPics[count], fourHandStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = fourHandPics.length - 1;
				if (count != (fourHandPics.length - 1)) {
					count++;
				}
				changeView(fourHandPics[count], fourHandStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("nicky")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(nickyPics[count], nickyStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = nickyPics.length - 1;
				if (count != (nickyPics.length - 1)) {
					count++;
				}
				changeView(nickyPics[count], nickyStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("bow_tie")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(bowTiePics[count], bowTieStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = bowTiePics.length - 1;
				if (count != (bowTiePics.length - 1)) {
					count++;
				}
				changeView(bowTiePics[count], bowTieStrings[count]);
				break;
			default:
				break;
			}
		}
		if (b.getString("tie_type").equals("scarf")) {
			switch (flag) {
			case 1:
				prevButton.setBackgroundResource(R.drawable.arrow_left_2);
				if (count > 0) {
					count--;
				}
				changeView(scarfPics[count], scarfStrings[count]);
				break;
			case 2:
				nextButton.setBackgroundResource(R.drawable.arrow_right_2);
				tableLength = scarfPics.length - 1;
				if (count != (scarfPics.length - 1)) {
					count++;
				}
				changeView(scarfPics[count], scarfStrings[count]);
				break;
			default:
				break;
			}
		}
		changeButtonsVisibility();
	}

	private void setFonts() {
		// Loads the serif font from the app's assets each time it is called and applies it to the
		// step text; it is called once, after stepDescription is found.
		stepDescription.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/times.ttf"));
	}

	private void getDisplaySize() {
		// Reads the default display's size in pixels; every fitView call sizes views from these
		// values.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
	}

	/**
	 * This method fills the tables, which store pictures resources and string
	 * resources for guide description.
	 */
	private void fillTiesTable() {
		// Filled in step order, so index 0 of each table is the knot's first step, the same pair
		// initializeButtons shows at start.
		windsorPics[0] = R.drawable.windsor1;
		windsorPics[1] = R.drawable.windsor2;
		windsorPics[2] = R.drawable.windsor3;
		windsorPics[3] = R.drawable.windsor4;
		windsorPics[4] = R.drawable.windsor5;
		windsorPics[5] = R.drawable.windsor6;
		windsorPics[6] = R.drawable.windsor7;

		windsorStrings[0] = R.string.windsor_step_1;
		windsorStrings[1] = R.string.windsor_step_2;
		windsorStrings[2] = R.string.windsor_step_3;
		windsorStrings[3] = R.string.windsor_step_4;
		windsorStrings[4] = R.string.windsor_step_5;
		windsorStrings[5] = R.string.windsor_step_6;
		windsorStrings[6] = R.string.windsor_step_7;

		halfWindsorPics[0] = R.drawable.half_windsor1;
		halfWindsorPics[1] = R.drawable.half_windsor2;
		halfWindsorPics[2] = R.drawable.half_windsor3;
		halfWindsorPics[3] = R.drawable.half_windsor4;
		halfWindsorPics[4] = R.drawable.half_windsor5;
		halfWindsorPics[5] = R.drawable.half_windsor6;
		halfWindsorPics[6] = R.drawable.half_windsor7;
		halfWindsorPics[7] = R.drawable.half_windsor8;

		halfWindsorStrings[0] = R.string.half_windsor_step_1;
		halfWindsorStrings[1] = R.string.half_windsor_step_2;
		halfWindsorStrings[2] = R.string.half_windsor_step_3;
		halfWindsorStrings[3] = R.string.half_windsor_step_4;
		halfWindsorStrings[4] = R.string.half_windsor_step_5;
		halfWindsorStrings[5] = R.string.half_windsor_step_6;
		halfWindsorStrings[6] = R.string.half_windsor_step_7;
		halfWindsorStrings[7] = R.string.half_windsor_step_8;

		prattPics[0] = R.drawable.pratt1;
		prattPics[1] = R.drawable.pratt2;
		prattPics[2] = R.drawable.pratt3;
		prattPics[3] = R.drawable.pratt4;
		prattPics[4] = R.drawable.pratt5;
		prattPics[5] = R.drawable.pratt6;
		prattPics[6] = R.drawable.pratt7;

		prattStrings[0] = R.string.pratt_step_1;
		prattStrings[1] = R.string.pratt_step_2;
		prattStrings[2] = R.string.pratt_step_3;
		prattStrings[3] = R.string.pratt_step_4;
		prattStrings[4] = R.string.pratt_step_5;
		prattStrings[5] = R.string.pratt_step_6;
		prattStrings[6] = R.string.pratt_step_7;

		fourHandPics[0] = R.drawable.four_hand1;
		fourHandPics[1] = R.drawable.four_hand2;
		fourHandPics[2] = R.drawable.four_hand3;
		fourHandPics[3] = R.drawable.four_hand4;
		fourHandPics[4] = R.drawable.four_hand5;
		fourHandPics[5] = R.drawable.four_hand6;

		fourHandStrings[0] = R.string.four_in_hand_step_1;
		fourHandStrings[1] = R.string.four_in_hand_step_2;
		fourHandStrings[2] = R.string.four_in_hand_step_3;
		fourHandStrings[3] = R.string.four_in_hand_step_4;
		fourHandStrings[4] = R.string.four_in_hand_step_5;
		fourHandStrings[5] = R.string.four_in_hand_step_6;

		nickyPics[0] = R.drawable.nick_1;
		nickyPics[1] = R.drawable.nick_2;
		nickyPics[2] = R.drawable.nick_3;
		nickyPics[3] = R.drawable.nick_4;
		nickyPics[4] = R.drawable.nick_5;
		nickyPics[5] = R.drawable.nick_6;

		nickyStrings[0] = R.string.nicky_step_1;
		nickyStrings[1] = R.string.nicky_step_2;
		nickyStrings[2] = R.string.nicky_step_3;
		nickyStrings[3] = R.string.nicky_step_4;
		nickyStrings[4] = R.string.nicky_step_5;
		nickyStrings[5] = R.string.nicky_step_6;

		bowTiePics[0] = R.drawable.bow_1;
		bowTiePics[1] = R.drawable.bow_2;
		bowTiePics[2] = R.drawable.bow_3;
		bowTiePics[3] = R.drawable.bow_4;
		bowTiePics[4] = R.drawable.bow_5;
		bowTiePics[5] = R.drawable.bow_6;
		bowTiePics[6] = R.drawable.bow_7;

		bowTieStrings[0] = R.string.bow_tie_step_1;
		bowTieStrings[1] = R.string.bow_tie_step_2;
		bowTieStrings[2] = R.string.bow_tie_step_3;
		bowTieStrings[3] = R.string.bow_tie_step_4;
		bowTieStrings[4] = R.string.bow_tie_step_5;
		bowTieStrings[5] = R.string.bow_tie_step_6;
		bowTieStrings[6] = R.string.bow_tie_step_7;

		scarfPics[0] = R.drawable.scarf_1;
		scarfPics[1] = R.drawable.scarf_2;
		scarfPics[2] = R.drawable.scarf_3;
		scarfPics[3] = R.drawable.scarf_4;

		scarfStrings[0] = R.string.scarf_step_1;
		scarfStrings[1] = R.string.scarf_step_2;
		scarfStrings[2] = R.string.scarf_step_3;
		scarfStrings[3] = R.string.scarf_step_4;
	}

	/**
	 * Shows one step: the picture as the image view's background and the text from its string
	 * resource; the caller must pass IDs from the same index.
	 */
	public void changeView(int picId, int stringId) {
		guideStep.setBackgroundResource(picId);
		stepDescription.setText(stringId);

	}

	/**
	 * Sizes a view from a drawable's pixel bounds, read without decoding the bitmap. The width is
	 * ptg times the screen width, or the full screen width when heightOnly is set. The height
	 * scales by the same factor as the width. With originalSize set and a bitmap narrower than
	 * that width, the bitmap's own size is kept.
	 */
	public void fitView(View view, double ptg, int id, boolean heightOnly,
			boolean originalSize) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), id, opt);
		int width = opt.outWidth;
		int height = opt.outHeight;

		// Scale factor from the bitmap's width to the target width. Example: screen 1080, ptg 0.2,
		// bitmap 200 by 100 gives 1080 * 0.2 / 200 = 1.08, so the height becomes 108 and the width
		// 216.
		double aspect = screenWidth * ptg / width;

		height = (int) (height * aspect);

		if (!heightOnly) {
			width = (int) (screenWidth * ptg);
		} else {
			// With heightOnly the width fills the screen, but the height still scales by ptg. With
			// ptg 1.05 the box is a little taller than the bitmap's proportions at full width.
			width = screenWidth;
		}

		// Continuing the example, originalSize with a 200-pixel bitmap and a 216-pixel target
		// keeps 200 by 100. Every call in this activity passes false, so this branch is never
		// taken here.
		if (opt.outWidth < width && originalSize) {
			params.height = opt.outHeight;
			params.width = opt.outWidth;

		} else {
			params.height = height;
			params.width = width;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Finds and sizes every view, wires the button and touch listeners, and shows step one of the
	 * chosen knot. It must run after setContentView and before anything that reads the view
	 * fields.
	 */
	private void initializeButtons() {
		getDisplaySize();

		double ptgMenu = 0, aspect, ptgMiniLogo = 0;

		// Width over height picks the sizes. A 1080 by 1920 portrait screen gives 0.5625, below
		// 0.7, so the logo takes 30% and the menu button 35% of the width. A 1920 by 1080 screen
		// gives 1.78, so they take 20% and 25%.
		aspect = (double) screenWidth / screenHeight;

		if (aspect < 0.7) {
			ptgMiniLogo = 0.3;
			ptgMenu = 0.35;
		}
		if (aspect >= 0.7) {
			ptgMiniLogo = 0.2;
			ptgMenu = 0.25;
		}

		logo = (ImageView) findViewById(R.id.guide_logo);
		fitView(logo, ptgMiniLogo, R.drawable.logo_mini, false, false);

		switcher = (RelativeLayout) findViewById(R.id.guide_picture_switch);
		// The picture area is sized from the first Windsor picture's bounds whatever knot is
		// chosen, so every guide gets the same box.
		fitView(switcher, 1.05, R.drawable.windsor1, true, false);

		menuButton = (ImageButton) findViewById(R.id.back_button);
		menuButton.setOnClickListener(this);
		fitView(menuButton, ptgMenu, R.drawable.menu, false, false);

		prevButton = (ImageButton) findViewById(R.id.prev_button);
		prevButton.setOnClickListener(this);
		fitView(prevButton, 0.20, R.drawable.arrow_left_1, false, false);
		// count is 0 on first setup, so the previous arrow starts hidden.
		if (count == 0) {
			prevButton.setVisibility(View.INVISIBLE);
		}

		nextButton = (ImageButton) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		fitView(nextButton, 0.20, R.drawable.arrow_right_1, false, false);

		guideStep = (ImageView) findViewById(R.id.guide_step);
		stepDescription = (TextView) findViewById(R.id.guide_description);

		// b.get returns the extra as an Object; equals still matches the knot names, and each
		// matching branch shows that knot's first picture and text.
		Bundle b = getIntent().getExtras();

		if (b.get("tie_type").equals("half_windsor")) {
			guideStep.setBackgroundResource(R.drawable.half_windsor1);
			stepDescription.setText(R.string.half_windsor_step_1);
		}

		if (b.get("tie_type").equals("pratt")) {
			guideStep.setBackgroundResource(R.drawable.pratt1);
			stepDescription.setText(R.string.pratt_step_1);
		}

		if (b.get("tie_type").equals("four_hand")) {
			guideStep.setBackgroundResource(R.drawable.four_hand1);
			stepDescription.setText(R.string.four_in_hand_step_1);
		}

		if (b.get("tie_type").equals("windsor")) {
			guideStep.setBackgroundResource(R.drawable.windsor1);
			stepDescription.setText(R.string.windsor_step_1);
		}

		if (b.get("tie_type").equals("nicky")) {
			guideStep.setBackgroundResource(R.drawable.nick_1);
			stepDescription.setText(R.string.nicky_step_1);
		}

		if (b.get("tie_type").equals("bow_tie")) {
			guideStep.setBackgroundResource(R.drawable.bow_1);
			stepDescription.setText(R.string.bow_tie_step_1);
		}

		if (b.get("tie_type").equals("scarf")) {
			guideStep.setBackgroundResource(R.drawable.scarf_1);
			stepDescription.setText(R.string.scarf_step_1);
		}

		// The step picture takes 75% of the screen width, with its height scaled from the first
		// Windsor picture.
		fitView(guideStep, 0.75, R.drawable.windsor1, false, false);

		stepDescription = (TextView) findViewById(R.id.guide_description);

		ViewGroup.LayoutParams params = stepDescription.getLayoutParams();
		// The text box is fixed at 14% of the screen height, for example 268 pixels on a
		// 1920-pixel screen.
		params.height = (int) (screenHeight * 0.14);
		stepDescription.setLayoutParams(params);

		setFonts();
		
		// horizontal swipe of more than 100 px: right goes back, left goes forward
		switcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning true for every event consumes ACTION_DOWN, which Android requires
				// before it delivers the matching ACTION_UP to this listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downXValue = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					float currentX = event.getX();
					// Example: down at 300 and up at 450 is a rightward move of 150 pixels, so the
					// guide goes back a step. A move of 80 pixels either way does nothing.
					if (currentX - downXValue > 100) {
						if (downXValue < currentX) {
							changeStepUsingFingerDrag(1);
						}
					}
					// A leftward move of more than 100 pixels, such as 450 down and 300 up,
					// advances one step.
					if (currentX - downXValue < -100) {
						if (downXValue > currentX) {
							changeStepUsingFingerDrag(2);
						}
					}
					break;
				}
				default:
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs after onCreate, so the helper built here replaces the one loadInterstitialAd used
		// for its purchase check.
		billingHelper = new BillingHelper(getApplicationContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName(), "TieATie");
		super.onResume();
	}
	
	
	private void loadInterstitialAd() {
		billingHelper = new BillingHelper(getApplicationContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName(), "TieATie");
		// The ad is requested only when the helper reports that the ad-removal product is not
		// purchased; otherwise no interstitial is created and displayInterstitial is never
		// reached.
		if (!billingHelper.checkIfAppPurchased()) {
			getSharedPreferences(BillingConfiguration.getPrefFileName(), 0);
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			// The listener shows the ad as soon as its load finishes, so the interstitial appears
			// without any user action once loading completes.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
					super.onAdLoaded();
				}
			});
		}
	}

	private void displayInterstitial() {
		// Reached only from onAdLoaded, so interstitial has already been created and loaded when
		// this runs.
		interstitial.show();
	}

}
