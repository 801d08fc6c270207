/*
 * Sends a password-reminder request for one email address and reports the outcome to a Handler.
 * LogicRequest.requestFindPwd fills a DataArgs, passes it to setDataArgs and submits the object.
 * run then calls process, which form-posts the email, reads the JSON reply and sends WHAT_SUCCESS
 * or WHAT_FAILURE to the args' handler. The only state is mArgs, so it must be set before run.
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
import org.json.JSONObject;

public class FindPwdLogic implements Runnable {
	/**
	 * Input bundle filled by the caller; handler is where the result message is sent.
	 */
	public static class DataArgs {
		String email;
		Handler handler;
	}

	/**
	 * process reads this without a null check, so setDataArgs must come before run.
	 */
	private DataArgs mArgs;

	public void setDataArgs(DataArgs args) {
		mArgs = args;
	}

	@Override
	public void run() {
		// Any exception escaping process is only printed, so in that case the handler gets no
		// message.
		try {
			process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码
	 */
	private void process() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("email", mArgs.email));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postMethod = new HttpPost(
					"http://app.news.example/password/remind");
			postMethod.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// UTF-8 means non-ASCII characters in the email are percent-encoded as UTF-8 bytes.
			postMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(postMethod);

			/*
			 * 接收返回结果
			 */
			int resCode = httpResponse.getStatusLine().getStatusCode();
			AppLog.i("TAG", "[ReplyLogic]resCode = " + resCode);
			// Only HTTP 200 is parsed; any other status goes to sendErr with the whole status line
			// as text, e.g. "HTTP/1.1 500 Internal Server Error".
			if (resCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				AppLog.i("TAG", "[ReplyLogic]result = " + result);
				// A null or zero-length body fails with a null obj, so the handler gets no text in
				// this case.
				if (TextUtils.isEmpty(result)) {
					mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, null));
				} else {
					boolean bCallbackSuccess = true;
					String errorMsg = "";
					try {
						JSONObject json = new JSONObject(result);
						// optInt returns 0 for a missing or non-numeric code too, so {"code":1}
						// succeeds while {"code":0} or {} fails.
						if (json.optInt("code") == 0) {
							bCallbackSuccess = false;
						}

						// The errorMsg text goes out with both success and failure; it stays "" if
						// the key is absent or parsing threw earlier.
						errorMsg = json.optString("errorMsg");
					} catch (Exception e) {
						e.printStackTrace();
						bCallbackSuccess = false;
					}

					if (bCallbackSuccess) {
						InteractiveMessage im = new InteractiveMessage();
						im.message = errorMsg;
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, -1, -1, im));
					} else {
						InteractiveMessage im = new InteractiveMessage();
						im.message = errorMsg;
						mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, im));
					}
				}
			} else {
				sendErr(httpResponse.getStatusLine().toString());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Protocol and I/O errors report the exception's message, which may be null.
			sendErr(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			sendErr(e.getMessage());
		} finally {
			// Runs on every path, including after exceptions, to release the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Wraps errMsg in an InteractiveMessage and posts it as WHAT_FAILURE, the same shape as the
	 * parsed-failure branch.
	 */
	private void sendErr(String errMsg) {
		InteractiveMessage im = new InteractiveMessage();
		im.message = errMsg;
		mArgs.handler.sendMessage(mArgs.handler.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1, -1, im));
	}

}
