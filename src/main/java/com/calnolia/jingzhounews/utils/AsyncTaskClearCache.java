package com.calnolia.jingzhounews.utils;

import android.os.AsyncTask;

public class AsyncTaskClearCache extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
