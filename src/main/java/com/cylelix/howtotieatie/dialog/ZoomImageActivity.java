/*
 * Shows one tie image full screen without a title bar and closes on a tap. The caller passes a
 * "tie_type" string extra. initializeButtons compares that extra against seven known keys and sets
 * the matching drawable as the image background. A tap on either the image or the layout around it
 * finishes the activity.
 */
package com.cylelix.howtotieatie.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylelix.howtotieatie.R;

public class ZoomImageActivity extends Activity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoom_layout);
		initializeButtons();
	}

	private void initializeButtons() {
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.zoom_layout_parent);
		parentLayout.setOnClickListener(this);
		ImageView zoomedImage = (ImageView) findViewById(R.id.zoomed_image_view);
		zoomedImage.setOnClickListener(this);

		Bundle b = getIntent().getExtras();

		// Each key is checked on its own; an unmatched key leaves the background unchanged. The
		// keys must match the strings the chooser sends.
		if (b.getString("tie_type").equals("half_windsor")) {
			zoomedImage.setBackgroundResource(R.drawable.half_windsor_zoom);
		}

		if (b.getString("tie_type").equals("windsor")) {
			zoomedImage.setBackgroundResource(R.drawable.windsor_zoom);
		}

		if (b.getString("tie_type").equals("pratt")) {
			zoomedImage.setBackgroundResource(R.drawable.pratt_zoom);
		}

		if (b.getString("tie_type").equals("four_hand")) {
			zoomedImage.setBackgroundResource(R.drawable.four_hand_zoom);
		}

		if (b.getString("tie_type").equals("nicky")) {
			zoomedImage.setBackgroundResource(R.drawable.nick_ph);
		}

		if (b.getString("tie_type").equals("bow_tie")) {
			zoomedImage.setBackgroundResource(R.drawable.bow_tie_ph);
		}

		if (b.getString("tie_type").equals("scarf")) {
			zoomedImage.setBackgroundResource(R.drawable.scarf_ph);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.zoom_layout_parent || view.getId() == R.id.zoomed_image_view) {
			finish();
		}
	}
}
