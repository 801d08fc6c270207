/*
 * Fetches one page of comments for an article and posts the result to a Handler supplied by the
 * caller. The caller sets a CommentListArgs with the article id, a lasttime timestamp and the
 * handler, then runs the object. The response's data array is mapped into a Comments list. Success
 * is WHAT_SUCCESS with arg1 0 and the list wrapped in an InteractiveMessage; a null response or
 * any exception, including malformed JSON, becomes WHAT_FAILURE with obj null.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.Comment;
import com.calnolia.jingzhounews.model.Comments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListLogic implements Runnable {

    private HttpUtil mHttpUtil = new HttpUtil();
    private CommentListArgs mArgs = null;

    public void setCommentListArgs(CommentListArgs args) {
        mArgs = args;
    }

    /**
     * There is no duplicate-request guard here, so concurrent runs for the same article each make
     * their own request.
     */
    @Override
    public void run() {
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
            // Reporting from the catch means a parse error still reaches the handler as a failure.
            mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
        }
    }

    private void process() throws JSONException {
        // timestamp goes into the lasttime query value through %d, and articleId into id through
        // %s.
        String url = String.format("http://api.news-app.example/comments/?id=%s&lasttime=%d", mArgs.articleId, mArgs.timestamp);
        String result = mHttpUtil.request(url);
        Handler handler = mArgs.handler;
        if (result == null) {
            handler.sendMessage(handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
        } else {
            Comments comments = parse(result);
            InteractiveMessage im = new InteractiveMessage();
            im.obj = comments;
            handler.sendMessage(handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, 0, -1, im));
        }
    }

    private Comments parse(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        // data must be a JSON array or getJSONArray throws and run reports failure. An empty array
        // gives an empty Comments list and still counts as success.
        JSONArray dataJsonArray = obj.getJSONArray("data");
        Comments comments = new Comments();
        JSONObject tmpObj = null;
        for (int i = 0; i < dataJsonArray.length(); i++) {
            tmpObj = dataJsonArray.getJSONObject(i);
            Comment comment = new Comment();
            // Missing fields become empty strings through optString instead of failing the parse.
            comment.user_name = tmpObj.optString("name");
            comment.user_avatar = tmpObj.optString("avatar");
            comment.content = tmpObj.optString("content");
            comment.pub_time = tmpObj.optString("pub_time");
            comments.list.add(comment);
        }
        return comments;
    }

    public static class CommentListArgs {

        public String articleId;
        public long timestamp;
        public Handler handler;
    }
}
