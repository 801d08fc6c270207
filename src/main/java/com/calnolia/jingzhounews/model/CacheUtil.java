/*
 * Builds File paths inside the app cache directory, using the NewsApplication instance as the
 * Context. getCache and getLaunchImg first make sure their subdirectory exists. getAvatarImg
 * returns a path directly in the cache directory. Only the paths are returned; the files
 * themselves are not created here.
 */
package com.calnolia.jingzhounews.model;

import android.content.Context;

import com.calnolia.jingzhounews.NewsApplication;

import java.io.File;

public class CacheUtil {
	private static final String OBJECT_DIR = "OBJECT_DIR";
	private static final String LAUNCH_IMG = "LAUNCH_IMG";
	/**
	 * One file per column id, for example cmdId 3 gives <cache>/OBJECT_DIR/3.
	 */
	public static File getCache(int cmdId){
		File file = new File(getBaseDir(),String.valueOf(cmdId));
		return file;
	}
	private static File getBaseDir(){
		Context context = NewsApplication.getInstance();
		File cacheDir = context.getCacheDir();
		File baseDir = new File(cacheDir,OBJECT_DIR);
		verifyDir(baseDir);
		return baseDir;
	}
	public static File getLaunchImg(){
		Context context = NewsApplication.getInstance();
		File cacheDir = context.getCacheDir();
		File baseDir =  new File(cacheDir,LAUNCH_IMG);
		verifyDir(baseDir);
		File file = new File(baseDir,"launch_img");
		return file;
	}
	public static File getAvatarImg(){
		Context context = NewsApplication.getInstance();
		File cacheDir = context.getCacheDir();
		File file = new File(cacheDir, "avatar_img.jpg");
		return file;
	}
	/**
	 * If a plain file already holds the directory's name, it is deleted and a directory is made in
	 * its place. mkdir creates one level only, so the parent must already exist; here the parent
	 * is the app cache directory.
	 */
	private static void verifyDir(File dir){
		if(!dir.exists()){ 
			//文件夹不存在
			dir.mkdir(); 
		}else{
			//系统中存在同名文件
			if(dir.isFile()){
				dir.delete();
				dir.mkdir();
			}
		}
	}
}
