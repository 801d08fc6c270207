/*
 * Each helper fills one request record, gives it the shared MessageRecorder as its handler, starts
 * the request through LogicRequest and blocks in next() until a Message arrives, then returns that
 * Message's what. The first question is posted with nothing listening. The next two go to the
 * server from TestUtil.answering(503, "busy"), and all three must give 0.
 */
package com.calnolia.jingzhounews.logic;

import static org.junit.Assert.assertEquals;

import com.calnolia.jingzhounews.TestUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A question or a comment posted while the server is down or answers an error status gets the
 * failure Message.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLogicTest {

    private final MessageRecorder mHandler = new MessageRecorder();

    private int postQuestion() {
        LiuyanLogic.LiuyanData args = new LiuyanLogic.LiuyanData();
        args.uid = "1";
        args.title = "路灯不亮";
        args.content = "小区门口的路灯坏了";
        args.type = 1;
        args.handler = mHandler;
        LogicRequest.requestLiuyanLogic(args);
        // next() counts the recorded Messages before it waits, so the second question gets its own
        // Message back rather than the one left from the first post.
        return mHandler.next().what;
    }

    private int postComment() {
        ReplyLogic.ReplyLogicData args = new ReplyLogic.ReplyLogicData();
        args.hander = mHandler;
        args.userID = "1";
        args.articleId = "10";
        args.content = "说得好";
        args.fromWhere = "";
        LogicRequest.requestReplyLogic(args);
        return mHandler.next().what;
    }

    @Test
    public void postsFailWhenTheServerIsDownOrAnswersAnError() throws Exception {
        assertEquals(0, postQuestion());
        HttpServer busy = TestUtil.answering(503, "busy");
        try {
            assertEquals(0, postQuestion());
            assertEquals(0, postComment());
        } finally {
            busy.stop(0);
        }
    }
}
