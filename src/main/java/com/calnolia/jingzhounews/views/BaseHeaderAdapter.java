package com.calnolia.jingzhounews.views;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Banner pages: each page is an ImageView that the subclass fills; a tap passes the view's tag
 * (the article id) to the listener.
 */
public abstract class BaseHeaderAdapter extends PagerAdapter {
	public interface OnClickHeaderAdapterListener {
		public void onClickHeaderItem(String article_id);
	}

	protected int mCmdId;
	protected DisplayImageOptions mOptions;
	protected int mCurItem;
	private FragmentActivity mActivity;
	private OnClickHeaderAdapterListener mListener;

	public BaseHeaderAdapter(FragmentActivity activity) {
		mActivity = activity;
		mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setCmdId(int cmdId) {
		mCmdId = cmdId;
	}

	public void setCurItem(int item) {
		mCurItem = item;
	}

	public void setOnClickHeaderAdapterListener(OnClickHeaderAdapterListener l) {
		mListener = l;
	}

	protected abstract void initializeBanner(int position, View iv);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mActivity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(mOnClickListener);
		initializeBanner(position, iv);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据变化后重建所有页面，显示新的横幅
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mListener != null && v.getTag() != null) {
				mListener.onClickHeaderItem((String) v.getTag());
			}
		}
	};
}
