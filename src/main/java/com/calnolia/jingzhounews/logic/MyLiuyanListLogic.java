/*
 * Fetches a list of LiuyanItem entries for the stored user id and hands it to a Handler. run
 * builds a request carrying the id from Preferences and fetches it through HttpUtil. It then
 * passes the text to parse, which turns the JSON "data" array into items. setArgs must be called
 * before run.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.LiuyanItem;
import com.calnolia.jingzhounews.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLiuyanListLogic implements Runnable {
	public static class Args {
		public Handler handler;
	}

	private Args mArgs;
	private HttpUtil mHttpUtil = new HttpUtil();

	public void setArgs(Args args) {
		mArgs = args;
	}

	@Override
	public void run() {
		String uid = Preferences.getInstance().getUserId();
		// %s inserts the id as-is; a null id becomes the text "null".
		String url = String.format("http://app.news.example/questions?uid=%s", uid);
		String content = mHttpUtil.request(url);
		// Null or empty content sends an empty WHAT_FAILURE.
		if (TextUtils.isEmpty(content)) {
			mArgs.handler.sendEmptyMessage(InteractiveMessage.WHAT_FAILURE);
		} else {
			List<LiuyanItem> list = parse(content);
			if (list == null) {
				mArgs.handler.sendEmptyMessage(InteractiveMessage.WHAT_FAILURE);
			} else {
				InteractiveMessage im = new InteractiveMessage();
				im.obj = list;
				// obtainMessage(what, obj) makes the InteractiveMessage the Message obj, with the
				// list inside its own obj.
				mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, im));
			}
		}
	}

	private List<LiuyanItem> parse(String content) {
		List<LiuyanItem> list = null;
		try {
			JSONObject root = new JSONObject(content);
			// Only code 1 is accepted here; any other value, including a missing code read as 0,
			// returns null and so a failure.
			if (root.optInt("code") != 1) {
				return null;
			}

			JSONArray arr = root.getJSONArray("data");
			int len = arr.length();
			list = new ArrayList<LiuyanItem>(len);
			for (int i = 0; i < len; i++) {
				JSONObject tmp = arr.getJSONObject(i);
				LiuyanItem item = new LiuyanItem();
				item.article_id = tmp.optString("article_id");
				item.pub_time = tmp.optString("pub_time");
				item.title = tmp.optString("title");
				item.timestamp = tmp.optLong("timestamp");
				list.add(item);
			}
		} catch (JSONException e) {
			// A JSONException after the list exists returns the items added so far, which run
			// reports as success; one before that returns null.
			e.printStackTrace();
		}
		return list;
	}

}
