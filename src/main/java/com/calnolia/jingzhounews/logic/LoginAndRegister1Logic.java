/*
 * Logs in or registers a user by email and reports the result to a Handler; DataArgs.isLogin
 * chooses both the form fields and the endpoint. LogicRequest's email login and register methods
 * fill DataArgs and submit the object. run calls process, which posts the form and parses the JSON
 * reply. On success it stores the user's id, name and avatar, plus the submitted email, in
 * Preferences before sending WHAT_SUCCESS. A failure with an empty body carries null; every other
 * failure carries an InteractiveMessage whose obj is a RegisterResultData, built in process or by
 * sendErr, so the receiver can read errMsg.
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

public class LoginAndRegister1Logic implements Runnable {
	public static class DataArgs {
		/**
		 * false selects registration; name is sent only when registering.
		 */
		public boolean isLogin = false;
		public String email;
		public String name;
		public String password;
		public Handler handler;
	}

	/**
	 * Set before run; both process and sendErr read its handler.
	 */
	private DataArgs mArgs;

	public void setDataArgs(DataArgs args) {
		mArgs = args;
	}

	@Override
	public void run() {
		try {
			process();
		} catch (Exception e) {
			// Unlike the other logic classes here, an exception escaping process still reaches the
			// handler as a failure through sendErr.
			e.printStackTrace();
			sendErr(e.getMessage());
		}
	}

	/**
	 * 用户登录或注册
	 */
	private void process() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		if(mArgs.isLogin) {
			params.add(new BasicNameValuePair("email", mArgs.email));
			params.add(new BasicNameValuePair("password", mArgs.password));
		} else {
			// Registration sends type "0" and empty avatar and openid alongside the email,
			// password and name.
			params.add(new BasicNameValuePair("type", "0"));
			params.add(new BasicNameValuePair("email", mArgs.email));
			params.add(new BasicNameValuePair("password", mArgs.password));
			params.add(new BasicNameValuePair("name", mArgs.name));
			params.add(new BasicNameValuePair("avatar", ""));
			params.add(new BasicNameValuePair("openid", ""));
		}

		HttpClient httpClient = new DefaultHttpClient();
		try {
			String urlStr;

			// The same flag picks the endpoint, so the posted fields and the URL always match.
			if(mArgs.isLogin) {
				urlStr = "http://app.news.example/login";
			} else {
				urlStr = "http://app.news.example/register";
			}

			HttpPost postMethod = new HttpPost(urlStr);
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postMethod);

			int resCode = httpResponse.getStatusLine().getStatusCode();
			AppLog.i("TAG", "[ReplyLogic]resCode = " + resCode);
			// Any other status fails through sendErr with the status line as errMsg.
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
					try {
						JSONObject json = new JSONObject(result);
						int code = json.optInt("code");
						// optInt maps a missing or non-numeric code to 0, so such replies fail
						// too. Login errors are read from "errorMsg" and registration errors from
						// "message", giving "" when absent.
						if (code == 0) {
							bCallbackSuccess = false;
							if(mArgs.isLogin) {
								rd.errMsg = json.optString("errorMsg");
							} else {
								rd.errMsg = json.optString("message");
							}
						} else {
							// Throws if "data" is missing, which the catch turns into a failure
							// whose rd.errMsg stays null.
							JSONObject dataJs = json.getJSONObject("data");
							userId = dataJs.optString("id");
							userName = dataJs.optString("name");
							userAvatar = dataJs.optString("avatar");
						}
					} catch (Exception e) {
						e.printStackTrace();
						bCallbackSuccess = false;
					}

					if (bCallbackSuccess) {
						Preferences.getInstance().setUserId(userId);
						Preferences.getInstance().setUserName(userName);
						Preferences.getInstance().setUserAvatar(userAvatar);
						// The email saved is the one the caller supplied, not a value from the
						// reply.
						Preferences.getInstance().setUserEmail(mArgs.email);
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, -1, -1, null));
					} else {
						InteractiveMessage im = new InteractiveMessage();
						im.obj = rd;
						// The RegisterResultData is nested as obj inside an InteractiveMessage,
						// which is itself the Message obj.
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, im));
					}
				}
			} else {
				sendErr(httpResponse.getStatusLine().toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendErr(e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			sendErr(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			sendErr(e.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Uses the same failure shape as the parsed-failure branch; errMsg is a status line or an
	 * exception message and may be null.
	 */
	private void sendErr(String errMsg) {
		RegisterResultData rd = new RegisterResultData();
		rd.errMsg = errMsg;
		InteractiveMessage im = new InteractiveMessage();
		im.obj = rd;
		mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, im));
	}

}
