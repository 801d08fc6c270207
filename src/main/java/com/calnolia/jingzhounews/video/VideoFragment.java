/*
 * Gives the category screen a VideoPagerAdapter, built anew on each call, so this section shows
 * its three tabs.
 */
package com.calnolia.jingzhounews.video;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.calnolia.jingzhounews.CategoryFragment;

public class VideoFragment extends CategoryFragment {
	@Override
	protected PagerAdapter getPagerAdapter(Activity activity, FragmentManager fm) {
		return new VideoPagerAdapter(activity, fm);
	}
}
