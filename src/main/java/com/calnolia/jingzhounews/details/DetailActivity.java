package com.calnolia.jingzhounews.details;

import android.support.v4.app.FragmentActivity;

public class DetailActivity extends FragmentActivity implements DetailFragment.FragmentListener {

	@Override
	public void onChangeOrientation(boolean isPortrait) {
	}

	@Override
	public void onComment(String title) {
	}
}
