/*
 * Settings screen with three taps: back leaves with a slide-out, clear cache starts a new
 * AsyncTaskClearCache on each tap, and about opens AboutActivity sliding in from the right while
 * this screen stays still.
 */
package com.calnolia.jingzhounews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnolia.jingzhounews.utils.AsyncTaskClearCache;

/**
 * Settings: clear the cache, about us.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		findViewById(R.id.bib_back).setOnClickListener(mBackOnClickListener);
		findViewById(R.id.tv_clear_cache).setOnClickListener(mClearCacheOnClickListener);
		findViewById(R.id.tv_about).setOnClickListener(mAboutOnClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.stay, R.anim.activity_out_from_left);
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener mClearCacheOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh task is built on every tap because an AsyncTask instance can be executed
			// only once.
			new AsyncTaskClearCache().execute();
		}
	};

	private View.OnClickListener mAboutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
			startActivity(intent);
			// The stay animation keeps this screen still underneath, and AboutActivity's Back
			// plays the matching slide-out.
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.stay);
		}
	};
}
