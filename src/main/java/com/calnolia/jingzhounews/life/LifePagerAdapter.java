/*
 * Maps pager positions 0 to 4 to the life section's fragments and tab titles: shoot, friend, food,
 * travel and welfare, whose command ids are 3, 4, 5, 6 and 7. getItem and getPageTitle switch on
 * the same positions, and getCount fixes the total at five. Adding or reordering a page therefore
 * means changing all three together.
 */
package com.calnolia.jingzhounews.life;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnolia.jingzhounews.Cmd1BaseFragment;
import com.calnolia.jingzhounews.R;

public class LifePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Used only to read tab title strings from resources in getPageTitle.
	 */
	private Context mCtx;

	public LifePagerAdapter(Context ctx, FragmentManager fm) {
		super(fm);
		this.mCtx = ctx;
	}

	@Override
	public Fragment getItem(int position) {
        Cmd1BaseFragment fragment = null;
		switch (position) {
		case 0:
            fragment = new ShootFragment();
            break;
        case 1:
            fragment = new FriendFragment();
            break;
		case 2:
			fragment = new FoodFragment();
			break;
		case 3:
			fragment = new TravelFragment();
			break;
        case 4:
            fragment = new WelfareFragment();
            break;
		}

        // A position outside 0 to 4 falls through the switch and returns null, so getCount must
        // stay in step with the cases.
        return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
        String str = null;
		switch (position) {
        case 0: {
            str = mCtx.getResources().getString(R.string.shoot);
            break;
        }
        case 1: {
            str = mCtx.getResources().getString(R.string.friend);
            break;
        }
		case 2: {
			str = mCtx.getResources().getString(R.string.food);
			break;
		}
		case 3: {
			str = mCtx.getResources().getString(R.string.travel);
			break;
		}
        case 4: {
            str = mCtx.getResources().getString(R.string.welfare);
            break;
        }
		}
		// As in getItem, a position outside 0 to 4 returns a null title.
		return str;
	}

	@Override
	public int getCount() {
		return 5;
	}
}
