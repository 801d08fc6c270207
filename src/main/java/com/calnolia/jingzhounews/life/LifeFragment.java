/*
 * Specializes CategoryFragment for the life section by supplying LifePagerAdapter, which builds
 * the five tab pages, as its pager adapter.
 */
package com.calnolia.jingzhounews.life;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.calnolia.jingzhounews.CategoryFragment;

public class LifeFragment extends CategoryFragment {

    @Override
	protected PagerAdapter getPagerAdapter(Activity activity, FragmentManager fm) {
		return new LifePagerAdapter(activity, fm);
	}
}
