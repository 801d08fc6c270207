package com.calnolia.jingzhounews;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private NewsServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    @Test
    public void smoke() {
        NewsFragment f = new NewsFragment();
        FragmentActivity a = host(f);
        TestUtil.waitFor(() -> a.findViewById(R.id.pull_refresh_list) != null);
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        System.out.println("count " + lv.getAdapter().getCount() + " vis " + lv.getVisibility() + " children " + lv.getChildCount());
    }
}
