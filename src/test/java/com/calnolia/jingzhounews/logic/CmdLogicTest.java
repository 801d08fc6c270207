/*
 * Robolectric tests of the list-command logic, run through LogicRequest.requestCmdLogic against a
 * local NewsServer. Each request first registers a MessageRecorder in the main UI handler pool
 * under the command id and then takes the next Message it gets. In that Message, what is 1 for
 * success and 0 for failure, arg1 gives the page kind, and the payload is Cmd1Data or Cmd2Data.
 * Paging passes the previous page's lastTimeStamp as a cursor. Stopping the server mid-test shows
 * that first pages fall back to a cached copy while next pages and never-fetched lists fail.
 */
package com.calnolia.jingzhounews.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.model.Cmd2Data;

import java.util.HashSet;
import java.util.Set;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmdLogicTest {

    private NewsServer mServer;
    /**
     * One recorder serves every request in a test; the request helper registers it again under
     * each command id it uses.
     */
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

    /** Sends a list request as the list screens do and returns the Message their Handler gets. */
    private Message request(int cmdId, int processType, long timeStamp) {
        NewsApplication.getInstance().getMainUIHandlerPool().registerUIHandler(cmdId, mHandler);
        LogicRequest.RequestInfo ri = new LogicRequest.RequestInfo();
        ri.cmdId = cmdId;
        ri.processType = processType;
        // First-page and refresh requests pass 0, while a next-page request passes the
        // lastTimeStamp of the page before it.
        ri.timeStamp = timeStamp;
        LogicRequest.requestCmdLogic(ri);
        return mHandler.next();
    }

    private static Object data(Message m) {
        return ((InteractiveMessage) m.obj).obj;
    }

    private void stopServer() {
        mServer.stop();
        mServer = null;
    }

    @Test
    public void articleListFirstNextAndRefresh() {
        Message m = request(0, BaseLogic.PROCESS_FIRST_PAGE, 0);
        assertEquals(1, m.what);
        assertEquals(InteractiveMessage.ARG1_FIRST_PAGE, m.arg1);
        Cmd1Data first = (Cmd1Data) data(m);
        // Command 0 returns 8 articles and 3 banners on its first page and 2 more on the next
        // page.
        assertEquals(8, first.articals.size());
        assertEquals(3, first.banners.size());
        Set<String> ids = new HashSet<String>();
        for (Cmd1Data.Artical a : first.articals) {
            ids.add(a.artical_id);
        }

        m = request(0, BaseLogic.PROCESS_NEXT_PAGE, first.lastTimeStamp);
        assertEquals(InteractiveMessage.ARG1_NEXT_PAGE, m.arg1);
        Cmd1Data next = (Cmd1Data) data(m);
        assertEquals(2, next.articals.size());
        // The next page starts older than the first one ended, and ids.add returning true for each
        // item shows that no article repeats.
        assertTrue(next.lastTimeStamp < first.lastTimeStamp);
        for (Cmd1Data.Artical a : next.articals) {
            assertTrue(ids.add(a.artical_id));
        }

        m = request(0, BaseLogic.PROCESS_REFRESH, 0);
        assertEquals(1, m.what);
        assertEquals(InteractiveMessage.ARG1_REFRESH, m.arg1);
        // A refresh succeeds with arg1 set to ARG1_REFRESH and starts with the same article as the
        // first page.
        assertEquals(first.articals.get(0).title, ((Cmd1Data) data(m)).articals.get(0).title);
    }

    @Test
    public void hotlineListFirstNextAndRefresh() {
        Message m = request(9, BaseLogic.PROCESS_FIRST_PAGE, 0);
        assertEquals(1, m.what);
        Cmd2Data first = (Cmd2Data) data(m);
        assertEquals(8, first.articals.size());
        // Hotline items carry is_rely, 1 for the first item and 0 for the second, which
        // GuanfangRelyActivityTest shows as two different icons.
        assertEquals(1, first.articals.get(0).is_rely);
        assertEquals(0, first.articals.get(1).is_rely);

        m = request(9, BaseLogic.PROCESS_NEXT_PAGE, first.lastTimeStamp);
        assertEquals(1, m.what);
        assertEquals(InteractiveMessage.ARG1_NEXT_PAGE, m.arg1);
        Cmd2Data next = (Cmd2Data) data(m);
        assertEquals(2, next.articals.size());
        for (Cmd2Data.Artical a : first.articals) {
            assertTrue(!a.artical_id.equals(next.articals.get(0).artical_id));
        }

        m = request(9, BaseLogic.PROCESS_REFRESH, 0);
        assertEquals(InteractiveMessage.ARG1_REFRESH, m.arg1);
        assertEquals(8, ((Cmd2Data) data(m)).articals.size());
    }

    @Test
    public void listsComeBackFromTheCacheWhenTheServerIsDown() {
        // These two successful fetches fill the cache, the second one through a refresh, before
        // the server is stopped.
        Cmd1Data articles = (Cmd1Data) data(request(0, BaseLogic.PROCESS_FIRST_PAGE, 0));
        Cmd2Data hotlines = (Cmd2Data) data(request(9, BaseLogic.PROCESS_REFRESH, 0));
        stopServer();

        Message m = request(0, BaseLogic.PROCESS_FIRST_PAGE, 0);
        assertEquals(1, m.what);
        // With the server down, first-page requests still succeed and return the cached items, the
        // eighth article of command 0 and the first hotline of command 9 included.
        assertEquals(articles.articals.get(7).title, ((Cmd1Data) data(m)).articals.get(7).title);
        m = request(9, BaseLogic.PROCESS_FIRST_PAGE, 0);
        assertEquals(1, m.what);
        assertEquals(hotlines.articals.get(0).title, ((Cmd2Data) data(m)).articals.get(0).title);
    }

    @Test
    public void noCacheAndNoServerGivesTheFailureMessage() {
        stopServer();
        // Commands 1 and 10 are not requested earlier in this test, so with the server down they
        // fail with what 0 and a null obj, for both the first-page and the refresh kinds.
        Message m = request(1, BaseLogic.PROCESS_FIRST_PAGE, 0);
        assertEquals(0, m.what);
        assertEquals(InteractiveMessage.ARG1_FIRST_PAGE, m.arg1);
        assertNull(m.obj);
        assertEquals(0, request(10, BaseLogic.PROCESS_REFRESH, 0).what);
    }

    @Test
    public void nextPageFailsPastTheEndAndWithTheServerDown() {
        Cmd1Data first = (Cmd1Data) data(request(5, BaseLogic.PROCESS_FIRST_PAGE, 0));
        Cmd1Data next = (Cmd1Data) data(request(5, BaseLogic.PROCESS_NEXT_PAGE, first.lastTimeStamp));
        // Command 5 has two pages, so a third next-page request fails with what 0 while arg1 still
        // reports ARG1_NEXT_PAGE.
        Message m = request(5, BaseLogic.PROCESS_NEXT_PAGE, next.lastTimeStamp);
        assertEquals(0, m.what);
        assertEquals(InteractiveMessage.ARG1_NEXT_PAGE, m.arg1);

        stopServer();
        // A next page that was fetched earlier still fails once the server is down, so next pages
        // are not served from the cache.
        m = request(5, BaseLogic.PROCESS_NEXT_PAGE, first.lastTimeStamp);
        assertEquals(0, m.what);
        assertEquals(InteractiveMessage.ARG1_NEXT_PAGE, m.arg1);
    }
}
