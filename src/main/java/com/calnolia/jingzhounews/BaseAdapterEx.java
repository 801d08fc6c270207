/*
 * Base for list adapters that share image-loading options, the screen width, a command id and an
 * item-click callback. The static factory picks the concrete adapter type from the command id.
 */
package com.calnolia.jingzhounews;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseAdapterEx extends BaseAdapter {
	protected DisplayImageOptions mOptions;

	protected Context mCtx;

	protected int mCmdId;

	protected int mScreenW;

	protected AdatperOnItemClickedListener mAdatperOnItemClickedListener;

	public BaseAdapterEx(Context ctx, int cmdId) {
		mCtx = ctx;
		mCmdId = cmdId;
		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four.
		mOptions = new DisplayImageOptions.Builder().showStubImage(0).showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		mScreenW = ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public void setAdatperOnItemClickedListener(AdatperOnItemClickedListener l) {
		this.mAdatperOnItemClickedListener = l;
	}

	/**
	 * Ids 0-4, 6-8 and 14 give a Cmd1Adapter; 5 gives a two-column adapter showing only pictures;
	 * 9-10 give a Cmd2Adapter; 11-13 give a plain two-column adapter. Any other id, such as 15 or
	 * -1, returns null.
	 */
	public static BaseAdapterEx newInstance(Context ctx, int cmdId) {
		BaseAdapterEx adapter = null;
		switch (cmdId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
		case 14:
			adapter = new Cmd1Adapter(ctx, cmdId);
			break;
		case 5:
			adapter = new Cmd1TwoColumnAdapter(ctx, cmdId);
			((Cmd1TwoColumnAdapter) adapter).setShowOnlyPic(true);
			break;
		case 9:
		case 10:
			adapter = new Cmd2Adapter(ctx, cmdId);
			break;
		case 11:
		case 12:
		case 13:
			adapter = new Cmd1TwoColumnAdapter(ctx, cmdId);
			break;
		}
		return adapter;
	}

}
