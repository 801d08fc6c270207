package com.calnolia.jingzhounews.news;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class NewsPagerAdapter extends FragmentPagerAdapter {

	public NewsPagerAdapter(Activity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new HeadlineFragment();
	}

	@Override
	public int getCount() {
		return 1;
	}
}
