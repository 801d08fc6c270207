package com.calnolia.jingzhounews;

import android.support.v4.app.FragmentActivity;

public class MainActivity1 extends FragmentActivity implements ITitleOnClickListener {

	public void refreshTitleText(String title) {
	}

	public void closeAllDrawers() {
	}

	@Override
	public void onIvLeftClicked() {
	}

	@Override
	public void onIvRightClicked() {
	}
}
