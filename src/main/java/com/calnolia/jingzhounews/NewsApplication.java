package com.calnolia.jingzhounews;

import android.app.Application;

import com.calnolia.jingzhounews.interaction.MainUIHandlerPool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: one MainUIHandlerPool for the app and ImageLoader's configuration.
 */
public class NewsApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static NewsApplication mInstance;

	private MainUIHandlerPool mMainUIHandlerPool = new MainUIHandlerPool();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// ImageLoader must be initialised before any displayImage call; onCreate runs before any
		// activity of the app.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static NewsApplication getInstance() {
		return mInstance;
	}

	public MainUIHandlerPool getMainUIHandlerPool() {
		return mMainUIHandlerPool;
	}

	/**
	 * The left navigation takes two thirds of the screen width.
	 */
	public int getLeftNavigationWidth() {
		// Integer math: a 1080-pixel-wide screen gives 1080 * 2 / 3 = 720.
		return getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}
}
