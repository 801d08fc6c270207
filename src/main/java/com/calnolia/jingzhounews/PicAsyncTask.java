package com.calnolia.jingzhounews;

import android.os.AsyncTask;

public class PicAsyncTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
}
