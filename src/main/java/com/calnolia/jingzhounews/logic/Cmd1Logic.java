/*
 * Loads the news timeline for BaseLogic. It parses the JSON response into a Cmd1Data of banners
 * and articles, and it reads a previously cached Cmd1Data back from disk. BaseLogic calls
 * parseFirstPage for first loads and refreshes, parseNextPage for older pages, and getCache when
 * the network request fails. Both parsers return null on any JSON or number error, which BaseLogic
 * turns into a failure message.
 */
package com.calnolia.jingzhounews.logic;

import android.util.Log;

import com.calnolia.jingzhounews.model.CacheUtil;
import com.calnolia.jingzhounews.model.Cmd1Data;
import com.calnolia.jingzhounews.utils.Util;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 资讯Logic处理</p>
 */
public class Cmd1Logic extends BaseLogic<Cmd1Data> {

    @Override
    protected Cmd1Data getCache() {
        // The cache file is looked up by command id; BaseLogic writes the same file after a
        // successful first page or refresh.
        File cache = CacheUtil.getCache(mCmdId);
        if (cache.exists()) {
            Object readObject = Util.readObject(cache);
            if (readObject != null) {
                // The cast expects a Cmd1Data. Any other type throws ClassCastException, which
                // BaseLogic.run catches and logs, and then no message is sent.
                return (Cmd1Data) readObject;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected Cmd1Data parseFirstPage(String strCache) {
        Cmd1Data cmd = new Cmd1Data();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(strCache);
            jsonObject = jsonObject.getJSONObject("data");
            // getJSONArray throws when banners is missing or is not an array, so a response
            // without it fails the whole page.
            JSONArray bannerArray = jsonObject.getJSONArray("banners");
            JSONObject obj;
            for (int i = 0; i < bannerArray.length(); i++) {
                obj = bannerArray.getJSONObject(i);
                Cmd1Data.Banner tmp = new Cmd1Data.Banner();
                tmp.artical_id = obj.optString("article_id");
                tmp.pic_url = obj.optString("pic_url");
                tmp.pic_description = obj.optString("pic_description");
                cmd.banners.add(tmp);
            }
            JSONArray articalArray = jsonObject.getJSONArray("articles");
            for (int i = 0; i < articalArray.length(); i++) {
                obj = articalArray.getJSONObject(i);
                Cmd1Data.Artical tmp = new Cmd1Data.Artical();
                tmp.artical_id = obj.optString("article_id");
                // optString returns an empty string for a missing key, and parseLong then throws
                // NumberFormatException, so one article without commentNum makes the whole page
                // null.
                tmp.commentNum = Long.parseLong(obj.optString("commentNum"));
                tmp.pub_img = obj.optString("pub_img");
                tmp.pub_time = obj.optString("pub_time");
                tmp.title = obj.optString("title");
                // mCmdId is an Integer compared with an int literal, so it is unboxed and compared
                // by value; only command id 2 reads the pdf field.
                if (mCmdId == 2) {
                    //处理PDF，这里对应的是资料文件
                    tmp.pdf = obj.optString("pdf");
                }
                //处理时间戳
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
    protected Cmd1Data parseNextPage(String strCache) {
        // Logs the entire raw response at error level on every next-page load.
        Log.e("TAG", "content:"+strCache);
        JSONObject jsonObject;
        Cmd1Data cmd = new Cmd1Data();
        try {
            jsonObject = new JSONObject(strCache);
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray articalArray = jsonObject.getJSONArray("articles");
            JSONObject obj;
            for (int i = 0; i < articalArray.length(); i++) {
                obj = articalArray.getJSONObject(i);
                Cmd1Data.Artical tmp = new Cmd1Data.Artical();
                tmp.artical_id = obj.optString("article_id");
                tmp.commentNum = Long.parseLong(obj.optString("commentNum"));
                tmp.pub_img = obj.optString("pub_img");
                tmp.pub_time = obj.optString("pub_time");
                tmp.title = obj.optString("title");
                if (mCmdId == 2) {
                    //处理PDF，这里对应的是资料文件
                    tmp.pdf = obj.optString("pdf");
                }
                cmd.articals.add(tmp);
                //处理时间戳
                if (i == articalArray.length() - 1) {
                    cmd.lastTimeStamp = obj.optLong("timestamp");
                }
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
