package com.calnolia.jingzhounews.views;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseHeaderAdapter extends PagerAdapter {
	public interface OnClickHeaderAdapterListener {
		public void onClickHeaderItem(String article_id);
	}

	protected int mCmdId;
	protected DisplayImageOptions mOptions;

	public BaseHeaderAdapter(FragmentActivity activity) {
	}

	public void setCmdId(int cmdId) {
		mCmdId = cmdId;
	}

	public void setCurItem(int item) {
	}

	public void setOnClickHeaderAdapterListener(OnClickHeaderAdapterListener l) {
	}

	protected abstract void initializeBanner(int position, View iv);

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
