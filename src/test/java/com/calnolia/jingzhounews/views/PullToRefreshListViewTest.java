/*
 * Hosts a NewsFragment in a bare FragmentActivity and picks out the first page of its pager, whose
 * PullToRefreshListView holds the headline list. The touch helpers send raw MotionEvents straight
 * to the pull view: drag goes past the touch slop and then dy further, and release lifts the
 * finger. One test checks that the header follows a pull only while the list is at its top, and
 * that a short pull leaves the refresh listener uncalled. The other lets the first load fail and
 * then drives the EmptyView's states directly.
 */
package com.calnolia.jingzhounews.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.R;
import com.calnolia.jingzhounews.TestUtil;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The headline list's pull header and empty view, in the news screen as the app hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private static Fragment headline() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment news = new NewsFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
        TestUtil.waitFor(() -> news.getView() != null);
        // The page tag is built from the id the layout gives R.id.vp, read back through getId(),
        // with item 0 for the first page.
        String tag = "android:switcher:" + news.getView().findViewById(R.id.vp).getId() + ":0";
        // The pager adds the page fragment only when it creates that page, and its view comes
        // later still, so both are awaited.
        TestUtil.waitFor(() -> news.getChildFragmentManager().findFragmentByTag(tag) != null
                && news.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return news.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void drag(View v, int dy) {
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The first MOVE is one pixel past the slop from the DOWN at y 20, so it counts as a drag.
        // The second lands at 20 + slop + dy, which is dy beyond the slop point. With dy 100 and
        // the half ratio, the test expects a scrollY of -50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 21 + slop, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 20 + slop + dy, 0));
    }

    private static void release(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0));
    }

    @Test
    public void aShortPullOrAPullBelowTheTopDoesNotRefresh() throws Exception {
        NewsServer server = NewsServer.start();
        try {
            Fragment headline = headline();
            PullToRefreshListView pull = (PullToRefreshListView) headline.getView().findViewById(R.id.pull_refresh_list);
            ListView lv = pull.getRefreshableView();
            TestUtil.waitFor(() -> lv.getAdapter().getCount() > 1);
            // The header's child 2 is a group whose child 0 is the pull hint and child 1 the
            // last-updated label, found by position only. A change to the header layout breaks
            // these casts.
            ViewGroup header = (ViewGroup) pull.getChildAt(0);
            TextView lastUpdated = (TextView) ((ViewGroup) header.getChildAt(2)).getChildAt(1);

            // the header is 60 dp high; half of a 100 px drag shows 50 px of it
            drag(pull, 100);
            assertEquals(-50, pull.getScrollY());
            assertEquals("下拉刷新", ((TextView) ((ViewGroup) header.getChildAt(2)).getChildAt(0)).getText().toString());
            release(pull);
            // The check comes right after the UP with no wait, so a pull shorter than the header
            // must return to 0 at once.
            assertEquals(0, pull.getScrollY());
            // the refresh listener sets the last-updated label; it was not called
            assertEquals(View.GONE, lastUpdated.getVisibility());

            // scrolled down, a drag down moves the list, not the header
            lv.setSelection(3);
            // setSelection takes effect on the next layout, so the test waits for the first
            // visible position to move before dragging.
            TestUtil.waitFor(() -> lv.getFirstVisiblePosition() > 0);
            drag(pull, 300);
            // Even the longer 300 px pull leaves scrollY at 0 once the list is scrolled away from
            // its top.
            assertEquals(0, pull.getScrollY());
            release(pull);
            assertEquals(View.GONE, lastUpdated.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theEmptyViewShowsInTheListsPlaceAndFollowsItsState() {
        // no server and nothing loaded yet: the first page fails
        DataAccessManager.getInstance().setCmd1Data(0, null);
        Fragment headline = headline();
        ListView lv = ((PullToRefreshListView) headline.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The EmptyView is reached as the parent of its own R.id.ll_net_err child, so the test
        // needs no id for the EmptyView itself.
        EmptyView empty = (EmptyView) headline.getView().findViewById(R.id.ll_net_err).getParent();
        TestUtil.waitFor(() -> empty.getState() == EmptyView.STATE_NO_CACHE_AND_NET_ERR);
        View frame = (View) lv.getParent();
        // In the list's place means: same parent as the list, the list hidden, and the parent's
        // full width and height. The height check keeps two zero sizes from passing.
        assertSame(frame, empty.getParent());
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(frame.getWidth(), empty.getWidth());
        assertEquals(frame.getHeight(), empty.getHeight());
        assertTrue(empty.getHeight() > 0);

        View wait = empty.findViewById(R.id.ll_wait);
        View netErr = empty.findViewById(R.id.ll_net_err);
        View info = empty.findViewById(R.id.ll_info);
        assertEquals(View.VISIBLE, netErr.getVisibility());
        assertEquals(View.GONE, wait.getVisibility());

        // After the failed load the state can still be set directly, and each state swaps which
        // child is visible.
        empty.setState(EmptyView.STATE_WAITING);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals(View.GONE, netErr.getVisibility());

        empty.setInfo("没有找到");
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, wait.getVisibility());
        assertEquals("没有找到", ((TextView) empty.findViewById(R.id.tv_info)).getText().toString());
        // The info state only needs the error child not to be VISIBLE, so either GONE or INVISIBLE
        // passes here.
        assertFalse(netErr.getVisibility() == View.VISIBLE);
    }
}
