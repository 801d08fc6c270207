/*
 * Posts a user's comment on an article to the server and reports the outcome to the caller's
 * Handler as WHAT_SUCCESS or WHAT_FAILURE. The caller fills a ReplyLogicData, passes it in with
 * setReplyLogicData, then runs the object on a worker thread. run calls process, which builds the
 * form, sends the POST and reads the reply. Any exception that escapes process is caught in run
 * and only printed.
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

public class ReplyLogic implements Runnable{
	private ReplyLogicData mArgs;
	public ReplyLogic() {
	}
	/**
	 * Must be called before run, because process reads every field of mArgs, including the Handler
	 * that receives the result.
	 */
	public void setReplyLogicData(ReplyLogicData data){
		mArgs=data;
	}
	@Override
	public void run() {
		try{
			process();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void process() throws JSONException{
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		paramsList.add(new BasicNameValuePair("id", mArgs.articleId));
		paramsList.add(new BasicNameValuePair("u_id", mArgs.userID));
		paramsList.add(new BasicNameValuePair("content", mArgs.content));
		paramsList.add(new BasicNameValuePair("from", mArgs.fromWhere));
		//请求服务器提交评论
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost postMethod= new HttpPost("http://app.newsapp.example/addComment");
			postMethod.setHeader("Content-Type", "application/x-www-form-urlencoded");
			postMethod.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
			HttpResponse response = httpClient.execute(postMethod);
			int resCode = response.getStatusLine().getStatusCode();
			AppLog.i("TAG", "[ReplyLogic]resCode = " + resCode);
			// Only status 200 leads to the body being read; any other status, such as 404 or 500,
			// goes to the default branch and sends WHAT_FAILURE.
			switch (resCode) {
			case 200:						
				String result = EntityUtils.toString(response.getEntity());					
				AppLog.i("TAG", "[ReplyLogic]result = " + result);
				// A null or empty body counts as failure, and the return skips JSON parsing.
				if(TextUtils.isEmpty(result)){
					//返回内容为空
					mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1,-1,null));
					return;
				}
				boolean flag = true;
				try{
					JSONObject obj = new JSONObject(result);
					// optInt gives 0 when "code" is missing or not numeric, so a body such as
					// {"msg":"ok"} fails, while any nonzero code, such as 1 or -1, reports
					// success.
					int i = obj.optInt("code");
					if(i==0){
						flag =false;
					}else{
						flag =true;
					}
				}catch(Exception e){
					e.printStackTrace();
					flag =false;
				}
				if(flag){
					mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_SUCCESS, -1,-1,null));
				}
				else{
					mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1,-1,null));
				}
				break;
			default:
				mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1,-1,null));
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1,-1,null));
		} catch (IOException e) {
			e.printStackTrace();
			mArgs.hander.sendMessage(mArgs.hander.obtainMessage(InteractiveMessage.WHAT_FAILURE, -1,-1,null));
		} finally {
			// Runs on every path, so the client's connections are released whether the request
			// succeeded, failed or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Inputs for one reply; hander receives the result message, with arg1 and arg2 set to -1 and
	 * obj set to null.
	 */
	public static class ReplyLogicData{
		public Handler hander;
		public String userID;
		public String articleId;
		public String content;
		public String fromWhere;
	}
	
}
