package com.calnolia.jingzhounews;

import android.os.Environment;

import java.io.File;

public class SysDownloaderManager {
	/**
	 * The folder where the system's downloads land.
	 */
	public static final File DOWNLOAD = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
}
