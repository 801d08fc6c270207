package com.calnolia.jingzhounews;

import android.os.AsyncTask;

import com.calnolia.jingzhounews.model.CacheUtil;

import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the launch picture and caches it, so the next start shows it.
 */
public class PicAsyncTask extends AsyncTask<Void, Void, Void> {

	private static final String URL = "http://api.news-app.example/pic/launch.png";

	@Override
	protected Void doInBackground(Void... params) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(URL));
			// Any status but 200 returns without touching the cached file.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			// The whole body is read into memory before the file is opened, so the lock is held
			// only for the write.
			byte[] bytes = EntityUtils.toByteArray(response.getEntity());
			// The screens decode the file under the same lock, so they never read a half-written one.
			synchronized (LaunchActivity.class) {
				FileOutputStream out = new FileOutputStream(CacheUtil.getLaunchImg());
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; the task returns null either way.
			e.printStackTrace();
		}
		return null;
	}
}
