/*
 * Registers or logs in a user who signed in through a third-party platform, and reports the result
 * to a Handler. It posts the platform type, token, open id, expiry, nickname and avatar as a form.
 * LogicRequest.requestThreePartyRegisterOrLogin fills DataArgs and submits the object. run calls
 * process, which checks the HTTP status and parses the JSON reply; on success it stores the
 * returned id and email in Preferences before sending WHAT_SUCCESS. A failure on a non-empty 200
 * reply carries a RegisterResultData; all other failures carry null.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.model.RegisterResultData;
import com.calnolia.jingzhounews.utils.AppLog;
import com.calnolia.jingzhounews.utils.Preferences;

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
import org.json.JSONObject;

public class LoginAndRegister0Logic implements Runnable {
	/**
	 * Filled from the platform's stored account; expiration is the platform's expiry time and is
	 * sent as its decimal string.
	 */
	public static class DataArgs {
		//1 表示qq 2表示新浪
		public int type;
		public String token;
		public String openID;
		public String nick;
		public long expiration;
		public String avatar;
		public Handler handler;
	}

	/**
	 * Must be set through setDataArgs before run, since process reads it without a null check.
	 */
	private DataArgs mArgs;

	public void setDataArgs(DataArgs args) {
		mArgs = args;
	}

	@Override
	public void run() {
		// Exceptions escaping process are only printed, with no message to the handler.
		try {
			process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户注册
	 */
	private void process() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", ""+mArgs.type));
		params.add(new BasicNameValuePair("token", mArgs.token));
		params.add(new BasicNameValuePair("openID", mArgs.openID));
		// Concatenation gives the decimal text, e.g. 7776000 is sent as "7776000".
		params.add(new BasicNameValuePair("expiration", ""+mArgs.expiration));
		params.add(new BasicNameValuePair("nick", mArgs.nick));
		params.add(new BasicNameValuePair("avatar", mArgs.avatar));

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost("http://app.news.example/register");
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postMethod);

			int resCode = httpResponse.getStatusLine().getStatusCode();
			AppLog.i("TAG", "[ReplyLogic]resCode = " + resCode);
			// Any other status fails with a null obj and the body is not read.
			if (resCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				AppLog.i("TAG", "[ReplyLogic]result = " + result);
				if (TextUtils.isEmpty(result)) {
					mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
				} else {
					boolean bCallbackSuccess = true;
					RegisterResultData rd = new RegisterResultData();
					String userId = null;
					String userName = null;
					String userAvatar = null;
					String userEmail = null;
					try {
						JSONObject json = new JSONObject(result);
						// A missing or non-numeric code also reads as 0 through optInt, so it
						// takes this failure path with the "message" text, or "" if absent.
						if (json.optInt("code") == 0) {
							bCallbackSuccess = false;
							rd.errMsg = json.optString("message");
						} else {
							rd = new RegisterResultData();
							// getJSONObject throws if "data" is missing or not an object; the
							// catch below then turns the reply into a failure with errMsg unset.
							JSONObject dataJs = json.getJSONObject("data");
							userId = dataJs.optString("id");
							userName = dataJs.optString("name");
							userAvatar = dataJs.optString("avatar");
							userEmail = dataJs.optString("email");
						}
					} catch (Exception e) {
						e.printStackTrace();
						bCallbackSuccess = false;
					}

					// Only id and email are stored here; LogicRequest stores the nickname and
					// avatar itself when it submits this request.
					if (bCallbackSuccess) {
						Preferences.getInstance().setUserId(userId);
						Preferences.getInstance().setUserEmail(userEmail);
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, -1, -1, null));
					} else {
						// The RegisterResultData is the Message obj directly, not wrapped in an
						// InteractiveMessage as in LoginAndRegister1Logic, so receivers must cast
						// it accordingly.
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, rd));
					}
				}
			} else {
				mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Transport errors fail with a null obj.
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
