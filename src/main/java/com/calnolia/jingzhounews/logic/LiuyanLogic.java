/*
 * Submits a message with a user id, title, content and type as a form post, and tells a Handler
 * only whether it succeeded. setLiuyanData must come before run. run calls process, which builds
 * the form, posts it, and turns the HTTP status and the JSON "code" field into WHAT_SUCCESS or
 * WHAT_FAILURE. Every message sent has -1 args and a null obj, so the receiver learns nothing
 * beyond the what value.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.utils.AppLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LiuyanLogic implements Runnable {
	/**
	 * Filled by the caller; uid is sent under the form key "id" and type as its decimal string.
	 */
	public static class LiuyanData {
		public String uid;
		public String title;
		public String content;
		public int type;
		public Handler handler;
	}

	/**
	 * process reads this without a null check, so it must be set first.
	 */
	private LiuyanData mArgs;

	public void setLiuyanData(LiuyanData args) {
		mArgs = args;
	}

	@Override
	public void run() {
		// Exceptions escaping process are only printed; no message reaches the handler then.
		try {
			process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 留言提交
	 * @throws org.json.JSONException
	 */
	private void process() throws JSONException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("id", mArgs.uid));
		params.add(new BasicNameValuePair("title", mArgs.title));
		params.add(new BasicNameValuePair("content", mArgs.content));
		// String concatenation turns the int into text, e.g. type 3 is sent as "3".
		params.add(new BasicNameValuePair("type", ""+mArgs.type));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost("http://app.news.example/hotline");
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postMethod);

			int resCode = httpResponse.getStatusLine().getStatusCode();
			AppLog.i("TAG", "[ReplyLogic]resCode = " + resCode);
			// Any non-200 status fails without reading the body.
			if (resCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				AppLog.i("TAG", "[ReplyLogic]result = " + result);
				if (TextUtils.isEmpty(result)) {
					mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
				} else {
					boolean bCallbackSuccess = true;
					try {
						JSONObject json = new JSONObject(result);
						int code = json.optInt("code");
						// optInt yields 0 when "code" is missing or not numeric, so such replies
						// fail just like an explicit 0; any other value, e.g. 1 or -1, counts as
						// success.
						if (code == 0) {
							bCallbackSuccess = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Malformed JSON is also reported as failure.
						bCallbackSuccess = false;
					}

					if (bCallbackSuccess) {
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, -1, -1, null));
					} else {
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
					}
				}
			} else {
				mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Transport errors become a plain failure with no detail.
			mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
		} catch (IOException e) {
			e.printStackTrace();
			mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
		} finally {
			// Releases the client's connections on every path.
			httpClient.getConnectionManager().shutdown();
		}
	}

}
