/*
 * Exercises the four category screens (news, video, life and mail) by hosting each one in a bare
 * FragmentActivity, then driving its tab strip, pager, pull-to-refresh lists and banner the way a
 * user would, with a NewsServer started for each test. The helpers chain together. host attaches a
 * category and waits for its pager, page finds a pager child by the tag FragmentPagerAdapter gives
 * it, and wrapper and loaded reach that page's list and wait for rows. layout forces a measure and
 * layout pass so that row views exist to inspect. Started intents are read back from the shadow of
 * the most recently hosted activity, so host must run before nextStarted.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.details.DetailActivity;
import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.life.LifeFragment;
import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.DataAccessManager;
import com.calnolia.jingzhounews.news.NewsFragment;
import com.calnolia.jingzhounews.publish.EmailFragment;
import com.calnolia.jingzhounews.utils.Util;
import com.calnolia.jingzhounews.video.VideoFragment;
import com.calnolia.jingzhounews.views.DotView;
import com.calnolia.jingzhounews.views.HeaderViewPager;
import com.calnolia.jingzhounews.views.PagerSlidingTabStrip;
import com.calnolia.jingzhounews.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The list screens hosted as the app hosts them: a category pager in a FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Tests that simulate an outage stop the server and set this to null, and some of them start a
     * new one later.
     */
    private NewsServer mServer;
    /**
     * Replaced by each call to host, so in a test that hosts several categories nextStarted reads
     * intents from the latest host only.
     */
    private FragmentActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        // The field is null when a test stopped the server itself and did not restart it, and
        // stopping it again is skipped.
        if (mServer != null) {
            mServer.stop();
        }
    }

    private Fragment host(Fragment f) {
        // setup drives the activity through create, start and resume, so the fragment is added to
        // a live host; android.R.id.content is the window's root content frame.
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // The commit is asynchronous, so the helper waits until the fragment's view exists and
        // already contains the pager, which every other helper looks up as R.id.vp.
        TestUtil.waitFor(() -> f.getView() != null && f.getView().findViewById(R.id.vp) != null);
        return f;
    }

    /** The page at a position of a category's pager, once its view exists. */
    private static Fragment page(Fragment category, int position) {
        ViewPager vp = (ViewPager) category.getView().findViewById(R.id.vp);
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so position 2 of a pager whose id is N is found under android:switcher:N:2.
        String tag = "android:switcher:" + vp.getId() + ":" + position;
        // The pager creates pages lazily, so this waits for both the child fragment and its view
        // before returning.
        TestUtil.waitFor(() -> category.getChildFragmentManager().findFragmentByTag(tag) != null
                && category.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return category.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static PullToRefreshListView wrapper(Fragment page) {
        // This is the pull-to-refresh wrapper; its getRefreshableView is the ListView that holds
        // the rows.
        return (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
    }

    /** The page's list once it holds more than the given number of rows (banner included). */
    private static ListView loaded(Fragment page, int rows) {
        ListView lv = wrapper(page).getRefreshableView();
        // The row count lets callers say how much must be present. Because ListView counts a
        // header as a row, loaded(page, 1) on a list with a banner waits for at least one article,
        // and loaded(page, 0) on a list without a header waits for any row.
        TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > rows);
        // Robolectric does not lay views out by itself after the adapter fills, so getChildAt
        // would find no rows without this pass.
        layout(lv);
        return lv;
    }

    private static void layout(View v) {
        View root = v.getRootView();
        // Re-measures the whole window with EXACTLY specs at its current size and lays it out at
        // its current bounds, so rows are created and measured while the window stays the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /**
     * Collects texts depth-first in child order, so a tab strip yields its titles left to right.
     * Buttons count because they are TextViews, and leaf views of other kinds add nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private Intent nextStarted() {
        // Robolectric removes each intent as it returns it, so assertions must pop intents in the
        // same order the clicks started them.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /** Taps a tab of the category's strip and returns the page shown. */
    private static Fragment tapTab(Fragment category, int position) {
        // The strip's first child holds one view per tab, so clicking the child at a position acts
        // as a user tap on that tab.
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) category.getView().findViewById(R.id.tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        // Returning through page means the caller gets the fragment only once its view exists.
        return page(category, position);
    }

    private static void scrollToEnd(ListView lv) {
        // Selecting the last position scrolls the list there. Waiting for getLastVisiblePosition
        // confirms that the last row was actually laid out, which the end-of-list tests depend on.
        int last = lv.getCount() - 1;
        lv.setSelection(last);
        TestUtil.waitFor(() -> lv.getLastVisiblePosition() >= last);
    }

    @Test
    public void categoryPagersShowTheirTabsAndTheTappedList() {
        // Each case pairs a category with the tab titles it must show, in order. The loop checks
        // that tab 0 starts selected, then taps the last tab and expects the pager, the selection
        // and a visible list to follow.
        Object[][] cases = {
                {new NewsFragment(), new String[] {"头条", "论坛", "读报"}},
                {new VideoFragment(), new String[] {"逛街", "房产", "汽车"}},
                {new LifeFragment(), new String[] {"随手拍", "朋友圈", "美食", "旅游", "公益"}},
                {new EmailFragment(), new String[] {"政务", "市长信箱", "局长信箱"}},
        };
        for (Object[] c : cases) {
            Fragment category = host((Fragment) c[0]);
            String[] titles = (String[]) c[1];
            ViewGroup tabs = (ViewGroup) ((ViewGroup) category.getView().findViewById(R.id.tabs)).getChildAt(0);
            assertEquals(java.util.Arrays.asList(titles), texts(tabs));
            assertTrue(tabs.getChildAt(0).isSelected());

            // The last index is 4 for the five life tabs and 2 for the others, so each case
            // reaches its furthest page.
            int last = titles.length - 1;
            Fragment page = tapTab(category, last);
            assertEquals(last, ((ViewPager) category.getView().findViewById(R.id.vp)).getCurrentItem());
            assertTrue(tabs.getChildAt(last).isSelected() && !tabs.getChildAt(0).isSelected());
            // Waiting for more than one row works for lists with and without a banner, because a
            // banner header also counts as a row.
            ListView lv = loaded(page, 1);
            assertEquals(View.VISIBLE, lv.getVisibility());
            if (category instanceof EmailFragment) {
                // 留言的类型跟随标签
                assertEquals(last, ((EmailFragment) category).getType());
            }
        }
    }

    @Test
    public void firstPageShowsItemsAndTheBannerWithDotsAndCaption() {
        Fragment headline = page(host(new NewsFragment()), 0);
        ListView lv = loaded(headline, 1);
        // ListView wraps its adapter in a HeaderViewListAdapter, so the count includes the banner
        // header: 1 header plus 8 articles gives 9.
        assertEquals(1 + 8, lv.getAdapter().getCount());
        assertTrue(texts(lv.getChildAt(1)).contains("市区新建三座口袋公园本周开放"));

        // Row 0 is the banner header, and its caption follows the banner pager's current page.
        View header = lv.getChildAt(0);
        HeaderViewPager banners = (HeaderViewPager) header.findViewById(R.id.vp);
        TextView caption = (TextView) header.findViewById(R.id.tv_msg);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals("市区新建三座口袋公园本周开放", caption.getText().toString());
        // three dots: three diameters and two gaps of one radius
        assertEquals(8 * Util.convertDIP2PX(mActivity, 3), header.findViewById(R.id.dv).getMeasuredWidth());

        // The caption is asserted right after the page change, so the test expects the update to
        // happen synchronously.
        banners.setCurrentItem(1);
        assertEquals("长江大桥夜间灯光秀国庆期间每晚上演", caption.getText().toString());
    }

    @Test
    public void pullingDownRefreshesAndPutsTheHeaderAway() {
        Fragment headline = page(host(new NewsFragment()), 0);
        ListView lv = loaded(headline, 1);
        // Kept to show that the refresh replaced the stored first article with a new object
        // instead of leaving the old one in place.
        Object before = DataAccessManager.getInstance().getCmd1DataArtical(0, 0);
        PullToRefreshListView pull = wrapper(headline);
        // The wrapper's first child is the header that shows the pull hints.
        View header = pull.getChildAt(0);
        // Moves shorter than the touch slop do not start a drag, so the first MOVE goes one pixel
        // past the slop.
        int slop = android.view.ViewConfiguration.get(mActivity).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 21 + slop, 0));
        // A pull of 60px past the slop has started the drag but is still short of the release
        // point, so the header shows its first hint.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 20 + slop + 60, 0));
        assertTrue(texts(header).contains("下拉刷新"));
        // At 300px the header is pulled further than its own height, which switches it to the
        // release hint.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 20 + slop + 300, 0));
        assertTrue(texts(header).contains("松开刷新"));
        assertTrue(pull.getScrollY() < -header.getHeight());
        // On release the wrapper settles at exactly one header height above the list and shows the
        // refreshing text.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 20 + slop + 300, 0));
        assertTrue(texts(header).contains("正在刷新…"));
        assertEquals(-header.getHeight(), pull.getScrollY());

        // A scroll back to 0 marks the end of the refresh. The count of 1 + 8 afterwards shows
        // that the refresh replaced the list instead of appending to it.
        TestUtil.waitFor(() -> pull.getScrollY() == 0);
        assertNotSame(before, DataAccessManager.getInstance().getCmd1DataArtical(0, 0));
        assertEquals(1 + 8, lv.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshPutsTheHeaderAway() {
        Fragment headline = page(host(new NewsFragment()), 0);
        loaded(headline, 1);
        // The mail category's second tab is a list without a banner, so loaded(mayor, 0) waits for
        // any row.
        Fragment mayor = tapTab(host(new EmailFragment()), 1);
        loaded(mayor, 0);
        // the server is down and the cache was cleared: both refreshes fail
        mServer.stop();
        mServer = null;
        // Indices 0 and 9 are the lists loaded above; this file reads the first news tab under 0
        // and the second mail tab under 9.
        CacheUtil.getCache(0).delete();
        CacheUtil.getCache(9).delete();
        for (Fragment page : new Fragment[] {headline, mayor}) {
            PullToRefreshListView pull = wrapper(page);
            int slop = android.view.ViewConfiguration.get(mActivity).getScaledTouchSlop();
            long t = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 21 + slop, 0));
            // This is the same gesture as the successful refresh, but it jumps straight to the
            // 300px pull and releases there.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 20 + slop + 300, 0));
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 20 + slop + 300, 0));
            assertTrue(pull.getScrollY() < 0);
            // A return to 0 shows that the header is put away even though the load failed.
            TestUtil.waitFor(() -> pull.getScrollY() == 0);
        }
    }

    @Test
    public void scrollingToTheEndAppendsTheOlderItems() {
        // an article list: the headline
        ListView lv = loaded(page(host(new NewsFragment()), 0), 1);
        // The first tab starts with 8 articles; reaching the end shows the toast, and the next
        // page brings the count to 10 plus the banner.
        scrollToEnd(lv);
        assertEquals("正在加载下一页…", ShadowToast.getTextOfLatestToast());
        TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1 + 10);

        // a hotline list: the mayor's; its next page goes on from the last item, and the one after
        // that (past the end) adds nothing
        Fragment mayor = tapTab(host(new EmailFragment()), 1);
        ListView hotlines = loaded(mayor, 0);
        scrollToEnd(hotlines);
        // The first end-scroll grows the list to 10 rows. A new layout pass is needed before the
        // second end-scroll so that the added rows can become the last visible one.
        TestUtil.waitFor(() -> hotlines.getAdapter().getCount() == 10);
        layout(hotlines);
        scrollToEnd(hotlines);
        // A load that adds nothing gives no count change to wait for, so the test waits a full
        // second of wall-clock time before checking.
        long end = System.currentTimeMillis() + 1000;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        HashSet<String> ids = new HashSet<>();
        for (int i = 0; i < hotlines.getAdapter().getCount(); i++) {
            ids.add(DataAccessManager.getInstance().getCmd2DataArtical(9, i).artical_id);
        }
        assertEquals(10, hotlines.getAdapter().getCount());
        // Ten distinct ids over ten rows shows that the second page started after the first page's
        // last item and repeated none of them.
        assertEquals(10, ids.size());
    }

    @Test
    public void picturesOnlyOnTheFoodTabAndTwoColumnsOnTheVideoTabs() {
        // Tab 2 of the life category shows only the picture: tv_title0 and ll0 are hidden.
        ListView food = loaded(tapTab(host(new LifeFragment()), 2), 1);
        View row = food.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_bkg0).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_title0).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll0).getVisibility());

        Fragment video = host(new VideoFragment());
        for (int tab = 0; tab < 3; tab++) {
            // Tab 0 is already showing after hosting, so it is read with page; the other tabs need
            // a tap.
            ListView lv = loaded(tab == 0 ? page(video, 0) : tapTab(video, tab), 1);
            row = lv.getChildAt(1);
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_title0).getVisibility());
            assertTrue(((TextView) row.findViewById(R.id.tv_title0)).length() > 0);
            // Both tiles carry a title, so each row holds two articles.
            assertTrue(((TextView) row.findViewById(R.id.tv_title1)).length() > 0);
        }

        // seven articles: the last row, drawn in a recycled row of two, has an empty right tile
        Cmd1Data odd = new Cmd1Data();
        for (int i = 0; i < 7; i++) {
            // Seven items after the header fill rows 1 to 4 as (0,1), (2,3), (4,5) and (6), so row
            // 1 + 3 holds a single article.
            odd.articals.add(DataAccessManager.getInstance().getCmd1DataArtical(13, i));
        }
        // This replaces list 13 in the shared DataAccessManager, which the third video tab reads
        // from here on.
        DataAccessManager.getInstance().setCmd1Data(13, odd);
        ListView car = wrapper(page(video, 2)).getRefreshableView();
        // Passing a row already filled with two articles as convertView checks that the adapter
        // clears every field of the right tile, including the rl_right tag, instead of leaving the
        // old values.
        View recycled = car.getAdapter().getView(1 + 3, row, car);
        assertEquals(0, ((TextView) recycled.findViewById(R.id.tv_title1)).length());
        assertEquals(0, ((TextView) recycled.findViewById(R.id.tv_num1)).length());
        assertEquals(null, ((ImageView) recycled.findViewById(R.id.iv_bkg1)).getDrawable());
        assertEquals(null, recycled.findViewById(R.id.rl_right).getTag());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndRetryLoadsOnceItIsBack() throws Exception {
        // The server is stopped before anything is hosted, so the first load of the headline
        // fails.
        mServer.stop();
        mServer = null;
        // nothing loaded yet, as on a first start
        DataAccessManager.getInstance().setCmd1Data(0, null);
        Fragment headline = page(host(new NewsFragment()), 0);
        View empty = headline.getView().findViewById(R.id.ll_net_err);
        // The error view appears asynchronously, after the failed load.
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        ListView lv = wrapper(headline).getRefreshableView();
        assertEquals(View.GONE, lv.getVisibility());

        // Once a server is running again, tapping retry must load the banner plus 8 articles and
        // hide the error view's parent container.
        mServer = NewsServer.start();
        headline.getView().findViewById(R.id.btn_refresh).performClick();
        TestUtil.waitFor(() -> lv.getAdapter().getCount() == 1 + 8);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, ((View) empty.getParent()).getVisibility());
    }

    @Test
    public void tappingItemsAndBannersOpensTheirScreens() {
        Fragment news = host(new NewsFragment());
        ListView lv = loaded(page(news, 0), 1);
        // Row 1 is the first article below the banner.
        lv.getChildAt(1).performClick();
        Intent i = nextStarted();
        assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("article_id"));
        // An article row sends its id with an empty from extra, while a banner sends its own tag
        // as the id with from set to banner.
        assertEquals("", i.getStringExtra("from"));

        // The banner pager's first child is the page being tapped, and its tag holds the id that
        // is sent.
        View banner = ((ViewGroup) lv.getChildAt(0).findViewById(R.id.vp)).getChildAt(0);
        banner.performClick();
        i = nextStarted();
        assertEquals(DetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(banner.getTag(), i.getStringExtra("article_id"));
        assertEquals("banner", i.getStringExtra("from"));

        // the reporter list has no banner and passes the pdf on
        ListView reporter = loaded(tapTab(news, 2), 0);
        reporter.getChildAt(0).performClick();
        i = nextStarted();
        assertEquals(DataAccessManager.getInstance().getCmd1DataArtical(2, 0).artical_id, i.getStringExtra("article_id"));
        assertTrue(i.getStringExtra("pdf").endsWith(".pdf"));

        // a video tile
        ListView shopping = loaded(page(host(new VideoFragment()), 0), 1);
        // Video rows hold two tiles, and the left tile opens item 0 of list 11 with the video flag
        // set.
        shopping.getChildAt(1).findViewById(R.id.rl_left).performClick();
        i = nextStarted();
        assertTrue(i.getBooleanExtra("TYPE_IS_VIDEO", false));
        assertEquals(DataAccessManager.getInstance().getCmd1DataArtical(11, 0).artical_id, i.getStringExtra("article_id"));

        ListView mayor = loaded(tapTab(host(new EmailFragment()), 1), 0);
        mayor.getChildAt(0).performClick();
        i = nextStarted();
        // Hotline rows open GuanfangRelyActivity and send their id as hotlineID instead of
        // article_id.
        assertEquals(GuanfangRelyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(DataAccessManager.getInstance().getCmd2DataArtical(9, 0).artical_id, i.getStringExtra("hotlineID"));
    }

    @Test
    public void forumMayorAndDirectorOpenTheirWebPages() {
        Fragment forum = page(host(new NewsFragment()), 1);
        // The forum page's hotline image opens a web page through ACTION_VIEW, and only the host
        // of the URL is checked.
        forum.getView().findViewById(R.id.city_hot_line_iv).performClick();
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("wap.cnchu.com", i.getData().getHost());

        Fragment email = host(new EmailFragment());
        // The second and third mail tabs each open their own site, again checked by host only.
        page(email, 1).getView().findViewById(R.id.city_hot_line_enter).performClick();
        assertEquals("www.jingzhou.gov.cn", nextStarted().getData().getHost());
        tapTab(email, 2).getView().findViewById(R.id.city_hot_line_enter).performClick();
        assertEquals("www.jzxzzx.gov.cn", nextStarted().getData().getHost());
    }
}
