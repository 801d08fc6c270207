/*
 * Backs the video section's pager with three fixed tabs. It creates a new fragment for a position
 * when FragmentPagerAdapter asks for one, and reads each tab title from string resources through
 * the stored context.
 */
package com.calnolia.jingzhounews.video;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnolia.jingzhounews.Cmd1TwoColumnFragment;
import com.calnolia.jingzhounews.R;

public class VideoPagerAdapter extends FragmentPagerAdapter {
	private Context mCtx;

	public VideoPagerAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		mCtx = ctx;
	}

	@Override
	public Fragment getItem(int position) {
		Cmd1TwoColumnFragment fragment = null;
		// Positions must stay in step with getPageTitle: 0 is ShoppingFragment under the street
		// title, 1 is house and 2 is car. Any other position yields null.
		switch (position) {
		case 0:
			fragment = new ShoppingFragment();
			break;
		case 1:
			fragment = new HouseFragment();
			break;
		case 2:
			fragment = new CarFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String string = null;
		switch (position) {
			case 0:
				string = mCtx.getResources().getString(R.string.street);
				break;
			case 1:
				string = mCtx.getResources().getString(R.string.house);
				break;
			case 2:
				string = mCtx.getResources().getString(R.string.car);
				break;
		}
		return string;
	}
}
