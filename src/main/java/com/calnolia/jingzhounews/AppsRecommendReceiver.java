/*
 * Reacts to the system's download-complete broadcast. It resolves the finished download's URI and
 * title. When a file with that title exists in the download folder and the download is marked
 * successful, it opens the installer for that URI.
 */
package com.calnolia.jingzhounews;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class AppsRecommendReceiver extends BroadcastReceiver {

	private static final String TAG = AppsRecommendReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				long sid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Uri uri;
				// getUriForDownloadedFile exists only from HONEYCOMB on; older systems read the
				// local URI column through ApksUtil.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					uri = manager.getUriForDownloadedFile(sid);
				} else {
					uri = ApksUtil.getApkUriBySid(context, sid);
				}
				String fileName = ApksUtil.getFileName(context, sid);
				// Both checks key on the title: it must match a file name in the download folder
				// and a successful download.
				boolean result = ApksUtil.getApkDataOnDiskByFileName(context, fileName, SysDownloaderManager.DOWNLOAD);
				if (result && ApksUtil.apkIsDownloadFinished(context, fileName)) {
					ApksUtil.installApp(context, uri);
				}
			}
		}
	}
}
