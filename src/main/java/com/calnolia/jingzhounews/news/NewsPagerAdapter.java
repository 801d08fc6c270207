/*
 * Backs the news ViewPager with three tabs. getItem builds a new fragment for a position and
 * getPageTitle reads the matching string resource, and both use the same positions 0 to 2.
 */
package com.calnolia.jingzhounews.news;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnolia.jingzhounews.R;

/**
 * News tabs: Headline 0, Forum 1, Reporter 2.
 */
public class NewsPagerAdapter extends FragmentPagerAdapter {
	private Context mCtx;

	public NewsPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
		// The context is used only to read the tab title strings.
		mCtx = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions outside 0 to 2 match no case and return null; getCount keeps the pager within
		// that range.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HeadlineFragment();
			break;
		case 1:
			fragment = new ForumFragment();
			break;
		case 2:
			fragment = new ReporterFragment();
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
		String str = null;
		switch (position) {
		case 0:
			str = mCtx.getResources().getString(R.string.headline);
			break;
		case 1:
			str = mCtx.getResources().getString(R.string.forum);
			break;
		case 2:
			str = mCtx.getResources().getString(R.string.reporter);
			break;
		}
		return str;
	}
}
