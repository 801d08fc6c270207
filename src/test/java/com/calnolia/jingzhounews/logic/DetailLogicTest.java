/*
 * Robolectric tests of the detail, comment and search logic against a NewsServer started for each
 * test. Article requests go through Detail0Logic with the handler registered in the main UI
 * handler pool under the key from LogicUtil.generateDetail0Key. Hotline and comment requests
 * instead pass the handler in their args, and search builds a SearchLogic and submits it to
 * AppNetManager itself. The success and failure codes differ by logic: the WHAT_DETAIL constants
 * for articles, 5 and 4 for hotlines, and 1 and 0 for comments and search. Each kind is checked
 * with known ids, unknown ids and the server stopped.
 */
package com.calnolia.jingzhounews.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.net.AppNetManager;
import com.calnolia.jingzhounews.model.Comments;
import com.calnolia.jingzhounews.model.Detail0Data;
import com.calnolia.jingzhounews.model.Detail2Data;
import com.calnolia.jingzhounews.model.SearchItem;

import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailLogicTest {

    private NewsServer mServer;
    private final MessageRecorder mHandler = new MessageRecorder();

    @Before
    public void setUp() throws Exception {
        mServer = NewsServer.start();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /** Requests an article as DetailFragment does, the Handler registered under its key. */
    private Message article(String id, boolean isVideo, boolean fromBanner) {
        Detail0Logic.Detail0Args args = new Detail0Logic.Detail0Args();
        args.article = id;
        args.from = fromBanner ? "banner" : "";
        // The key combines the video flag, the banner flag and the id; the handler must be
        // registered under exactly this key for the result to reach it.
        args.key = LogicUtil.generateDetail0Key(isVideo, fromBanner, id);
        NewsApplication.getInstance().getMainUIHandlerPool().registerDetailHandler(args.key, mHandler);
        LogicRequest.requestDetail0Logic(args);
        return mHandler.next();
    }

    private Message hotline(String id) {
        Detail2Logic.Detail2Args args = new Detail2Logic.Detail2Args();
        args.id = id;
        // Hotline, comment and search requests carry their handler in the args, so no registration
        // in the pool is needed for them.
        args.handler = mHandler;
        LogicRequest.requestDetail2Logic(args);
        return mHandler.next();
    }

    private Message comments(String id) {
        CommentListLogic.CommentListArgs args = new CommentListLogic.CommentListArgs();
        args.articleId = id;
        args.handler = mHandler;
        LogicRequest.requestCommentListLogic(args);
        return mHandler.next();
    }

    private Message search(String key) {
        SearchLogic.Args args = new SearchLogic.Args();
        args.key = key;
        args.handler = mHandler;
        SearchLogic logic = new SearchLogic();
        logic.setArgs(args);
        AppNetManager.getInstance().submit(logic);
        return mHandler.next();
    }

    private static Object data(Message m) {
        return ((InteractiveMessage) m.obj).obj;
    }

    @Test
    public void articleDetail() {
        Message m = article("10", false, true);
        assertEquals(InteractiveMessage.WHAT_DETAIL_SUCCESS, m.what);
        Detail0Data d = (Detail0Data) data(m);
        assertTrue(d.content.contains("夜读"));
        // The publish time is formatted as year-month-day and hours:minutes; the assertion message
        // prints the actual value when it does not match.
        assertTrue(d.pub_time, d.pub_time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(2, d.comments_num);
        assertEquals(0, d.is_video);

        // 视频栏目（汽车13）的文章
        d = (Detail0Data) data(article("111", true, false));
        assertEquals(1, d.is_video);
        // Article 111 is requested with the video flag set and comes back with is_video 1 and an
        // http video URL.
        assertTrue(d.video_url.startsWith("http://"));
    }

    @Test
    public void hotlineDetail() {
        Message m = hotline("1001");
        assertEquals(5, m.what);
        Detail2Data d = (Detail2Data) data(m);
        assertEquals(1, d.is_replied);
        // Hotline 1001 has been replied to and its reply is HTML starting with a paragraph tag,
        // while 1002 has not.
        assertTrue(d.reply_content.startsWith("<p>"));
        assertEquals(0, ((Detail2Data) data(hotline("1002"))).is_replied);
    }

    @Test
    public void commentList() {
        Message m = comments("10");
        assertEquals(1, m.what);
        Comments c = (Comments) data(m);
        assertEquals(2, c.list.size());
        assertEquals("测试用户", c.list.get(0).user_name);
        assertTrue(c.list.get(0).user_avatar.startsWith("http://"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsArticlesAndHotlines() {
        Message m = search("夜");
        assertEquals(1, m.what);
        List<SearchItem> list = (List<SearchItem>) data(m);
        boolean article10 = false;
        boolean hotline = false;
        for (SearchItem item : list) {
            assertTrue(item.title.contains("夜"));
            // Every result must contain the search word in its title; the flags require article 10
            // as a type 0 item and at least one type 9 item.
            article10 |= item.article_id.equals("10") && item.type == 0;
            hotline |= item.type == 9;
        }
        assertTrue(article10 && hotline);
        // A word with no matches still succeeds with an empty list, whereas an empty search key
        // fails with what 0.
        assertEquals(0, ((List<?>) data(search("没有这个词"))).size());
    }

    @Test
    public void unknownArticleOrHotlineAndEmptySearchFail() {
        // Unknown id 9999 fails for articles, hotlines and comments, each with its own failure
        // code.
        assertEquals(InteractiveMessage.WHAT_DETAIL_FAILURE, article("9999", false, false).what);
        assertEquals(4, hotline("9999").what);
        assertEquals(0, comments("9999").what);
        assertEquals(0, search("").what);
    }

    @Test
    public void serverDownFails() {
        mServer.stop();
        mServer = null;
        // With the server stopped, each logic reports the same failure code it uses for an unknown
        // id.
        assertEquals(InteractiveMessage.WHAT_DETAIL_FAILURE, article("10", false, false).what);
        assertEquals(4, hotline("1001").what);
        assertEquals(0, comments("10").what);
        assertEquals(0, search("夜").what);
    }
}
