/*
 * Shows the app version by formatting Util.getVersionName into the about_version string; the back
 * button and the Back key both leave through onBackPressed, so each exit plays the same slide-out
 * animation.
 */
package com.calnolia.jingzhounews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnolia.jingzhounews.utils.Util;

/**
 * About us: the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.bib_back).setOnClickListener(mBackOnClickListener);
		TextView tv = (TextView) findViewById(R.id.tv_version);
		tv.setText(getString(R.string.about_version, Util.getVersionName(this)));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed has finished the activity, so the closing uses these
		// animations instead of the default ones.
		overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
