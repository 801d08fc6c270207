/*
 * Static helpers around installed packages, APK files on disk and the system DownloadManager. The
 * download lookups treat a download's title as its file name, so callers pass the same string they
 * used as the title when queueing it. Those lookups catch every exception and fall back to false,
 * -1 or null, and they always close their cursor. The install helpers start the system installer
 * with the package-archive MIME type.
 */
package com.calnolia.jingzhounews;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ApksUtil {
	/**
	 * Describes one APK; getAppDataList fills every field except url.
	 */
	public static class AppData {
		public String packageName;
		public int versionCode;
		public String versionName;
		public String fileName;
		public String url;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("[AppData]").append("packageName:").append(packageName).append("\r\n");
			builder.append("versionCode:").append(versionCode).append("\r\n");
			builder.append("versionName:").append(versionName).append("\r\n");
			builder.append("fileName:").append(fileName).append("\r\n");
			// Appends Object.toString(), the class name and identity hash, after the fields.
			builder.append("url:").append(url).append("\r\n").append(super.toString());
			return builder.toString();
		}
	}

	private static final String TAG = ApksUtil.class.getSimpleName();

	/**
	 * getPackageInfo throws NameNotFoundException for unknown packages, so the package counts as
	 * installed exactly when no exception occurs.
	 */
	public static boolean apkInstalled(Context context, String packName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo != null) {
			installed = true;
		} else {
			installed = false;
		}
		return installed;
	}

	/**
	 * 判断应用是否是最新的
	 * 
	 * @param context
	 * @param packName
	 * @return
	 */
	public static boolean apkIsNewest(Context context, String packName, int versionCode) {
		// True only when the package is installed and versionCode is not above the installed one:
		// with 5 installed, 5 gives true and 6 gives false; with nothing installed the result is
		// false.
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packName, 0);
		} catch (NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo != null && versionCode <= packageInfo.versionCode) {
			result = true;
		}
		return result;
	}

	/**
	 * Reads archive info from the file itself, or from each plain file directly inside the
	 * directory without descending into subfolders. Files that are not readable APKs are skipped,
	 * and a null or missing path yields an empty list.
	 */
	public static List<AppData> getAppDataList(Context context, File localFile) {
		List<AppData> appDataList = new ArrayList<AppData>();
		PackageManager pm = context.getPackageManager();
		if (localFile == null || !localFile.exists()) {
			return appDataList;
		}
		if (localFile.isFile()) {
			PackageInfo packageInfo = pm.getPackageArchiveInfo(localFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				AppData appData = new AppData();
				appData.packageName = packageInfo.packageName;
				appData.versionCode = packageInfo.versionCode;
				appData.versionName = packageInfo.versionName;
				appData.fileName = localFile.getAbsolutePath();
				appDataList.add(appData);
			}
		} else {
			List<File> fileList = new ArrayList<File>(Arrays.asList(localFile.listFiles()));
			if (fileList != null) {
				Iterator<File> it = fileList.iterator();
				while (it.hasNext()) {
					File file = it.next();
					if (file.isDirectory()) {
						// Removes the entry only from the in-memory copy; nothing on disk changes.
						it.remove();
						continue;
					}
					PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					if (packageInfo != null) {
						AppData appData = new AppData();
						appData.packageName = packageInfo.packageName;
						appData.versionCode = packageInfo.versionCode;
						appData.versionName = packageInfo.versionName;
						appData.fileName = file.getAbsolutePath();
						appDataList.add(appData);
					}
				}
			}
		}
		return appDataList;
	}

	/**
	 * Returns the first scanned APK whose package name equals packageName; it returns null when
	 * the path is missing or nothing matches.
	 */
	public static AppData getApkDataOnDisk(Context context, String packageName, File localFile) {
		AppData appDataPick = null;
		if (localFile == null || !localFile.exists()) {
			return appDataPick;
		} else {
			List<AppData> appDataList = getAppDataList(context, localFile);
			for (AppData appData : appDataList) {
				if (!TextUtils.isEmpty(appData.packageName) && appData.packageName.equals(packageName)) {
					appDataPick = appData;
					break;
				}
			}
		}
		return appDataPick;
	}
	
	
	/**
	 * Compares names only, against the file itself or its direct children, and never opens the
	 * file, so a partial or corrupt file with the right name still counts.
	 */
	public static boolean getApkDataOnDiskByFileName(Context context, String fileName, File localFile) {
		boolean result = false;
		if (localFile == null || !localFile.exists()) {
			return result;
		} else {
			if (localFile.isFile() && localFile.getName().equals(fileName)) {
				result = true;
			} else {
				File[] files = localFile.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.getName().equals(fileName)) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Scans only running downloads and looks for a title equal to fileName; an empty fileName or
	 * any query failure gives false.
	 */
	public static boolean apkIsDownloading(Context context, String fileName) {
		boolean result = false;
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query();
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = null;
		try {
			cursor = manager.query(query);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
					if (!TextUtils.isEmpty(fileName) && fileName.equals(title)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the DownloadManager row id of the first running download titled fileName, or -1 when
	 * there is none or the query fails.
	 */
	public static long getDownloadingApkId(Context context, String fileName){
		long id = -1;
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query();
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor cursor = null;
		try {
			cursor = manager.query(query);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
					long rowId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
					if (!TextUtils.isEmpty(fileName) && fileName.equals(title)) {
						id = rowId;
						break;
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Same title match as apkIsDownloading, but over successful downloads only.
	 */
	public static boolean apkIsDownloadFinished(Context context, String fileName) {
		boolean result = false;
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor cursor = null;
		try {
			cursor = manager.query(query);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
					if (!TextUtils.isEmpty(fileName) && fileName.equals(title)) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads the local URI column of the download with this id; a missing row or any other
	 * exception leaves the result null.
	 */
	public static Uri getApkUriBySid(Context context, long sid) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query().setFilterById(sid);
		Cursor c = null;
		Uri uri = null;
		try {
			c = manager.query(query);
			c.moveToFirst();
			String uriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			uri = Uri.parse(uriStr);
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return uri;
	}

	/**
	 * Returns the title of the download with this id, which the other lookups use as the file
	 * name, or null on any failure.
	 */
	public static String getFileName(Context context, long sid) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Query query = new Query().setFilterById(sid);
		Cursor c = null;
		String fileName = null;
		try {
			c = manager.query(query);
			c.moveToFirst();
			fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fileName;
	}

	/**
	 * Returns the first installed package with this uid in the order PackageManager lists them;
	 * packages that share a uid cannot be told apart here.
	 */
	public static String getPackageNameByUid(Context context, int uid) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> installList = pm.getInstalledApplications(PackageManager.GET_ACTIVITIES);
		if (installList != null) {
			for (ApplicationInfo info : installList) {
				if (info.uid == uid) {
					return info.packageName;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the local file path of the first successful download titled fileName, or null.
	 */
	public static String getApkAbsolutePath(Context context, String fileName) {
		Cursor cursor = null;
		String absolutePath = null;
		try {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Query query = new Query();
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			cursor = manager.query(query);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
					String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
					if (!TextUtils.isEmpty(fileName) && fileName.equals(title)) {
						absolutePath = path;
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return absolutePath;
	}

	/**
	 * 判断输入法是否可用
	 * 
	 * @param context
	 * @param inputMethodPkg
	 * @return
	 */
	public static boolean inputMethodEnable(Context context, String inputMethodPkg) {
		// True when an enabled input method belongs to the given package; installed but disabled
		// ones give false.
		boolean result = false;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = imm.getEnabledInputMethodList();
		if (list != null) {
			for (InputMethodInfo info : list) {
				if (!TextUtils.isEmpty(inputMethodPkg) && inputMethodPkg.equals(info.getPackageName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 判断输入法是否已经安装
	 * 
	 * @param context
	 * @param inputMethodPkg
	 * @return
	 */
	public static boolean inputMethodInstalled(Context context, String inputMethodPkg) {
		// Checks installation only; inputMethodEnable tells whether it is also enabled.
		return apkInstalled(context, inputMethodPkg);
	}

	/**
	 * Returns -1 when the context or PackageManager is null or the lookup fails.
	 */
	public static int getCurrentApplicationUid(Context context) {
		int uid = -1;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				try {
					PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
					uid = packageInfo.applicationInfo.uid;
				} catch (NameNotFoundException e) {
					uid = -1;
				}
			}
		}
		return uid;
	}

	public static void openApp(Context context, String packname) {
		PackageManager packageManager = context.getPackageManager();
		// The launch intent comes from the package's launcher activity.
		Intent intent = packageManager.getLaunchIntentForPackage(packname);
		context.startActivity(intent);
	}

	/**
	 * Opens the file as a package archive in a new task; any failure to start is ignored.
	 */
	private static void openApp(Context context, File f) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	public static void installApp(Context context, File f) {
		try {
			installApp(context, Uri.fromFile(f));
		} catch (Exception e) {

		}
	}

	public static void installApp(Context context, Uri uri) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// A new-task flag is required when the context is not an Activity, for example the
			// receiver's context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}
}
