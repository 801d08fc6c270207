/*
 * Loads one hotline question's detail and posts it to the Handler given in Detail2Args. The caller
 * sets the handler and the question id, then runs the object. process fetches the hotline by id,
 * parse maps the data object into Detail2Data, and the handler receives WHAT_DETAIL_SUCCESS with
 * the data wrapped in an InteractiveMessage. A null response or any exception, such as malformed
 * JSON, produces WHAT_DETAIL_FAILURE with obj null.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.Detail2Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * [问题详情]处理逻辑</p>
 */
public class Detail2Logic implements Runnable {

    //参数
    private Detail2Args mDetail2Args;
    private HttpUtil mHttpUtil = new HttpUtil();

    public void setDetail2Args(Detail2Args args) {
        mDetail2Args = args;
    }

    @Override
    public void run() {
        // There is no duplicate guard, so each run makes its own request.
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
            // Sending from the catch means a parse exception still reaches the handler as a
            // failure.
            mDetail2Args.handler.sendMessage(mDetail2Args.handler.obtainMessage(InteractiveMessage.WHAT_DETAIL_FAILURE, -1, -1, null));
        }
    }

    private void process() throws JSONException {
        Handler handler = mDetail2Args.handler;
        String url = String.format("http://api.news-app.example/hotline?id=%s",mDetail2Args.id);

        String result = mHttpUtil.request(url);
        if (result == null) {
            handler.sendMessage(handler.obtainMessage(InteractiveMessage.WHAT_DETAIL_FAILURE, -1, -1, null));
        } else {

            Detail2Data data = parse(result);
            InteractiveMessage im = new InteractiveMessage();
            im.obj = data;
            handler.sendMessage(handler.obtainMessage(InteractiveMessage.WHAT_DETAIL_SUCCESS, -1, -1, im));
        }
    }

    private Detail2Data parse(String result) throws JSONException {
        JSONObject allObj = new JSONObject(result);
        JSONObject obj = allObj.getJSONObject("data");
        Detail2Data data = new Detail2Data();
        data.content = obj.optString("content");
        data.id = obj.optString("id");
        // is_replied is read with optLong, so a missing value becomes 0, whereas the list parsing
        // in Cmd2Logic throws on it.
        data.is_replied = obj.optLong("is_replied");
        data.pub_time = obj.optString("pub_time");
        data.reply_content = obj.optString("reply_content");
        data.reply_time = obj.optString("reply_time");
        data.title = obj.optString("title");
        return data;
    }

    public static class Detail2Args {

        public Handler handler;
        public String id;
    }

}
