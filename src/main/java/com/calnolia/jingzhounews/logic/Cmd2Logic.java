/*
 * Loads the hotline question list for BaseLogic. It parses the data.hotlines array into a Cmd2Data
 * and reads a cached Cmd2Data from disk when the network fails. Both parsers map each entry the
 * same way and return null on any JSON or number error; only parseNextPage also treats an empty
 * list as null.
 */
package com.calnolia.jingzhounews.logic;

import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.model.Cmd2Data;
import com.calnolia.jingzhounews.utils.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 热线问题Logic处理</p>
 */
public class Cmd2Logic extends BaseLogic<Cmd2Data> {

    @Override
    protected Cmd2Data getCache() {
        // This is the same per-command-id cache file that BaseLogic writes. A stored object that
        // is not a Cmd2Data makes the cast throw, and the exception ends up in BaseLogic.run.
        File cache = CacheUtil.getCache(mCmdId);
        if (cache.exists()) {
            Object readObject = Util.readObject(cache);
            if (readObject != null) {
                return (Cmd2Data) readObject;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected Cmd2Data parseFirstPage(String strCache) {
        JSONObject allObject;
        JSONObject jsonObject;
        Cmd2Data cmd = new Cmd2Data();
        try {
            allObject = new JSONObject(strCache);
            jsonObject = allObject.getJSONObject("data");
            JSONArray articalArray = jsonObject.getJSONArray("hotlines");
            JSONObject obj;
            for (int i = 0; i < articalArray.length(); i++) {
                obj = articalArray.getJSONObject(i);
                Cmd2Data.Artical tmp = new Cmd2Data.Artical();
                tmp.artical_id = obj.optString("id");
                // is_replied is read as a string and then parsed, so a missing or non-numeric
                // value throws NumberFormatException and discards the whole page.
                tmp.is_rely = Long.parseLong(obj.optString("is_replied"));
                tmp.pub_time = obj.optString("pub_time");
                tmp.title = obj.optString("title");
                tmp.rely_time = obj.optString("reply_time");
                tmp.rely_content = obj.optString("reply_content");
                tmp.content = obj.optString("content");
                // lastTimeStamp comes from the last hotline, or 0 when its timestamp is absent. An
                // empty array leaves it unset, and the empty data is still returned as a success.
                if (i == articalArray.length() - 1) {
                    cmd.lastTimeStamp = obj.optLong("timestamp");
                }
                cmd.articals.add(tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            //共有可能出现的错误类型
            e.printStackTrace();
            return null;
        }
        return cmd;
    }

    @Override
    protected Cmd2Data parseNextPage(String strCache) {
        JSONObject allObject;
        JSONObject jsonObject;
        Cmd2Data cmd = new Cmd2Data();
        try {
            allObject = new JSONObject(strCache);
            jsonObject = allObject.getJSONObject("data");
            JSONArray articalArray = jsonObject.getJSONArray("hotlines");
            JSONObject obj;
            for (int i = 0; i < articalArray.length(); i++) {
                obj = articalArray.getJSONObject(i);
                Cmd2Data.Artical tmp = new Cmd2Data.Artical();
                tmp.artical_id = obj.optString("id");
                tmp.is_rely = Long.parseLong(obj.optString("is_replied"));
                tmp.pub_time = obj.optString("pub_time");
                tmp.title = obj.optString("title");
                tmp.rely_time = obj.optString("reply_time");
                tmp.rely_content = obj.optString("reply_content");
                tmp.content = obj.optString("content");
                //处理时间戳
                if (i == articalArray.length() - 1) {
                    cmd.lastTimeStamp = obj.optLong("timestamp");
                }
                cmd.articals.add(tmp);
            }
            //没有任何资料时返回null
            if (cmd.articals.size() == 0) {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            //共有可能出现的错误类型
            e.printStackTrace();
            return null;
        }
        return cmd;
    }
}
