/*
 * Drives the search screen under Robolectric against a local news server. Each test opens the main
 * screen, clicks its search button and builds SearchActivity from the intent that click started. A
 * search types into the key field and presses the search button. Results arrive from another
 * thread, so tests poll with TestUtil.waitFor, which idles the main looper, until the adapter
 * count or the info text changes. Rows are found by rendering each adapter view and reading its
 * title, and item clicks are checked through the intents they start.
 */
package com.calnolia.jingzhounews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.jingzhounews.details.DetailActivity;
import com.calnolia.jingzhounews.details.GuanfangRelyActivity;
import com.calnolia.jingzhounews.search.SearchActivity;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private NewsServer mServer;
    private SearchActivity mSearch;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        // The server is started before the screen is built, so any request made during activity
        // setup finds it listening.
        mServer = NewsServer.start();
        // opened from the main screen's right drawer
        MainActivity1 main = NavigationTest.startMain().get();
        main.findViewById(R.id.search_btn).performClick();
        // Building from the intent that the click recorded gives SearchActivity the same extras
        // that the main screen passes to it.
        mSearch = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        mList = (ListView) mSearch.findViewById(R.id.lv_result);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void search(String key) {
        ((EditText) mSearch.findViewById(R.id.et_key)).setText(key);
        mSearch.findViewById(R.id.btn_search).performClick();
    }

    private String rowTitle(int position) {
        // Passing null as convertView makes the adapter inflate a fresh row, so the title that is
        // read belongs to this position alone.
        View row = mList.getAdapter().getView(position, null, mList);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Returns the first row whose title matches exactly; a missing title fails the test instead of
     * returning -1.
     */
    private int rowOf(String title) {
        for (int i = 0; i < mList.getAdapter().getCount(); i++) {
            if (rowTitle(i).equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String info() {
        return ((TextView) mSearch.findViewById(R.id.tv_info)).getText().toString();
    }

    @Test
    public void wordInTitlesListsArticlesAndHotlinesThatOpen() {
        search("公园");
        // Articles and hotline questions share one list, and the count reaches 3 only after the
        // server's answer is shown.
        TestUtil.waitFor(() -> mList.getAdapter().getCount() == 3);
        assertEquals(View.GONE, mSearch.findViewById(R.id.empty_view).getVisibility());

        int article = rowOf("市区新建三座口袋公园本周开放");
        // The position doubles as the id, because the test does not rely on the adapter's ids.
        mList.performItemClick(null, article, article);
        Intent intent = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("article_id"));

        int hotline = rowOf("公园健身器材损坏");
        mList.performItemClick(null, hotline, hotline);
        intent = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(GuanfangRelyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1007", intent.getStringExtra("hotlineID"));
    }

    @Test
    public void emptyFieldOrUnknownWordShowsTheInfo() {
        // A field of only spaces is checked without waitFor, so the screen must set this prompt
        // synchronously, without a request.
        search("  ");
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.ll_info).getVisibility());
        assertEquals("请输入搜索关键字", info());

        search("没有这个词");
        TestUtil.waitFor(() -> "没有找到相关内容".equals(info()));
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.ll_info).getVisibility());
        assertEquals(0, mList.getAdapter().getCount());
    }

    @Test
    public void wordWithASpaceReachesTheServer() {
        search("小区 停车");
        // An inner space must not block the search: the no-results info shows that the server
        // answered, and the hidden network-error layout shows that the request did not fail.
        TestUtil.waitFor(() -> "没有找到相关内容".equals(info()));
        assertEquals(View.GONE, mSearch.findViewById(R.id.ll_net_err).getVisibility());
    }

    @Test
    public void serverDownShowsRetryThatSearchesAgain() throws Exception {
        mServer.stop();
        search("公园");
        TestUtil.waitFor(() -> mSearch.findViewById(R.id.ll_net_err).getVisibility() == View.VISIBLE);
        assertEquals(0, mList.getAdapter().getCount());

        // The new server replaces mServer, so tearDown stops this one.
        mServer = NewsServer.start();
        // Retry must repeat the last search word, because the field is not typed again.
        mSearch.findViewById(R.id.btn_refresh).performClick();
        TestUtil.waitFor(() -> mList.getAdapter().getCount() == 3);
        assertEquals(View.GONE, mSearch.findViewById(R.id.empty_view).getVisibility());
    }
}
