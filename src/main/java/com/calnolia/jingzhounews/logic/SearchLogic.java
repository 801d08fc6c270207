/*
 * Searches the server for a keyword and sends the results to a Handler. The caller sets Args (key
 * and handler) with setArgs and then runs the object. run fetches the URL through HttpUtil.request
 * and turns the JSON into SearchItem objects with parse. On success it sends an InteractiveMessage
 * that holds the key and the list; otherwise it sends an empty WHAT_FAILURE.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.logic.net.HttpUtil;
import com.calnolia.jingzhounews.model.SearchItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLogic implements Runnable{
	private Args mArgs;
	private HttpUtil mHttpUtil = new HttpUtil();
	public SearchLogic() {
	}
	
	public void setArgs(Args args){
		mArgs =args;
	}
	
	@Override
	public void run() {
		// The key is passed through Uri.encode so spaces and non-ASCII text survive in the query,
		// for example "a b" becomes "a%20b".
		String url = String.format("http://app.newsapp.example/search?q=%s",android.net.Uri.encode(mArgs.key));
		String result = mHttpUtil.request(url);
		if(TextUtils.isEmpty(result)){
			mArgs.handler.sendEmptyMessage(InteractiveMessage.WHAT_FAILURE);
		}else{
			List<SearchItem> list = parse(result);
			// null means the response code was not 1 or the JSON could not be read; a response
			// with code 1 and an empty data array still reports success, with an empty list.
			if(list==null){
				mArgs.handler.sendEmptyMessage(InteractiveMessage.WHAT_FAILURE);
			}else{
				InteractiveMessage im = new InteractiveMessage();
				// The key is sent back with the list so the receiver can match the results to the
				// query that produced them.
				im.message = mArgs.key;
				im.obj = list;
				mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, im));
			}
		}
	}
	private List<SearchItem> parse(String data){
		List<SearchItem> list = null;
		try {
            JSONObject obj = new JSONObject(data);
            final int code = obj.optInt("code");
            // Only code 1 builds a list. Missing item fields become "" through optString, and a
            // missing type becomes 0. If data is missing, list stays null; if element i is not an
            // object, the items read before i are returned.
            if (code == 1) {
            	JSONArray arr = obj.getJSONArray("data");
            	int count = arr.length();
            	list = new ArrayList<SearchItem>(count);
            	for(int i=0;i<count;i++){
            		JSONObject temp = arr.getJSONObject(i);
            		SearchItem item = new SearchItem();
            		item.category = temp.optString("category");
            		item.article_id = temp.optString("article_id");
            		item.pub_time = temp.optString("pub_time");
            		item.title = temp.optString("title");
            		item.type = temp.optInt("type");
            		list.add(item);
            	}
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return list;
	}
	public static class Args{
		public String key;
		public Handler handler;
	}
}
