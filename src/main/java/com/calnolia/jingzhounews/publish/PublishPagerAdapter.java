/*
 * Builds the three publish tabs and their titles for EmailFragment's pager: PublishFragment,
 * CityMayorFragment and DirectorFragment at positions 0, 1 and 2. The position of the selected tab
 * is the type EmailActivity sends with a message.
 */
package com.calnolia.jingzhounews.publish;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnolia.jingzhounews.R;

public class PublishPagerAdapter extends FragmentPagerAdapter {
    private Context mCtx;

    public PublishPagerAdapter(Activity ctx, FragmentManager fm) {
        super(fm);
        mCtx = ctx;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null; getCount keeps the pager inside that range.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PublishFragment();
                break;
            case 1:
                fragment = new CityMayorFragment();
                break;
            case 2:
                fragment = new DirectorFragment();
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
        // Titles come from string resources in the same order as getItem, so each tab label
        // matches its fragment.
        String title = null;
        switch (position) {
            case 0:
                title = mCtx.getResources().getString(R.string.government);
                break;
            case 1:
                title = mCtx.getResources().getString(R.string.city_mayor);
                break;
            case 2:
                title = mCtx.getResources().getString(R.string.director);
                break;
        }
        return title;
    }
}
