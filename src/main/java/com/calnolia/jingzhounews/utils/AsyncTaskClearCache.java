package com.calnolia.jingzhounews.utils;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calnolia.jingzhounews.NewsApplication;
import com.calnolia.jingzhounews.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存：列表缓存、启动图片和图片加载器的缓存，完成后提示
 */
public class AsyncTaskClearCache extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        File[] files = NewsApplication.getInstance().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Toast.makeText(NewsApplication.getInstance(), R.string.clear_cache_done, Toast.LENGTH_SHORT).show();
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
