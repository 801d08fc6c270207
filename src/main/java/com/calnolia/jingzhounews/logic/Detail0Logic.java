/*
 * Loads one article's detail and delivers it through the main UI handler pool, addressed by a key
 * the caller chooses rather than by a Handler. The caller fills Detail0Args with the article id, a
 * from value and the key, then runs the object. run refuses to start while another run with the
 * same key is active. It then fetches the article, parses the data object into Detail0Data, and
 * posts WHAT_DETAIL_SUCCESS or WHAT_DETAIL_FAILURE with arg1 and arg2 both -1.
 */
package com.calnolia.jingzhounews.logic;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.interaction.MainUIHandlerPool;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.Detail0Data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 详情的Logic处理逻辑</p>
 */
public class Detail0Logic implements Runnable {

    /**
     * Static map of the keys that have a run in progress, shared by every instance.
     */
    private static Map<String, Boolean> mThreadMaps = new ConcurrentHashMap<String, Boolean>();
    /**
     * 网络访问库
     */
    private HttpUtil mHttpUtil = new HttpUtil();
    private Detail0Args mDetail0Args;
    private MainUIHandlerPool mHandlerPool = NewsApplication.getInstance().getMainUIHandlerPool();

    public void setDetail0Args(Detail0Args args) {
        mDetail0Args = args;
    }

    @Override
    public void run() {
        // put returns the old value: null or false lets this run continue, while true means
        // another run with this key is active, so this one exits without sending any message.
        Boolean tmpState = mThreadMaps.put(mDetail0Args.key, true);
        //双重请求检验，如果已经在则拒绝处理
        if (tmpState == null || tmpState.booleanValue() == false) {
            //通过检验
        } else {
            return;
        }
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerPool.sendDetailMessage(mDetail0Args.key, InteractiveMessage.WHAT_DETAIL_FAILURE,
                    -1, -1, null);
        } finally {
            // Removes the key instead of storing false, so the next run for this key gets null
            // from put and proceeds.
            mThreadMaps.remove(mDetail0Args.key);
        }
    }

    private void process() throws JSONException {
        // article and from fill the id and from query values through %s.
        String url = String.format("http://api.news-app.example/article?id=%s&from=%s", mDetail0Args.article, mDetail0Args.from);
        String result = mHttpUtil.request(url);
        if (result == null) {
            mHandlerPool.sendDetailMessage(mDetail0Args.key, InteractiveMessage.WHAT_DETAIL_FAILURE,
                    -1, -1, null);
        } else {
            Detail0Data data = parse(result);
            InteractiveMessage im = new InteractiveMessage();
            im.obj = data;
            mHandlerPool.sendDetailMessage(mDetail0Args.key, InteractiveMessage.WHAT_DETAIL_SUCCESS,
                    -1, -1, im);
        }
    }

    /**
     * Missing fields fall back to optString's empty string or optLong's 0; only invalid JSON or a
     * missing or non-object data throws.
     */
    private Detail0Data parse(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        JSONObject newsObj = obj.getJSONObject("data");
        Detail0Data data = new Detail0Data();
        data.content = newsObj.optString("content");
        data.id = newsObj.optString("id");
        data.pub_time = newsObj.optString("pub_time");
        data.comments_num = newsObj.optLong("comments_num");
        data.is_video = newsObj.optLong("is_video");
        data.video_url = newsObj.optString("video_url");
        return data;
    }

    public static class Detail0Args {

        public String article;
        public String from;
        //用于在主界面放入线程列表
        public String key;
    }

}
