/*
 * Uploads a user avatar image as a multipart POST and reports the outcome to a Handler supplied by
 * the caller. The caller fills an Args with the handler, the local file path and the user id,
 * passes it to setArgs, then runs the object. run lets only one upload proceed at a time across
 * all instances, and process calls upload. On an HTTP 200 it saves the path in Preferences and
 * posts WHAT_SUCCESS with the path as obj; any other outcome posts WHAT_FAILURE.
 */
package com.calnolia.jingzhounews.logic;

import android.os.Handler;

import com.calnolia.jingzhounews.interaction.InteractiveMessage;
import com.calnolia.jingzhounews.utils.Preferences;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AvatarUploadLogic implements Runnable {

    /**
     * Static, so the guard spans every instance: while one upload is running, a second run returns
     * at once and its handler gets no message at all.
     */
    private static final AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private Args mArgs = null;

    public void setArgs(Args args) {
        mArgs = args;
    }

    @Override
    public void run() {
        // compareAndSet turns false into true in one atomic step, so two threads calling run at
        // the same moment cannot both get past this check.
        if (!mIsRunning.compareAndSet(false, true)) {
            return;
        }
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This reset sits after the catch, so an exception thrown inside process still frees the
        // slot for the next upload.
        mIsRunning.set(false);
    }

    private void process() {
        boolean changeAvatarSuccess = upload(mArgs.filepath, mArgs.id);
        if (changeAvatarSuccess) {
            Preferences.getInstance().setUserAvatar("file://" + mArgs.filepath);
            mArgs.mHandler.sendMessage(mArgs.mHandler.obtainMessage(InteractiveMessage.WHAT_SUCCESS, mArgs.filepath));
        } else {
            mArgs.mHandler.sendEmptyMessage(InteractiveMessage.WHAT_FAILURE);
        }
    }

    /**
     * Returns true only when the server answers with status 200. A network failure leaves response
     * null, and any exception while building or sending the request is swallowed; both cases give
     * false.
     */
    private boolean upload(String filepath, String strId) {
        boolean bRtn = false;
        MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
        try {
            FileBody file = new FileBody(new File(filepath));
            StringBody id = new StringBody(strId, ContentType.TEXT_PLAIN);
            mpEntity.addPart("id", id);
            mpEntity.addPart("avatar", file);

            String url = "http://api.news-app.example/user";
            HttpPost post = new HttpPost(url);
            post.setEntity(mpEntity);
            DefaultHttpClient dhc = new DefaultHttpClient();
            HttpResponse response = null;
            try {
                response = dhc.execute(post);
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // A null response from a failed execute is checked before the status line is read.
            if (null != response && response.getStatusLine().getStatusCode() == 200) {
                try {
                    String strResult = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Success depends only on the status code; a failure while reading the body does
                // not change the result.
                bRtn = true;
            }
            // Releases the client's connections once the request and response are done.
            dhc.getConnectionManager().shutdown();
        } catch (Exception e) {
        }
        return bRtn;
    }

    public static class Args {

        public Handler mHandler;
        public String filepath;
        /**
         * <p/>
         * 修改头像接口使用</p>
         * <p/>
         */
        public String id;
    }
}
