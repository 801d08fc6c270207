/*
 * Gives the inherited category screen a NewsPagerAdapter, so its pager shows the pages built by
 * that adapter.
 */
package com.calnolia.jingzhounews.news;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.calnolia.jingzhounews.CategoryFragment;

public class NewsFragment extends CategoryFragment {

    @Override
    protected PagerAdapter getPagerAdapter(Activity activity, FragmentManager fm) {
        return new NewsPagerAdapter(activity, fm);
    }

}
