/*
 * Tab host for the message screen: a ViewPager filled by PublishPagerAdapter, a tab strip above
 * it, and a record of the selected page. EmailActivity reads that record through getType as the
 * type of a submitted message.
 */
package com.calnolia.jingzhounews.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.views.PagerSlidingTabStrip;

public class EmailFragment extends Fragment {
    private ViewPager mVp;
    private PublishPagerAdapter mAdapter;
    private PagerSlidingTabStrip mStrip;
    private int mType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.view_email, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVp = (ViewPager) getView().findViewById(R.id.vp);
        // Uses the child fragment manager because the tab fragments live inside this fragment.
        mAdapter = new PublishPagerAdapter(getActivity(), getChildFragmentManager());
        mVp.setAdapter(mAdapter);
        mStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
        // The listener is registered on the tab strip, before the strip is bound to the pager, and
        // not on the pager itself.
        mStrip.setOnPageChangeListener(mOnPageChangeListener);
        mStrip.setViewPager(mVp);
    }

    public int getType() {
        // Selected page position, from 0 to 2. It stays 0 until another page is selected, so the
        // first tab is the default type.
        return mType;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mType = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
